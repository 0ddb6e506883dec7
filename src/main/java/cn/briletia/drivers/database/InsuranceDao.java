/*
 * Keeps a local table of insurance contacts, split into two groups by the isrescue flag: 0 for
 * normal and 1 for rescue. insert adds rows one at a time, fromCursor reads them back into
 * RecordInfo objects, and each group is listed in descending ordernum order. Pinning a row to the
 * top clears istop across its group, sets istop on that row, and gives it an ordernum one above
 * the current maximum, so it sorts first in its list.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.briletia.drivers.model.RecordInfo;

public class InsuranceDao extends BaseDao {

    public static TableSchema insuranceTable = new TableSchema("insurance", "CREATE TABLE insurance (_id INTEGER PRIMARY KEY AUTOINCREMENT, insurancename TEXT, insurancephone TEXT, ext TEXT, istop INTEGER, isrescue INTEGER, ordernum LONG, insurancelogo INTEGER " +
            ");" +
            "                                                             ");

    public InsuranceDao(Context context) {
        super(context);
    }

    @Override
    protected String getTableName() {
        return "insurance";
    }

    /**
     * 将Cursor转换为RecordInfo对象
     */
    public static RecordInfo fromCursor(Cursor cursor) {
        // Every column is looked up by name, so the cursor must contain all eight columns; both
        // list queries select exactly these.
        RecordInfo info = new RecordInfo();
        info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        info.setOrderNum(cursor.getLong(cursor.getColumnIndex("ordernum")));
        info.setPhone(cursor.getString(cursor.getColumnIndex("insurancephone")));
        info.setName(cursor.getString(cursor.getColumnIndex("insurancename")));
        info.setLogo(cursor.getInt(cursor.getColumnIndex("insurancelogo")));
        info.setTop(cursor.getInt(cursor.getColumnIndex("istop")));
        info.setExtension(cursor.getString(cursor.getColumnIndex("ext")));
        info.setRescue(cursor.getInt(cursor.getColumnIndex("isrescue")));
        return info;
    }

    /**
     * 向数据库插入一条保险记录,失败时返回-1
     */
    public long insert(RecordInfo model) {

        long orderNum = model.getOrderNum();
        long logo = model.getLogo();
        String phone = model.getPhone();
        String name = model.getName();
        String extension = model.getExtension();
        int top = model.getTop();
        int rescue = model.getRescue();

        // Stays -1 when an exception is thrown. SQLiteDatabase.insert also returns -1 on failure,
        // and otherwise returns the new row id.
        long result = -1;
        try {
            SQLiteDatabase db = getDatabase();
            //创建ContentValues
            ContentValues values = new ContentValues();
            // _id is left out so that AUTOINCREMENT assigns it.
            values.put("insurancename", name);
            values.put("insurancephone", phone);
            values.put("insurancelogo", logo);
            values.put("ordernum", orderNum);
            values.put("istop", top);
            values.put("isrescue", rescue);
            values.put("ext", extension);
            //插入数据库中，并且返回id给result
            /*
            *第一个参数:表名称
            *第二个参数：SQl不允许一个空列，若ContentValues是空的，那么这一列被明确的指明为NULL值
            *第三个参数：ContentValeus对象
            * */
            result = db.insert("insurance", "", values);

        } catch (Exception e) {
            Log.w("DBHandler", e.getMessage());
        }
        return result;
    }

    public void insertAll(List insuranceList) {
        // Each record is inserted on its own, with no shared transaction, so a failing record is
        // skipped and the others are still stored.
        if (null == insuranceList || 0 == insuranceList.size())
            return;
        Iterator iter = insuranceList.iterator();
        while (iter.hasNext()) {
            RecordInfo model = (RecordInfo) iter.next();
            insert(model);
        }
    }

    public List getNormalInsurances() {
        List normalInsuranceList = null;
        Cursor cursor = null;
        try {
            String normalSql = "select _id, insurancename, insurancelogo, insurancephone, ordernum ,istop, ext, isrescue from insurance where isrescue = 0 " +
                    " order by ordernum desc";
            cursor = getDatabase().rawQuery(normalSql, null);
            // The list is created only after the query succeeds. So null is returned if rawQuery
            // throws, and a partial list is returned if reading fails midway.
            normalInsuranceList = new ArrayList();
            while (cursor.moveToNext()) {
                normalInsuranceList.add(fromCursor(cursor));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return normalInsuranceList;
    }

    public List getRescueInsurances() {
        // Runs the same query as getNormalInsurances for isrescue = 1, but without a catch, so
        // errors reach the caller.
        String rescueSql = "select _id, insurancename, insurancelogo, insurancephone, ordernum ,istop, ext, isrescue from insurance where isrescue = 1 " +
                " order by ordernum desc";
        Cursor cursor = getDatabase().rawQuery(rescueSql, null);
        List rescueInsuranceList = new ArrayList();
        while (cursor.moveToNext()) {
            rescueInsuranceList.add(fromCursor(cursor));
        }
        cursor.close();
        return rescueInsuranceList;
    }

    public int getMaxOrderNum() {
        Cursor cursor = null;
        try {
            // Takes the first row in descending order across both groups, so the maximum is over
            // the whole table. Returns -1 when the table is empty.
            String maxOrderNumSql = "select ordernum from insurance " +  " order by ordernum desc ";
            cursor = getDatabase().rawQuery(maxOrderNumSql, null);
            if (cursor != null && cursor.moveToNext()) {
                return cursor.getInt(cursor.getColumnIndex("ordernum"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public void clearTopFlags(int rescue) {
        String clearTopFlags = "update insurance set istop = ? where isrescue = ? ";
        // Resets istop to 0 on every row of the given group before a new top row is chosen.
        getDatabase().execSQL(clearTopFlags, new Object[]{0, rescue});
    }

    public void updateTopFlags(int id, int top, int rescue){
        String updateTopFlags = "update insurance set istop = ? where _id = ? and isrescue = ? ";
        // Changes nothing when the id belongs to the other group, because isrescue must match as
        // well.
        getDatabase().execSQL(updateTopFlags,new Object[]{top,id,rescue});
    }

    public void setRescueTop(int id){
        int maxOrderNum;
        SQLiteDatabase db = getDatabase();
        // Example: if the largest ordernum in the table is 7, the rescue row with this id gets
        // istop 1 and ordernum 8, and every other rescue row gets istop 0. With an empty table
        // (-1), nothing changes.
        maxOrderNum = getMaxOrderNum();
        if (maxOrderNum != -1) {
            clearTopFlags(1);
            updateTopFlags(id, 1, 1);
            String sql = "update insurance set ordernum = ? where _id = ? and isrescue = 1 ";
            db.execSQL(sql, new Object[]{maxOrderNum+1, id});
        }
    }

    public void setNormalTop(int id){
        SQLiteDatabase db = getDatabase();
        int maxOrderNum;
        // Same steps as setRescueTop, but for group 0. The new ordernum is one above the maximum
        // across both groups.
        maxOrderNum = getMaxOrderNum();
        if(maxOrderNum != -1){
            clearTopFlags(0);
            updateTopFlags(id,1,0);
            String sql = "update insurance set ordernum = ? where _id = ? and isrescue = 0 ";
            db.execSQL(sql, new Object[]{maxOrderNum+1, id});
        }
    }

}
