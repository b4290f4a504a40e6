/*
 * Runs task items one after another over a doubly linked list that starts at a sentinel head, with
 * pointTaskItem as the cursor. Items are linked while the queue is Initial or Paused, and start
 * rewinds to the head and runs the first item. Each item reports back through setResult, setError
 * or setCancel, which reach setItemFinish. That method asks the queue listener whether to pause,
 * and otherwise advances the cursor and runs the next item, until it reaches null and marks the
 * queue Completed. Items that report synchronously inside run therefore start their successor on
 * the same call stack.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.context.LPError;

/**
 * 任务队列，基于该队列，可以使用resume pause 暂停恢复队列里的任务执行。
 */
public class LPSDKTaskQueue {

    /**
     * Sentinel head that is never run: start always advances past it before running anything, and
     * stop and restart rewind the cursor to it.
     */
    private TaskItem<Object> taskQueue;
    /**
     * The cursor is the tail while building in Initial and the running or just-finished item while
     * Started or Paused. It is null once Completed.
     */
    private TaskItem pointTaskItem;
    private TaskQueueState state = TaskQueueState.Initial;
    /**
     * Raised by both add methods; no method here lowers it.
     */
    private int mTaskCount;
    private LPTaskQueueListener listener;

    public interface LPTaskQueueListener {
        /**
         * 是否需要暂停
         *
         * @param taskQueue 队列
         * @param item      刚完成的任务项
         * @return true 是
         */
        boolean areYouNeedPauseTheTaskQueue(LPSDKTaskQueue taskQueue, TaskItem item);

        /**
         * 队列完成
         *
         * @param taskQueue
         */
        void onTaskQueueFinished(LPSDKTaskQueue taskQueue);

        /**
         * 队列开始
         *
         * @param taskQueue
         */
        void onTaskQueueShouldStart(LPSDKTaskQueue taskQueue);
    }

    public interface LPTaskItemListener {
        /**
         * 开始运行
         * @param item
         */
        void onTaskShouldRun(TaskItem item);

        /**
         * 完成
         * @param item
         */
        void onTaskCompleted(TaskItem item);
    }

    public LPSDKTaskQueue(LPTaskQueueListener listener) {
        this.listener = listener;
        taskQueue = new TaskItem<Object>(null) {
            @Override
            public String getTaskName() {
                return "Header of taskQueue";
            }

            @Override
            public void run() {
            }
        };

        pointTaskItem = taskQueue;
    }

    public static abstract class TaskItem<T> {
        private LPError error;
        private TaskItem next;
        private LPSDKTaskQueue parent;
        private TaskItem previous;
        private T result;
        private LPTaskItemListener listener;

        protected TaskItem(LPTaskItemListener listener) {
            this.listener = listener;
        }

        /**
         * 获取任务的error
         * @return LPError
         */
        public LPError getError() {
            return error;
        }

        /**
         * 获取下一个任务
         * @return
         */
        public TaskItem getNextTaskItem() {
            return next;
        }

        /**
         * 获取上一个任务
         * @return
         */
        public TaskItem getPreviousTaskItem() {
            return previous;
        }

        /**
         * 获取队列
         *
         * @return LPSDKTaskQueue
         */
        public LPSDKTaskQueue getQueue() {
            return parent;
        }

        /**
         * 获取返回的结果
         *
         * @return 结果，与泛型一致
         */
        public T getResult() {
            return result;
        }

        /**
         * 取消任务
         */
        public final void setCancel() {
            // onCancel runs first. With a parent, the queue then treats the cancel like a
            // completion and moves on; without one, as after stop, nothing else happens.
            onCancel();
            if (parent != null) {
                parent.setItemCancelled(this);
            }
        }

        /**
         * 发生错误
         *
         * @param lpError
         */
        public final void setError(LPError lpError) {
            // The previous result is left in place; only setResult clears error.
            this.error = lpError;
            if (this.parent != null) {
                this.parent.setItemFinish(this);
            }
        }

        /**
         * 设置结果
         *
         * @param result 结果
         */
        public final void setResult(T result) {
            this.result = result;
            this.error = null;
            if (this.parent != null) {
                this.parent.setItemFinish(this);
            }
        }

        /**
         * 获取任务名称
         * @return
         */
        public abstract String getTaskName();

        /**
         * 任务取消
         */
        public void onCancel() {
        }

        /**
         * 任务开始运行
         */
        public abstract void run();
    }

    private void runTaskItem(TaskItem item) {
        if (item == null) {
            state = TaskQueueState.Completed;
            if (listener != null) {
                listener.onTaskQueueFinished(this);
            }
        } else {
            // The item listener hears onTaskShouldRun before run. An exception from run is only
            // logged, so the item stays current until it reports back or retry runs it again.
            if (item.listener != null) {
                item.listener.onTaskShouldRun(item);
            }
            try {
                item.run();
            } catch (Exception e) {
                LPLogger.e(e);
            }

        }
    }

    private void setItemCancelled(TaskItem item) {
        setItemFinish(item);
    }

    private void setItemFinish(TaskItem item) {
        // Reports from any item other than the current one are ignored, so a second setResult on
        // the same item does nothing once the cursor has moved on.
        if (pointTaskItem != item) {
            return;
        }
        if (item.listener != null) {
            item.listener.onTaskCompleted(item);
        }
        // The pause check comes after onTaskCompleted and before the cursor moves. The cursor
        // therefore stays on the finished item, and resume, through start, continues with its
        // successor.
        boolean isPause = listener != null && listener.areYouNeedPauseTheTaskQueue(this, item);
        if (isPause) {
            state = TaskQueueState.Paused;
            return;
        }
        pointTaskItem = pointTaskItem.next;
        runTaskItem(pointTaskItem);
    }

