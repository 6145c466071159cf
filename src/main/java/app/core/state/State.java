package app.core.state;

import app.statemachine.Action;

/**
 * A named state of a {@link StateMachine}, with the actions run on entering and on leaving it
 * (either may be null).
 */
public class State {

    public final String name;
    public final Action enterAction;
    public final Action exitAction;
    /** The machine the state belongs to. */
    public StateMachine machine;

    public State(String name, Action enterAction, Action exitAction) {
        this.name = name;
        this.enterAction = enterAction;
        this.exitAction = exitAction;
    }

    @Override
    public String toString() {
        return "State{" + name + "}";
    }
}
