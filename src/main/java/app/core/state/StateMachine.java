package app.core.state;

import java.util.HashMap;
import java.util.Map;

import app.logging.Logger2;
import app.statemachine.Action;
import app.statemachine.Blackboard;
import com.symerex.client.connect.core.log.event.EventConstants;

/**
 * A state machine with named transitions. A transition runs only from its source state: the
 * current state's exit action runs, then the transition's action, then the machine enters the
 * target state and runs its enter action. The actions share the {@link #blackboard}, which also
 * holds the current state.
 */
public class StateMachine {

    public static final String TAG = "StateMachine";

    /** The states by name; subclasses create the map when they add the first state. */
    public Map<String, State> states;
    public final Map<String, Transition> transitions = new HashMap<>();
    public Blackboard blackboard;

    public void addTransition(String name, Transition transition) {
        transitions.put(name, transition);
    }

    /** Fires the named transition; it is ignored unless the machine is in its source state. */
    public synchronized void transition(String name) {
        Transition transition = transitions.get(name);
        if (transition == null || blackboard == null) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.WARN, "Unknown transition {}", name);
            return;
        }
        State current = blackboard.currentState;
        if (current != transition.from) {
            Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG,
                    "Transition {} ignored in state {}", name, current);
            return;
        }
        run(current.exitAction);
        run(transition.action);
        blackboard.currentState = transition.to;
        Logger2.getInstance().log(TAG, EventConstants.LogLevel.DEBUG, "Transition {} to {}", name, transition.to);
        run(transition.to.enterAction);
    }

    public State getCurrentState() {
        return blackboard != null ? blackboard.currentState : null;
    }

    private void run(Action action) {
        if (action != null) {
            action.blackboard = blackboard;
            action.run();
        }
    }
}
