/*
 * Stores the current user's vehicles; each row holds the licence plate, the owner's user
 * identifier and the vehicle serialized as JSON. saveVehicle and saveVehicles write with
 * insert-or-replace inside a transaction. queryVehicles reads one user's rows and rebuilds each
 * vehicle from _data with readBean, and deleteByPlateNumber removes a row by plate.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.model.json.TailLimitVehicle;
import cn.briletia.drivers.utils.JsonBeanSerializer;
import cn.briletia.drivers.utils.ProfileHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TailLimitVehicleDao extends JsonBeanDao {

    /**
     * The plate alone is the primary key, so saving a plate that is already stored replaces that
     * row, even one written for another username.
     */
    public static TableSchema tailLimitVehicleTable = new TableSchema("tail_limit_vehicle", "CREATE TABLE tail_limit_vehicle(license_plate_num TEXT PRIMARY KEY " +
            ", username TEXT" +
            ", _data TEXT " +
            ")" +
            "                                                                     ");

    public TailLimitVehicleDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues toContentValues(JSONBean bean) {
        return toContentValues((TailLimitVehicle) bean);
    }

    protected ContentValues toContentValues(TailLimitVehicle vehicle) {
        ContentValues values = new ContentValues();
        // Every row is tagged with the user who is signed in at the time of the write.
        String username = ProfileHolder.getInstance(context).getUserIdentifier(context);
        values.put("username", username);
        values.put("license_plate_num", vehicle.license_plate_num);
        values.put("_data", JsonBeanSerializer.serialize(vehicle));
        return values;
    }

    @Override
    protected String getTableName() {
        return "tail_limit_vehicle";
    }


    @Override
    protected Class getBeanClass() {
        return TailLimitVehicle.class;
    }

    public void deleteByPlateNumber(String licensePlateNumber) {
        String[] whereArgs = new String[]{
                licensePlateNumber
        };
        // Matches on the plate only, without checking username.
        getDatabase().delete(getTableName(), "license_plate_num = ? ", whereArgs);
    }

    public void saveVehicles(List vehicles) {
        SQLiteDatabase db = getDatabase();
        // A null or empty list, or a database that could not be opened, returns without doing
        // anything.
        if (vehicles == null || vehicles.size() == 0 || db == null) {
            return;
        }
        db.beginTransaction();
        try {
            // All vehicles share one transaction. An exception skips setTransactionSuccessful, so
            // none of the batch is kept and the error is only logged.
            for (Iterator iterator = vehicles.iterator(); iterator.hasNext(); ) {
                TailLimitVehicle vehicle = (TailLimitVehicle) iterator.next();
                db.insertWithOnConflict(getTableName(), null, toContentValues(vehicle), SQLiteDatabase.CONFLICT_REPLACE);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.i("DBHandler", "Fail to insert(). ", ex);
        } finally {
            db.endTransaction();
        }
    }

    public void saveVehicle(TailLimitVehicle vehicle) {
        SQLiteDatabase db = getDatabase();
        if (vehicle == null || db == null) {
            return;
        }
        db.beginTransaction();
        try {
            // A failure here is logged and not passed to the caller.
            db.insertWithOnConflict(getTableName(), null, toContentValues(vehicle), SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.i("DBHandler", "Fail to insert(). ", ex);
        } finally {
            db.endTransaction();
        }
    }

    public List queryAll() {
        return queryVehicles(ProfileHolder.getInstance(context).getUserIdentifier(context));
    }

    public List queryVehicles(String userLoginIdentify) {
        // Never returns null. On an exception, the vehicles read so far are returned and the error
        // is logged.
        List vehicles = new ArrayList();
        Cursor cursor = null;
        try {
            // Only the plate and _data are selected, which is enough because readBean rebuilds the
            // whole vehicle from _data.
            String columns[] = new String[]{
                    "license_plate_num", "_data"
            };
            String selection = "username = ?";
            // Concatenating with an empty string turns a null identifier into the text "null"
            // rather than a null argument.
            String selectionArgs[] = new String[]{
                    userLoginIdentify + ""
            };
            cursor = getDatabase().query("tail_limit_vehicle", columns, selection, selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                TailLimitVehicle vehicle = (TailLimitVehicle) readBean(cursor);
                vehicles.add(vehicle);
            }
        } catch (Exception ex) {
            Log.i("DBHandler", "queryVehicles failed. username=" + userLoginIdentify + ": ", ex);
        } finally {
            if (cursor != null) {
                // A failure while closing the cursor is ignored so that it cannot replace the
                // result.
                try {
                    cursor.close();
                } catch (Exception exception) {
                }
            }
        }
        return vehicles;
    }

}
