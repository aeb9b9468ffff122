/*
 * SQLite store for pending events. getInstance creates one shared instance, and its constructor
 * registers it with DatabaseManager, whose reference-counted acquire and release open and close
 * the connection. insertEvent, queryEvents and deleteEvents each acquire the database under the
 * instance lock and release it through closeDatabase, which also ends any open transaction. The
 * database and table names derive from the package name, so ReportConfigHolder.init must run
 * before this class loads.
 */
package event.report.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zt.event.model.ZtEventModel;

import java.util.List;

import event.report.StringDecoder;
import event.report.base.ReportConfigHolder;
import app.device.info.ReportLogger;

public class EventDatabase extends SQLiteOpenHelper {
    public static final String TAG = EventDatabase.class.getName();

    /**
     * These static initializers call buildDatabaseName at class load, which throws if
     * ReportConfigHolder has no context yet.
     */
    public static final String databaseName = buildDatabaseName() + StringDecoder.decrypt("");
    public static String tableName = buildDatabaseName();

    public static volatile EventDatabase instance;

    public static final String buildDatabaseName() {
        String pkgName = ReportConfigHolder.getAppContext().getPackageName();
        // split treats its argument as a regular expression; the parts are joined with nothing
        // between them, which drops every match, and then a fixed suffix is appended.
        String[] strArr = pkgName.split(StringDecoder.decrypt(""));

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]);
        }

        sb.append(StringDecoder.decrypt(""));
        return sb.toString();
    }

    /**
     * 建表sql语句
     */
    public String createTableSql = StringDecoder.decrypt("")
            + tableName
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("")
            + StringDecoder.decrypt("");

    public EventDatabase(final Context context) {
        super(context, databaseName, null, 1);
        // DatabaseManager.init keeps only the first helper it receives, so any later EventDatabase
        // shares the first one's connection.
        DatabaseManager
                .init(this);
    }

    public static EventDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                // The second null check inside the lock stops two threads from both creating an
                // instance, and the volatile field makes the published instance visible to other
                // threads.
                if (instance == null) {
                    instance = new EventDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public long insertEvent(ZtEventModel eventModel) {
        synchronized (this) {
            SQLiteDatabase database = DatabaseManager.getInstance().acquire();
            try {
                ContentValues contentValues = eventModel.asContentValues();
                // SQLiteDatabase.insert returns the new row id, or -1 on error.
                return database.insert(tableName, null, contentValues);
            } catch (Exception e) {
                ReportLogger.debug(TAG, StringDecoder.decrypt("") + e.toString());
            } finally {
                closeDatabase(database);
            }
        }

        // Reached only when the insert threw, so callers get 0 in that case rather than -1.
        return 0;
    }

    public List<ZtEventModel> queryEvents() {
        List<ZtEventModel> datas = null;
        synchronized (this) {
            SQLiteDatabase database = DatabaseManager.getInstance().acquire();
            Cursor cursor = null;

            try {
                cursor = database.query(tableName, null, null, null, null, null, null);
                // Returns null if the query or the conversion throws.
                datas = ZtEventModel.toLogDatas(cursor);
            } catch (Exception e) {
                ReportLogger.debug(TAG, StringDecoder.decrypt("") + e.toString());
            } finally {
                closeCursor(cursor);
                closeDatabase(database);
            }
        }

        return datas;
    }

    public int[] deleteEvents(String[] ids) {
        synchronized (this) {
            int[] results = new int[ids.length];
            SQLiteDatabase db = DatabaseManager.getInstance().acquire();
            try {
                db.beginTransaction();
                // All deletes share one transaction; setTransactionSuccessful marks it for commit
                // when closeDatabase ends it.
                for (int i = 0, length = ids.length; i < length; i++) {
                    results[i] = db.delete(tableName, StringDecoder.decrypt(""), new
                            String[]{ids[i]});
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                // On any failure the counts reset to zeros and the unmarked transaction rolls
                // back; e.g. for three ids where the second delete throws, the result is {0, 0,
                // 0}.
                results = new int[ids.length];
                ReportLogger.debug(TAG, StringDecoder.decrypt("") + e.toString());
            } finally {
                closeDatabase(db);
            }
            return results;
        }
    }

    /**
     * 关闭数据库cursor
     *
     * @param cursor cursor
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor == null) return;
        try {
            cursor.close();
        } catch (Exception e) {
        }
    }

    /**
     * 关闭数据库连接
     *
     * @param db 数据库
     */
    public final void closeDatabase(SQLiteDatabase db) {
        if (db == null) return;
        try {
            // The transaction must end before release, because release closes the connection when
            // the count reaches zero.
            if (db.inTransaction()) {
                db.endTransaction();
            }

            DatabaseManager.getInstance().release();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL(createTableSql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ReportLogger.debug(TAG, StringDecoder.decrypt("") + e.toString());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only when the version increases, runs a statement built from a fixed prefix plus the
        // table name, then recreates the table.
        if (newVersion > oldVersion) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decrypt(""));
            sb.append(tableName);
            db.execSQL(sb.toString());
            db.execSQL(createTableSql);
        }
    }
}
