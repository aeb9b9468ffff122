/*
 * Wraps a ThreadPoolExecutor with a small bounded queue and adds an overflow queue: tasks the pool
 * rejects are stored in taskQueue instead of failing. A single scheduler thread, started by the
 * first instance constructed, runs IdleMonitor every 1.5 seconds. IdleMonitor walks every pool
 * registered by create and resubmits one waiting task from each. create checks its arguments,
 * names the pool and registers it in the shared pools map. An optional ExecutionListener is hooked
 * into the executor's before and after callbacks.
 */
package app.task;

import android.os.Process;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 托管式线程池执行器
 *
 */
public class ManagedExecutor {

    /**
     * 线程存活时间的默认单位
     */
    public final static TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS; // 线程池中线程的默认保活时间的单位

    public static IdleMonitor idleMonitor = null; // 空闲检测器
    public static ScheduledExecutorService scheduler = null; // 周期性执行池，用于定期将等待队列中的任务重新提交到各线程池
    /**
     * Both create's put and IdleMonitor's iteration lock this map's own monitor. A second create
     * with the same name replaces the earlier entry, and the monitor then no longer visits the
     * replaced pool.
     */
    public static final HashMap<String, ManagedExecutor> pools = new HashMap<String, ManagedExecutor>(); // 已创建的线程池，按名称索引

    public ThreadPoolExecutor executor = null; // 线程池
    public Queue<Runnable> taskQueue = null; // 任务等待队列
    public RejectedExecutionHandler rejectionHandler = null; // 无法提交到线程池的任务，在此处理

    public String name; // 此执行池的名称

    /**
     * Serializes the rejection handler's offers with the poll in runNextTask.
     */
    public final Object lock = new Object(); // 线程锁

    public ManagedExecutor() {
        this(4, 4, 0L, KEEP_ALIVE_UNIT, false, null);
    }

    /**
     * 创建对象
     *
     * @param corePoolSize 核心线程数
     * @param maxPoolSize 最大线程数
     * @param keepAliveTime 非核心线程的保活时间
     * @param unit 保活时间单位
     * @param highPriority 为true时使用优先级队列，否则使用先进先出队列
     * @param callback 线程执行时的回调
     */
    public ManagedExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit unit,
     boolean highPriority,
     ExecutionListener callback) {
        // Unbounded, so rejected tasks are held without limit until the monitor drains them.
        taskQueue = new ConcurrentLinkedQueue<Runnable>();

        // This static check means only the first constructed instance starts the scheduler; later
        // pools share it.
        if (idleMonitor == null) {
            idleMonitor = new IdleMonitor();
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(idleMonitor, 0, 1500, TimeUnit.MILLISECONDS);
        }

        // Must run before the executor is built, because rejectionHandler is passed to its
        // constructor and ThreadPoolExecutor does not accept a null handler.
        initRejectionHandler();

        BlockingQueue<Runnable> blockingQueue = null;
        if (highPriority) { // 优先级队列
            // Here 16 is only the starting capacity; a PriorityBlockingQueue grows as needed, so
            // the pool does not add threads beyond its core size and tasks are not rejected into
            // taskQueue for lack of room. Queued tasks must be Comparable for the queue to order
            // them.
            blockingQueue = new PriorityBlockingQueue<Runnable>(16);
        } else { // 先进先出队列
            // Holds 16 waiting tasks. Once it is full the pool adds threads up to maxPoolSize, and
            // after that new tasks go to the rejection handler.
            blockingQueue = new LinkedBlockingQueue<Runnable>(16);
        }

        if (callback == null) {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
              unit, blockingQueue, rejectionHandler);
        } else {
            executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, blockingQueue,
              rejectionHandler) {
                @Override
                public void afterExecute(Runnable r, Throwable t) {
                    callback.onAfterExecute(r, t);
                }

                @Override
                public void beforeExecute(Thread t, Runnable r) {
                    callback.onBeforeExecute(t, r);
                }
            };
        }
    }

    /**
     * 使用给定的参数创建指定名称的线程池
     *
     * @param name
     *            线程池的名称
     * @param corePoolSize
     *            核心线程池大小
     * @param maxPoolSize
     *            最大线程池大小
     * @param keepAliveTime
     *            线程池中非核心线程空闲的存活时间
     * @param unit
     *            时间单位
     * @param highPriority
     *            是否使用优先级队列
     * @param callback
     *            线程执行时的回调
     * @return 创建的线程池，参数无效时返回null
     */
    public static ManagedExecutor create(String name, int corePoolSize, int maxPoolSize, long keepAliveTime,
     TimeUnit unit, boolean highPriority, ExecutionListener callback) {
        if (name == null || "".equals(name.trim())) {
            return null;
        }
        // Example: core 4 with max 2 returns null, and so does max 0; core 0 with max 1 is
        // accepted.
        if (corePoolSize < 0 || maxPoolSize <= 0 || maxPoolSize < corePoolSize || keepAliveTime < 0) {
            return null;
        }

        ManagedExecutor pool = new ManagedExecutor(corePoolSize, maxPoolSize, keepAliveTime, unit, highPriority,
                                                   callback);
        // The name is set only here, so pools made through the public constructors keep a null
        // name and are never registered in pools or drained by IdleMonitor.
        pool.name = name;
        synchronized(pools) {
            pools.put(name, pool);
        }
        return pool;
    }

    /**
     * 注册拒绝任务处理者
     */
    public final void initRejectionHandler() {
        rejectionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                synchronized(lock) {
                    taskQueue.offer(runnable);
                }
            }
        };
    }

    /**
     * 执行给定的任务
     */
    public void execute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        try {
            executor.execute(runnable);
        } catch (Exception e) {
            // Exceptions from the executor are logged through Logger.logError and not rethrown.
            // Rejection does not reach this catch, because the handler queues the task instead of
            // throwing.
            Logger.logError(e);
        }
    }

    /**
     * 设置是否允许核心线程超时
     * 
     * @param flag 是否允许, 允许就是true
     */
    public void setCoreThreadTimeOut(boolean flag){
        executor.allowCoreThreadTimeOut(flag);
    }

    /**
     * 线程池空闲检测任务，周期性地为各线程池提交等待中的任务。
     *
     */
    public static class IdleMonitor implements Runnable {

        @Override
        public void run() {
            synchronized(pools) {
                // Lowers the priority of the scheduler thread that runs this tick.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                for (ManagedExecutor pool : pools.values()) {
                    // Each pool moves at most one waiting task per tick, so a backlog of 10 takes
                    // about 15 seconds to resubmit.
                    pool.runNextTask();
                }
            }
        }

    }

    /**
     * 检测等待队列是否有任务，并安排其执行。
     */
    public final void runNextTask() {
        // The lock is reentrant, so if execute is rejected again, the handler can re-offer the
        // task while this block still holds the lock.
        synchronized(lock) {
            if (hasPendingTasks()) {
                Runnable task = taskQueue.poll();
                if (task != null) {
                    execute(task);
                }
            }
        }
    }

    /**
     * 是否有任务等待执行
     * 
     * @return 有的话就是true
     */
    public boolean hasPendingTasks() {
        return !taskQueue.isEmpty();
    }

    /**
     * 执行监听器
     *
     */
    public static interface ExecutionListener {

        void onAfterExecute(Runnable r, Throwable t);

        void onBeforeExecute(Thread t, Runnable r);
    }
}
