package app.core.state;

import app.statemachine.Action;

/**
 * A move of a {@link StateMachine} from one state to another, with the action run on the way (may
 * be null).
 */
public class Transition {

    public final State from;
    public final State to;
    public final Action action;

    public Transition(State from, State to, Action action) {
        this.from = from;
        this.to = to;
        this.action = action;
    }
}
