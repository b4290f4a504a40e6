/*
 * Chains task items into a singly linked list and runs them in order, one at a time, moving on
 * only when the current item reports a result or an error. Items can be added only before start;
 * start notifies the listener and runs the first item, and after each finished item the listener
 * is asked whether to pause before the next one runs. retry reruns the paused item, stop ends the
 * queue, and stepping past the last item marks it Completed and notifies the listener. Reports
 * from an item that is not current, or that arrive while the queue is not Started, are ignored.
 */
package com.baijiayun.blive.utils;

import com.baijiayun.blive.context.BLiveError;

/**
 * Runs task items one after another. After each item the listener may pause the queue (for
 * example after an error); retry then runs the same item again. The queue is finished when the
 * last item is done.
 */
public class SDKTaskQueue {

    public enum TaskQueueState {
        Initial,
        Started,
        Paused,
        Completed,
        Stopped
    }

    public interface BTaskQueueListener {
        /** After each item; true pauses the queue on that item. */
        boolean areYouNeedPauseTheTaskQueue(SDKTaskQueue taskQueue, TaskItem<?> item);

        void onTaskQueueFinished(SDKTaskQueue taskQueue);

        void onTaskQueueShouldStart(SDKTaskQueue taskQueue);
    }

    /**
     * One step: run starts it, and it ends with setResult or setError.
     */
    public abstract static class TaskItem<T> {
        /**
         * error and result are filled by setResult or setError; parent and next are set by
         * addTaskItem.
         */
        private BLiveError error;
        private T result;
        private SDKTaskQueue parent;
        private TaskItem<?> next;

        public BLiveError getError() {
            return error;
        }

        public T getResult() {
            return result;
        }

        public final void setResult(T result) {
            this.result = result;
            // Clears any earlier error, so a retried item that succeeds no longer looks failed.
            this.error = null;
            if (parent != null) {
                parent.onItemFinished(this);
            }
        }

        /**
         * Keeps any earlier result; the item counts as finished either way, and the listener can
         * read getError when deciding whether to pause.
         */
        public final void setError(BLiveError error) {
            this.error = error;
            if (parent != null) {
                parent.onItemFinished(this);
            }
        }

        public abstract String getTaskName();

        public abstract void run();

        /** The queue stopped while this item ran. */
        public void onCancel() {
        }
    }

    private final BTaskQueueListener listener;
    private TaskItem<?> first;
    private TaskItem<?> last;
    private TaskItem<?> current;
    private TaskQueueState state = TaskQueueState.Initial;

    public SDKTaskQueue(BTaskQueueListener listener) {
        this.listener = listener;
    }

    public void addTaskItem(TaskItem<?> item) {
        // Adding after start would change the chain under a running queue, so it throws instead of
        // being ignored.
        if (state != TaskQueueState.Initial) {
            throw new IllegalStateException("Cannot add task item while state is " + state);
        }
        item.parent = this;
        if (last == null) {
            first = item;
        } else {
            last.next = item;
        }
        last = item;
    }

    public TaskQueueState getState() {
        return state;
    }

    public void start() {
        // start works at most once; a queue that completed or stopped cannot be started again.
        if (state != TaskQueueState.Initial) {
            return;
        }
        if (listener != null) {
            // Called while the state is still Initial, so the listener can still add items at this
            // point.
            listener.onTaskQueueShouldStart(this);
        }
        state = TaskQueueState.Started;
        // An empty queue passes null here and completes at once, calling onTaskQueueFinished from
        // inside start.
        run(first);
    }

    /**
     * Runs the item the queue paused on again.
     */
    public void retry() {
        // Only a queue paused by the listener, with an item to rerun, retries; in any other state
        // this does nothing.
        if (state != TaskQueueState.Paused || current == null) {
            return;
        }
        state = TaskQueueState.Started;
        // Clears the old error before rerunning; the old result is left as it is.
        current.error = null;
        run(current);
    }

    /**
     * Ends the queue; results that come later are ignored.
     */
    public void stop() {
        TaskItem<?> running = current;
        // onCancel goes only to an item that is still running; a paused, finished or already
        // stopped queue just becomes Stopped.
        boolean wasRunning = state == TaskQueueState.Started;
        state = TaskQueueState.Stopped;
        if (wasRunning && running != null) {
            running.onCancel();
        }
    }

    private void run(TaskItem<?> item) {
        current = item;
        // null is the last item's next or the head of an empty queue, so the queue is done.
        if (item == null) {
            state = TaskQueueState.Completed;
            if (listener != null) {
                listener.onTaskQueueFinished(this);
            }
            return;
        }
        try {
            // If run calls setResult or setError before returning, the next item starts from
            // inside this call.
            item.run();
        } catch (RuntimeException e) {
            BLiveLogger.d("SDKTaskQueue", item.getTaskName() + " threw " + e);
            // A thrown exception becomes an error with code -1 and the exception's message ("null"
            // when it has none), and then goes through onItemFinished like any other failure.
            item.setError(new BLiveError(-1, String.valueOf(e.getMessage())));
        }
    }

    private void onItemFinished(TaskItem<?> item) {
        // Drops late reports from an item that is no longer current, and any report made after
        // stop or pause.
        if (item != current || state != TaskQueueState.Started) {
            return;
        }
        if (listener != null && listener.areYouNeedPauseTheTaskQueue(this, item)) {
            // Checked again because the listener callback may have called stop, and a Stopped
            // queue must not turn into Paused.
            if (state == TaskQueueState.Started) {
                state = TaskQueueState.Paused;
            }
            return;
        }
        // Checked for the same reason: the listener may have stopped the queue while deciding.
        if (state == TaskQueueState.Started) {
            run(item.next);
        }
    }
}
