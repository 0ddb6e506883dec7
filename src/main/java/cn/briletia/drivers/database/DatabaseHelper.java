/*
 * Opens the app's single shared SQLite database and builds its schema from a static list of table
 * definitions that the DAO classes expose. The static initializer fills that list once. onCreate
 * then runs each CREATE statement, and onUpgrade and onDowngrade drop every listed table before
 * recreating it, so any version change discards the stored rows. getInstance builds one instance
 * lazily and turns on write-ahead logging when it first opens the database, and close does
 * nothing, so the shared connection stays open.
 */
package cn.briletia.drivers.database;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static DatabaseHelper instance;
    /**
     * Schema registry read by onCreate and onUpgrade; tables are created and dropped in the order
     * they are listed here.
     */
    private static List tables = new ArrayList();

    static {
        DatabaseHelper.registerTable(ArticleDao.TABLE);
        DatabaseHelper.registerTable(ArticleInfoDao.TABLE);
        DatabaseHelper.registerTable(ArticleUpdateDao.TABLE);
        DatabaseHelper.registerTable(TailLimitCityDao.TABLE);
        DatabaseHelper.registerTable(CommentDao.TABLE);
        DatabaseHelper.registerTable(FavoriteArticleDao.favoriteArticleTable);
        DatabaseHelper.registerTable(InsuranceDao.insuranceTable);
        DatabaseHelper.registerTable(MessageDao.messageTable);
        DatabaseHelper.registerTable(TailLimitVehicleDao.tailLimitVehicleTable);
    }

    /**
     * Private so that callers go through getInstance. Raising this version makes SQLiteOpenHelper
     * call onUpgrade, which rebuilds every table empty.
     */
    private DatabaseHelper(Context context) {
        super(context, "drivers", null, 42);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept because the instance is static and outlives any
            // Activity passed in.
            instance = new DatabaseHelper(context.getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                SQLiteDatabase db = instance.getWritableDatabase();
                // The overridden getWritableDatabase returns null on failure, and in that case
                // write-ahead logging is simply not enabled.
                if (db != null) {
                    db.enableWriteAheadLogging();
                }
            }
        }

        return instance;
    }
    //Android不要关闭Driver数据库
    @Override
    public synchronized void close() {

    }

    private static void registerTable(TableSchema table) {
        tables.add(table);
    }

    /**
     * Any error while opening is swallowed and null is returned, so callers must check for null.
     */
    public SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getReadableDatabase();
        } catch (Throwable tr) {
        }

        return database;
    }

    public SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase database = null;
        try {
            database = super.getWritableDatabase();
        } catch (Throwable tr) {
        }

        return database;
    }


    @Override
    public void onCreate(SQLiteDatabase database) {
        Iterator schemaIterator = tables.iterator();
        while (schemaIterator.hasNext()) {
            TableSchema table = (TableSchema) schemaIterator.next();
            try {
                // A failing CREATE is only logged, and the loop goes on with the next table.
                database.execSQL(table.createSql);
            } catch (SQLException e) {
                Log.w("DBHelper", "", e);
            }
        }
    }

    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        onUpgrade(database, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Iterator schemaIterator = tables.iterator();
        while (schemaIterator.hasNext()) {
            TableSchema table = (TableSchema) schemaIterator.next();
            try {
                database.execSQL("DROP TABLE IF EXISTS " + table.tableName);
            } catch (SQLException e) {
                Log.w("DBHelper", "", e);
            }
        }

        onCreate(database);
    }
}
