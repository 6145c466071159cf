/*
 * Coordinates dialog display with a two-state machine, idle and show, and queues pending dialogs
 * as action-type integers in a priority queue that rejects duplicates. The show state carries
 * EulaDialogAction and DequeueDialogAction. The named transitions move from idle to show, re-enter
 * show while dismissing the current dialog, or return to idle while dismissing the pending ones.
 * showEulaIfNeeded is the entry point: it places the activity on the blackboard, queues message 0
 * and fires idleToShow.
 */
package com.symerex.client.connect.mobile;

import app.statemachine.Blackboard;
import app.content.loader.PreferenceStore;
import app.recents.BaseActivity;
import app.core.state.State;
import app.core.state.StateMachine;
import app.core.state.Transition;
import app.toast.DialogHolder;
import app.ui.flow.ClearActivityStateAction;
import app.ui.flow.DequeueDialogAction;
import app.ui.flow.DismissCurrentDialogAction;
import app.ui.flow.DismissPendingDialogAction;
import app.ui.flow.EulaDialogAction;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.PriorityQueue;

/**
 * Tracks dialog visibility and queueing.
 */
public class MessageWarden extends StateMachine {

        /**
         * Pending dialogs represented as action types; each action type is queued at most once.
         */
        public PriorityQueue<Integer> pendingQueue = new PriorityQueue<Integer>() {
                @Override
                public boolean offer(Integer integer) {
                        // contains is checked first, so offering 0 twice leaves one entry and the
                        // second offer returns false. The queue polls the smallest value first, so
                        // 0 comes out ahead of any higher type.
                        return !super.contains(integer) && super.offer(integer);
                }
        };
        public DialogHolder dialogHolder;

        /**
         * The machine the dialog actions fire their named transitions on.
         */
        public final StateMachine stateTransitions = this;

        public MessageWarden() {
                State idle = new State("idle", new ClearActivityStateAction(this), null);
                State show = new State("show", new EulaDialogAction(this), new DequeueDialogAction(this));

                // Each state is stored by name, and then given a back-reference to this machine.
                if (states == null) {
                        states = new HashMap<>();
                }
                states.put(idle.name, idle);
                idle.machine = this;
                if (states == null) {
                        states = new HashMap<>();
                }
                states.put(show.name, show);
                show.machine = this;

                addTransition("idleToShow",
                        new Transition(idle, show, null));
                addTransition("showToShow",
                        new Transition(show, show, new DismissCurrentDialogAction(this)));
                addTransition("showToIdle",
                        new Transition(show, idle, new DismissPendingDialogAction(this)));

                // The blackboard starts in the idle state; showEulaIfNeeded later stores the
                // activity in it.
                blackboard = new Blackboard(idle, null);
        }

        /**
         * Queues the EULA overlay (message 0) for the activity while the EULA is not accepted, and
         * starts showing it. Each activity gets the overlay once.
         */
        public void showEulaIfNeeded(BaseActivity activity) {
                // Returns early when the EULA is already accepted, or when this same activity was
                // the last one given the overlay. The weak reference lets that activity be
                // collected.
                if (PreferenceStore.getInstance().isEulaAccepted()
                        || (eulaActivity != null && eulaActivity.get() == activity)) {
                        return;
                }
                eulaActivity = new WeakReference<>(activity);
                blackboard.put("activity", activity);
                pendingQueue.offer(0);
                stateTransitions.transition("idleToShow");
        }

        private WeakReference<BaseActivity> eulaActivity;
    }
