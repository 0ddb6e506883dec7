/*
 * Base for tables whose rows carry a bean serialized as JSON in a _data column. Subclasses supply
 * the table name, the bean class and the key columns through toContentValues. insertAll adds the
 * serialized bean and writes the whole list in one transaction, and readBean turns a row's _data
 * back into an instance of getBeanClass.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.utils.JsonBeanSerializer;

import java.util.Iterator;
import java.util.List;

public abstract class JsonBeanDao extends BaseDao {

    public JsonBeanDao(Context context) {
        super(context);
    }

    /*
    * 在事务中批量插入数据,冲突时替换已有记录.
    * 返回插入后表中新增的行数.
    * */
    public int insertAll(List list) {
        // Replaced rows do not change the row count, so the result counts only new keys. For
        // example, 5 beans of which 2 keys already exist return 3.
        return insertAll(list, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int insertAll(List list, int onConflictValue) {
        SQLiteDatabase db = getDatabase();
        if (list == null || db == null) {
            return 0;
        }
        int countInserted = 0;

        // All inserts share one transaction. An exception, getMaxId's included, skips
        // setTransactionSuccessful, so every insert in the batch is rolled back and 0 is returned.
        db.beginTransaction();
        try {
            getMaxId();
            int originalCount = count();
            Iterator iterator = list.iterator();
            //逐条插入,冲突时按onConflictValue处理.
            while (iterator.hasNext()) {
                JSONBean bean = (JSONBean) iterator.next();
                ContentValues values = toContentValues(bean);
                // The serialized bean overwrites any _data value the subclass already put into the
                // values.
                if (storesJsonData()) {
                    values.put("_data", JsonBeanSerializer.serialize(bean));
                }
                db.insertWithOnConflict(getTableName(), null, values, onConflictValue);
            }
            countInserted = count() - originalCount;
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.i("DBHandler", "Fail to insert(). ", ex);
        } finally {
            db.endTransaction();
        }
        return countInserted;
    }

    protected abstract ContentValues toContentValues(JSONBean bean);

    protected abstract Class getBeanClass();

    public JSONBean readBean(Cursor cursor) {
        JSONBean bean = null;
        // Returns null when the cursor is null or the subclass does not store JSON. The cursor
        // must include the _data column.
        if (cursor != null && storesJsonData()) {
            String jsonString = cursor.getString(cursor.getColumnIndex("_data"));
            bean = JsonBeanSerializer.deserialize(this.getBeanClass(), jsonString);
        }
        return bean;
    }

    public long getMaxId() {
        String sql = "SELECT MAX(_id) FROM " + getTableName();
        // Runs MAX(_id) as a one-value query. Subclasses may narrow it, as MessageDao does per
        // user.
        SQLiteStatement statement = getDatabase().compileStatement(sql);
        long maxId = statement.simpleQueryForLong();
        statement.close();
        return maxId;
    }


    /*
    * 是否在_data列中存储Json格式的数据.若为true,读取时可进行反序列化.
    * */
    protected boolean storesJsonData() {
        return true;
    }


}