    /**
     * 往队列添加任务项，添加的任务应当在队列结束前添加。超过队列执行，则抛异常。
     * @param taskItem 任务项
     * @param <T> 任务结构类型
     */
    public <T> void addTaskItem(TaskItem<T> taskItem) {
        if (state == TaskQueueState.Initial || state == TaskQueueState.Paused) {
            if (taskItem.parent != null && taskItem.parent != this) {
                throw new IllegalArgumentException("item has parent.");
            }
            // The cursor moves only in Initial, so start, which rewinds to the head there, must
            // follow once building is done; in Paused it stays so resume runs the new item.
            pointTaskItem.next = taskItem;
            taskItem.previous = pointTaskItem;
            taskItem.next = null;
            taskItem.parent = this;
            if (state == TaskQueueState.Initial) {
                pointTaskItem = taskItem;
            }
            ++mTaskCount;
        } else {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }
    }

    /**
     * 与addTaskItem不同,该方法将任务添加到队列尾部,不移动当前指针
     * @param taskItem 任务项
     * @param <T> 任务结构类型
     */
    public <T> void appendTaskItemAtTailDuringProcessing(TaskItem<T> taskItem) {
        if (state == TaskQueueState.Initial || state == TaskQueueState.Paused) {
            if (taskItem.parent != null && taskItem.parent != this) {
                throw new IllegalArgumentException("item has parent.");
            }
            // Walks from the cursor to the tail without moving the cursor. In Initial the cursor
            // is already the tail, so a later addTaskItem, which overwrites the cursor's next
            // link, replaces this item as the successor.
            TaskItem tail = pointTaskItem;
            while (tail.next != null) {
                tail = tail.next;
            }
            tail.next = taskItem;
            taskItem.previous = tail;
            taskItem.parent = this;
            ++mTaskCount;
        } else {
            throw new IllegalStateException("Cannot add task item while state is not initial");
        }
    }

    /**
     * 获取任务结构在任务队列中的索引，索引从0开始计。
     * @param taskItem 任务结构
     * @return 任务结构在队列中的索引
     */
    public int getIndexOfTask(TaskItem taskItem) {
        int index = 0;
        // Counts previous links back to the sentinel, whose index is 0, so the first added item
        // gets 1. An item in no queue, or one unlinked by stop, gets 0.
        while (taskItem.previous != null) {
            ++index;
            taskItem = taskItem.previous;
        }

        return index;
    }

    /**
     * 获取指针TaskItem
     *
     * @return TaskItem
     */
    public TaskItem getPointTaskItem() {
        return pointTaskItem;
    }

    /**
     * 获取当前队列状态
     *
     * @return
     */
    public TaskQueueState getState() {
        return state;
    }

    /**
     * 获取任务队列中任务项的数量。
     * @return 任务项的数量
     */
    public int getTaskCount() {
        return mTaskCount;
    }

    /**
     * 暂停
     */
    public void pause() {
        if (pointTaskItem == null) {
            return;
        }
        // Only the state changes; a running item is not interrupted. A later start continues from
        // the cursor instead of rewinding.
        state = TaskQueueState.Paused;
    }

    /**
     * 重新开始
     */
    public void restart() {
        pointTaskItem = taskQueue;
        state = TaskQueueState.Initial;
        start();
    }

    /**
     * 重新恢复
     */
    public void resume() {
        start();
    }

    /**
     * 重试当前TaskItem
     */
    public void retry() {
        // Reruns the cursor item in place without moving the cursor. Its old result is kept, and
        // the queue advances only once the item reports again.
        pointTaskItem.error = null;
        runTaskItem(pointTaskItem);
    }

    /**
     * 开始队列
     */
    public void start() {
        if (state == TaskQueueState.Started) {
            return;
        }
        if (state == TaskQueueState.Completed) {
            return;
        }
        if (state == TaskQueueState.Initial) {
            pointTaskItem = taskQueue;
            if (listener != null) {
                listener.onTaskQueueShouldStart(this);
            }
        }
        state = TaskQueueState.Started;
        // From Paused this continues after the item at the cursor. From Initial it moves off the
        // sentinel to the first item, or straight to Completed if none was added.
        pointTaskItem = pointTaskItem.next;
        runTaskItem(pointTaskItem);
    }

    /**
     * 停止任务队列
     */
    public void stop() {
        pointTaskItem = taskQueue.next;
        while (pointTaskItem != null) {
            TaskItem item = pointTaskItem;
            pointTaskItem = item.next;
            // Links and parent are cleared before setCancel, so setCancel only calls onCancel and
            // cannot re-enter setItemFinish while the list is being torn down.
            item.previous = null;
            item.next = null;
            item.parent = null;
            item.result = null;
            item.listener = null;
            item.error = null;
            item.setCancel();
        }
        pointTaskItem = taskQueue;
        state = TaskQueueState.Initial;
    }

    /**
     * Initial while building or after stop, Started while items run, Paused by pause or by the
     * listener, and Completed once the cursor passes the last item. start does nothing in Started
     * or Completed.
     */
    public enum TaskQueueState {
        Initial,
        Started,
        Paused,
        Completed
    }
}
