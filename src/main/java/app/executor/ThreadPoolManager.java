/*
 * Holds one shared ThreadPoolExecutor, created when the class loads and sized from the processor
 * count, and exposes it through getInstance and execute. A task first gets a core thread, then
 * waits in a queue of 128, and then gets an extra thread up to the maximum. Past that, the
 * rejection handler runs the task on the submitting thread instead of throwing.
 */
package app.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import event.report.StringDecoder;

/**
 * 线程池管理器
 */
public class ThreadPoolManager {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 processors this is max(2, min(7, 4)) = 4; with 2 processors min(1, 4) = 1 is raised
     * to 2, so the core size stays between 2 and 4.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * 8 processors give 17 threads at most; threads above the core exit after 30 idle seconds.
     */
    public static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + 1;

    public static ThreadPoolManager INSTANCE = new ThreadPoolManager();

    public final ThreadPoolExecutor executor;

    public ThreadPoolManager() {
        ThreadFactory threadFactory = new ThreadFactory() {
            public final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Each thread gets the decoded prefix followed by a counter that starts at 1 and
                // is shared by every thread this factory makes.
                return new Thread(r, StringDecoder.decrypt("") + threadNumber.getAndIncrement());
            }
        };

        executor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                30L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(128),
                threadFactory,
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                        // 队列已满时由提交任务的线程直接执行
                        r.run();
                    }
                });
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        // A null task is ignored rather than passed on, since ThreadPoolExecutor.execute throws on
        // null.
        if (task != null) {
            executor.execute(task);
        }
    }
}
