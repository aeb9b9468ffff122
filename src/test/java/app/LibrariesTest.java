/*
 * Robolectric tests of the infrastructure beneath the event SDK: ThreadPoolManager's overflow
 * policy, the main-thread checks in AsyncTasks, ManagedExecutor's argument checks, registry and
 * overflow resubmission, the dispatcher callback that applies a TaskRunnable's thread name and
 * priority, X509TrustMng's refusal of empty chains, and DatabaseManager's reference-counted close.
 * ManagedExecutor.create registers pools by name in a shared static map, so each test uses its own
 * pool name.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zt.event.TestWaits;
import com.zt.event.reqtool.two.ssl.X509TrustMng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.cert.X509Certificate;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.executor.ThreadPoolManager;
import app.task.AsyncTasks;
import app.task.ManagedExecutor;
import app.task.TaskDispatcher;
import event.report.storage.DatabaseManager;

/** The pools, tasks, SSL helpers and shared database under the SDK. */
@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {

    @Test
    public void threadPoolRunsTaskOnCallerWhenFull() {
        // A private manager keeps the shared singleton's pool free for other tests.
        ThreadPoolManager manager = new ThreadPoolManager();
        CountDownLatch release = new CountDownLatch(1);
        // Occupies every thread and queue slot with tasks blocked on the latch, so the next
        // execute finds the pool saturated.
        TestWaits.fill(manager, release);
        AtomicReference<Thread> ranOn = new AtomicReference<>();
        // With no room left, the task runs synchronously on the calling thread, so ranOn is
        // already set when execute returns.
        manager.execute(() -> ranOn.set(Thread.currentThread()));
        // Releasing before the assertion is harmless because the rejected task already ran inside
        // execute.
        release.countDown();
        assertSame(Thread.currentThread(), ranOn.get());
        // Shuts down the private pool so its released threads do not outlive the test.
        manager.executor.shutdown();
    }

    @Test
    public void asyncTasksTellsMainThreadApart() throws Exception {
        // Robolectric runs the test body on the main looper thread, so this thread counts as main
        // and checkNotMainThread must throw.
        assertTrue(AsyncTasks.isMainThread());
        assertThrows(IllegalStateException.class, AsyncTasks::checkNotMainThread);

        AtomicReference<Throwable> offMain = new AtomicReference<>();
        // An assertion failing inside the worker would throw only on that thread, so the Throwable
        // is captured and checked after join.
        Thread worker = new Thread(() -> {
            try {
                assertFalse(AsyncTasks.isMainThread());
                AsyncTasks.checkNotMainThread();
            } catch (Throwable t) {
                offMain.set(t);
            }
        });
        worker.start();
        worker.join();
        assertNull(offMain.get());
    }

    @Test
    public void managedExecutorRefusesBadArguments() {
        // Each call breaks one rule: a null or blank name, a negative core size, a zero maximum, a
        // core size above the maximum, or a negative keep-alive; every one returns null.
        assertNull(ManagedExecutor.create(null, 1, 1, 0, TimeUnit.SECONDS, false, null));
        assertNull(ManagedExecutor.create(" ", 1, 1, 0, TimeUnit.SECONDS, false, null));
        assertNull(ManagedExecutor.create("bad", -1, 1, 0, TimeUnit.SECONDS, false, null));
        assertNull(ManagedExecutor.create("bad", 0, 0, 0, TimeUnit.SECONDS, false, null));
        assertNull(ManagedExecutor.create("bad", 2, 1, 0, TimeUnit.SECONDS, false, null));
        assertNull(ManagedExecutor.create("bad", 1, 1, -1, TimeUnit.SECONDS, false, null));
        // Refused pools are never registered.
        assertFalse(ManagedExecutor.pools.containsKey("bad"));
        // A core size of 0 is accepted when the maximum is at least 1, and the pool is stored
        // under its name.
        ManagedExecutor pool = ManagedExecutor.create("good", 0, 1, 0, TimeUnit.SECONDS, true, null);
        assertSame(pool, ManagedExecutor.pools.get("good"));
    }

    @Test
    public void managedExecutorOverflowIsResubmittedByIdleMonitor() throws Exception {
        ManagedExecutor pool = ManagedExecutor.create("overflow", 1, 1, 0, TimeUnit.SECONDS, false, null);
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger done = new AtomicInteger();
        // The blocker holds the single thread, so the following 17 quick tasks go to the queue
        // and, once it is full, to the overflow that hasPendingTasks reports.
        pool.execute(TestWaits.waitFor(release));
        for (int i = 0; i < 17; i++) {
            pool.execute(done::incrementAndGet);
        }
        assertTrue("one task waits outside the full pool", pool.hasPendingTasks());
        release.countDown();
        // Polls for up to about five seconds (500 × 10 ms) for the queue to drain and the overflow
        // to be resubmitted.
        for (int i = 0; i < 500 && done.get() < 17; i++) {
            Thread.sleep(10);
        }
        // All 17 ran, the overflowed one included, and nothing is left pending.
        assertEquals(17, done.get());
        assertFalse(pool.hasPendingTasks());
    }

    @Test
    public void dispatcherNamesThreadForTaskRunnableAndRunsOneWithoutPriority() throws Exception {
        AsyncTasks.DefaultDispatcher dispatcher = new AsyncTasks.DefaultDispatcher();
        // The dispatcher's callback is installed in the pool, so it sees each TaskRunnable before
        // it runs.
        ManagedExecutor pool = ManagedExecutor.create("dispatch", 1, 1, 0, TimeUnit.SECONDS, false,
                dispatcher.createCallback());
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<String> name = new AtomicReference<>();
        AtomicInteger priority = new AtomicInteger();
        TaskDispatcher.TaskRunnable task = new TaskDispatcher.TaskRunnable();
        task.threadName = "report-task";
        task.priority = Thread.MIN_PRIORITY;
        // The delegate records the name and priority of the thread it actually runs on.
        task.delegate = () -> {
            name.set(Thread.currentThread().getName());
            priority.set(Thread.currentThread().getPriority());
            ran.countDown();
        };
        pool.execute(task);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertEquals("report-task", name.get());
        assertEquals(Thread.MIN_PRIORITY, priority.get());

        // A TaskRunnable with neither name nor priority set must still run; only its completion is
        // checked.
        TaskDispatcher.TaskRunnable noPriority = new TaskDispatcher.TaskRunnable();
        CountDownLatch noPriorityRan = new CountDownLatch(1);
        noPriority.delegate = noPriorityRan::countDown;
        pool.execute(noPriority);
        assertTrue(noPriorityRan.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void trustManagerRefusesEmptyChain() {
        X509TrustMng trust = new X509TrustMng();
        // An empty server chain and a null client chain are both refused, while the
        // accepted-issuers array is still non-null.
        assertFalse(trust.isServerTrusted(new X509Certificate[0]));
        assertFalse(trust.isClientTrusted(null));
        assertNotNull(trust.getAcceptedIssuers());
    }

    @Test
    public void databaseManagerClosesOnLastReleaseOnly() {
        // A null database name gives an in-memory database; the empty create and upgrade hooks are
        // enough for DatabaseManager to open it.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), null, null, 1) {
            public void onCreate(SQLiteDatabase db) {
            }

            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        DatabaseManager manager = new DatabaseManager(helper);
        SQLiteDatabase first = manager.acquire();
        // A second acquire returns the same open database and raises the count to two.
        assertSame(first, manager.acquire());
        manager.release();
        // After one release the count is one and the database stays open; only the last release
        // closes it.
        assertTrue(first.isOpen());
        manager.release();
        assertFalse(first.isOpen());
    }
}
