package event.report.storage;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import event.report.StringDecoder;

/**
 * Singleton class for managing the creation and access to a SQLiteDatabase instance. This method uses reference
 * counting to determine when to close the database. Whenever you call acquire(), it will increase the reference
 * count by one and return a SQLiteDatabase instance. To decrease the reference count, call release() instead of
 * calling close() on the SQLiteDatabase.
 * <p> Thread safety: get instance has to be synchronized as the instance initialization is not thread safe.
 * acquire the database is also synchronized as we need to create only one database instance.
 */
public class DatabaseManager {

    public static DatabaseManager instance;
    public SQLiteOpenHelper helper;       // Used to open database if not already opened
    public SQLiteDatabase database;       // The active database returned by acquire()
    public AtomicInteger refCount = new AtomicInteger();     // Counts the number of active uses of the database

    public DatabaseManager(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public static synchronized void init(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    StringDecoder.decrypt(""));
        }

        return instance;
    }

    public synchronized void release() {
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }

    public synchronized SQLiteDatabase acquire() {
        if (refCount.incrementAndGet() == 1) {
            // Opening new database
            database = helper.getWritableDatabase();
        }
        return database;
    }

}
