/*
 * Sets up, on first use, a task dispatcher for the whole process, a handler on a background
 * HandlerThread and a handler on the main looper. Posted work goes to a pool sized from the
 * processor count. post always calls init first, so callers need no setup order. init runs its
 * body only once, guarded by the synchronized method and the volatile initialized flag. The
 * dispatcher builds its ManagedExecutor on the first post, not in init.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import event.report.StringDecoder;

/**
 * 异步任务管理类。
 *
 */
public class AsyncTasks {

    public static final String POOL_NAME = StringDecoder.decrypt("");
    public static final String THREAD_NAME = StringDecoder.decrypt("");
    /**
     * Stays 1 until init runs, so getWorkerCount called before any post or init returns 1.
     */
    public static int workerCount = 1;
    public static DefaultDispatcher dispatcher;
    public static Handler workerHandler;
    public static Handler mainHandler;
    public static volatile boolean initialized = false;

    /**
     * 获取工作线程的数量
     *
     * @return 工作线程的数量
     */
    public static int getWorkerCount() {
        return workerCount;
    }

    /**
     * 手动将指定任务提交到子线程池执行
     *
     * @param r
     *            提交执行的任务对象
     */
    public static void post(Runnable r) {
        init();
        dispatcher.post(r);
    }

    /*
     * 检测当前线程是否为非UI主线程
     */
    public static void checkNotMainThread() {
        if (isMainThread()) {
            throw new IllegalStateException(StringDecoder.decrypt(""));
        }
    }

    /**
     * 检测是否已经初始化，如果没有则执行初始化
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }

        // 工作线程数 = CPU核数 - 1，限制在1至12之间
        workerCount = Runtime.getRuntime().availableProcessors() - 1;
        // Example: 8 processors give 7 workers, 1 processor gives 0, which is raised to 1, and 16
        // processors give 15, which is capped at 12.
        if (workerCount < 1) {
            workerCount = 1;
        }
        if (workerCount > 12) {
            workerCount = 12;
        }

        dispatcher = new DefaultDispatcher();

        HandlerThread workerThread = new HandlerThread(THREAD_NAME);
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());

        initialized = true;
    }

    /**
     * 检测当前是否处于主线程。
     *
     * @return 如果当前位于主线程则返回true，否则返回false
     */
    public static boolean isMainThread() {
        // A thread without a Looper gets null here, so it counts as not the main thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static class DefaultDispatcher extends TaskDispatcher {

        @Override
        public ManagedExecutor createExecutor() {
            // Core threads equal workerCount, the pool holds at most 12 threads and uses a FIFO
            // queue, and the callback applies TaskRunnable names and priorities. Because core
            // threads may time out, every thread exits after 60 idle seconds and an idle pool can
            // shrink to none.
            ManagedExecutor mex = ManagedExecutor.create(StringDecoder.decrypt(""), getWorkerCount(), 12, 60L,
                    TimeUnit.SECONDS, false, createCallback());
            mex.setCoreThreadTimeOut(true);
            return mex;
        }
    }

}
