package app.statemachine;

/**
 * Work a state machine runs on entering or leaving a state, or on a transition. The machine sets
 * {@link #blackboard} before it calls {@link #run()}.
 */
public abstract class Action implements Runnable {
    public Blackboard blackboard;

    @Override
    public abstract void run();
}
