package app.statemachine;

import java.util.HashMap;
import java.util.Map;

import app.core.state.State;
import app.logging.Logger2;
import com.symerex.client.connect.core.log.event.EventConstants;

/**
 * Data shared by the actions of a state machine (for example the activity a dialog is shown on),
 * and the state the machine is in.
 */
public class Blackboard {
    public static final String TAG = "Blackboard";

    public State currentState;
    public final Map<String, Object> data;

    public Blackboard(State initialState, Map<String, Object> initialData) {
        this.currentState = initialState;
        this.data = initialData != null ? new HashMap<>(initialData) : new HashMap<>();
    }

    public void put(String key, Object value) {
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                "StateMachine, Put BLACKBOARD_DATA: Key=[{}], Value=[{}]", key, value);
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }
}
