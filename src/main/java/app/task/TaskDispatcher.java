/*
 * Creates one ManagedExecutor per dispatcher on the first post, through the subclass's
 * createExecutor, and passes posted tasks on to it. The listener from createCallback lets a
 * TaskRunnable set the name and priority of the worker thread that runs it.
 */
package app.task;

/**
 * 任务分发器
 *
 */
public abstract class TaskDispatcher {

    public volatile ManagedExecutor executor;
    public final byte[] lock = new byte[0];

    public abstract ManagedExecutor createExecutor();

    public ManagedExecutor.ExecutionListener createCallback() {
        return new ManagedExecutor.ExecutionListener() {
            @Override
            public void onBeforeExecute(Thread thread, Runnable runnable) {
                if (runnable instanceof TaskRunnable) {
                    TaskRunnable task = (TaskRunnable) runnable;
                    if (task.threadName != null) {
                        // The name is not restored afterwards, so the thread keeps it for later
                        // tasks.
                        thread.setName(task.threadName);
                    }
                    // Zero leaves the current priority. Other values must lie in Thread's range of
                    // 1 to 10, or setPriority throws.
                    if (task.priority != 0) {
                        thread.setPriority(task.priority);
                    }
                }
            }

            @Override
            public void onAfterExecute(Runnable runnable, Throwable throwable) {
            }
        };
    }

    public void post(Runnable r) {
        // Double-checked creation. The volatile field makes the unlocked read see a fully built
        // executor, and the second check stops two concurrent first posts from building two
        // executors.
        if (executor == null) {
            synchronized (lock) {
                if (executor == null) {
                    executor = createExecutor();
                }
            }
        }
        executor.execute(r);
    }

    public static class TaskRunnable implements Runnable {
        public String threadName; // 将要运行的线程名
        public int priority; // 将要运行的线程的优先级

        public Runnable delegate; // 将要运行的目标任务

        @Override
        public void run() {
            delegate.run();
        }
    }
}
