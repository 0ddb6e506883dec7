/*
 * Stores TailLimitCity beans as serialized JSON in the citytaillimit table, tagged with the saving
 * user's identifier. saveCities writes each city separately with CONFLICT_REPLACE. queryCities
 * reads and deserializes the rows for one identifier, and getCities uses the current profile.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.briletia.drivers.model.json.TailLimitCity;
import cn.briletia.drivers.utils.JsonBeanSerializer;
import cn.briletia.drivers.utils.ProfileHolder;

import java.util.ArrayList;
import java.util.List;

public class TailLimitCityDao extends BaseDao {
	/**
	 * city_id alone is the primary key, so there is one row per city. Saving a city again replaces
	 * both its data and its username.
	 */
	public static TableSchema TABLE = new TableSchema("citytaillimit",
			"CREATE TABLE citytaillimit (city_id INTEGER PRIMARY KEY , username TEXT, data TEXT );                                                             ");

	public TailLimitCityDao(Context context) {
		super(context);
	}

	public List getCities() {
		return queryCities(ProfileHolder.getInstance(context).getUserIdentifier(context));
	}

	/**
	 * Rows whose data is null or empty are skipped. On an error, the cities read so far are
	 * returned.
	 */
	public List queryCities(String username) {
		String[] columns = new String[] { "city_id", "data" };
		Cursor cursor = null;
		String[] selectionArgs = new String[] { username + "" };
		List infos = new ArrayList();
		try {
			cursor = getDatabase().query("citytaillimit", columns, "username = ?", selectionArgs, null, null, null);
			while (cursor.moveToNext()){
				String raw = cursor.getString(cursor.getColumnIndex("data"));
				if (!TextUtils.isEmpty(raw))
					infos.add(JsonBeanSerializer.deserialize(TailLimitCity.class, raw));
			}
		} catch (Exception e) {
			Log.i("DBHandler", "queryAllCityTailLimitInfo failed. username=" + username + ": ", e);
		} finally {
			if (cursor != null){
                try {
                    cursor.close();
                }catch(Exception ignore){};
            }
		}
		return infos;
	}

	/**
	 * A null or empty list returns at once. No transaction wraps the loop, so a failure on one
	 * city is logged and the others are still written.
	 */
	public void saveCities(List cities) {
		if (cities == null || cities.size() == 0)
			return;
		for (Object obj : cities){
			TailLimitCity tailLimitCity = (TailLimitCity) obj;
			String serialize = JsonBeanSerializer.serialize(tailLimitCity);
			try {
				SQLiteDatabase db = getDatabase();
				ContentValues cv = new ContentValues();
				cv.put("data", serialize);
				cv.put("city_id", tailLimitCity.getCity_id());
				cv.put("username",
						ProfileHolder.getInstance(context).getUserIdentifier(context));
				db.insertWithOnConflict(getTableName(), null, cv,
						SQLiteDatabase.CONFLICT_REPLACE);
			} catch (Exception e) {
				Log.w("DBHandler", e.getMessage());
			}
		}

	}

	@Override
	protected String getTableName() {
		return "citytaillimit";
	}
}
