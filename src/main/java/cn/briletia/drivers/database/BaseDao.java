/*
 * Base for the table DAOs. Each subclass names its table, and the shared helpers delete or count
 * all rows through the writable database from the DatabaseHelper singleton. Both helpers log or
 * swallow errors instead of throwing.
 */
package cn.briletia.drivers.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public abstract class BaseDao {
    protected Context context;

    public BaseDao(Context context) {
        // Keeps the application context, so a DAO created from an Activity does not hold on to
        // that Activity.
        this.context = context.getApplicationContext();
    }

    protected abstract String getTableName();

    public void deleteAll() {
        try {
            SQLiteDatabase db = getDatabase();
            String sql = "delete from " + getTableName();
            SQLiteStatement statement = db.compileStatement(sql);
            statement.execute();
            statement.close();
        } catch (Exception e) {
            Log.v("DBHandler", "deleteAll failed:", e);
        }
    }

    /**
     * Returns 0 when the query fails, including when no database is available, because the
     * resulting exception is caught.
     */
    public int count() {
        SQLiteStatement statement = null;
        int count = 0;
        try {
            String sql = "select count(*) from " + getTableName();
            statement = getDatabase().compileStatement(sql);
            count = (int) statement.simpleQueryForLong();
            statement.close();
        } catch (Exception e) {
            // ignore
        }
        return count;
    }

    protected SQLiteDatabase getDatabase() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        return dbHelper == null ? null : dbHelper.getWritableDatabase();

    }
}
