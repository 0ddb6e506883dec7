/*
 * Records which comment ids each user identifier has stored, in the comment_info table.
 * saveComments upserts a batch in one transaction and then trims that user's rows to 1000;
 * queryComments reads them back. Both are synchronized on the DAO, and the overloads without a
 * user argument use the current profile identifier.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.briletia.drivers.utils.ProfileHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentDao extends BaseDao {
    public CommentDao(Context context) {
        super(context);
    }

    public List getComments() {
        return queryComments(ProfileHolder.getInstance(context).getUserIdentifier(context));
    }

    /**
     * Returns the ids as Strings in no defined order. On an error, it logs and returns the ids
     * read so far.
     */
    public synchronized List queryComments(String username) {
        String[] columns = new String[]{"commment_id"};
        Cursor cursor = null;
        String[] selectionArgs = new String[] { username };
        List commentIds = new ArrayList();
        try {
            cursor = getDatabase().query("comment_info", columns, "_user = ?", selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                commentIds.add(cursor.getString(cursor.getColumnIndex("commment_id")));
            }
        } catch (Exception e) {
            Log.i("DBHandler", "", e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception ignore) {
                }
        }
        return commentIds;
    }

    /**
     * A null list or missing database does nothing. The key joins user and comment id, so saving
     * the same id twice replaces one row instead of adding another.
     */
    public synchronized void saveComments(String username, List commentIds) {
        SQLiteDatabase db = getDatabase();
        if (commentIds != null && db != null) {
            db.beginTransaction();
            try {
                // One ContentValues is cleared and refilled for each id.
                ContentValues contentValues = new ContentValues();
                for (Object obj : commentIds) {
                    String commentId = (String) obj;
                    contentValues.clear();
                    contentValues.put("_user", username);
                    contentValues.put("_id", username + commentId);
                    contentValues.put("commment_id", commentId);
                    db.insertWithOnConflict(getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Keeps the 1000 largest commment_id values for this user and leaves other users'
                // rows untouched. The column is TEXT, so ordering is by string, where "9" ranks
                // above "10".
                String delete = "DELETE FROM " + getTableName() + " where _user = ? AND commment_id NOT IN (SELECT commment_id from " + getTableName() + " WHERE _user = ? ORDER BY commment_id DESC LIMIT 1000)";
                db.execSQL(delete, new Object[]{username, username});
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Any failure, including an element that is not a String, skips
                // setTransactionSuccessful, so both the inserts and the trim roll back.
                Log.i("DBHandler", "Fail to insert(). ", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    public void saveComments(List commentIds) {
        saveComments(ProfileHolder.getInstance(context).getUserIdentifier(context), commentIds);
    }

    @Override
    protected String getTableName() {
        return "comment_info";
    }

    public static TableSchema TABLE = new TableSchema("comment_info",
            "CREATE TABLE comment_info(_id TEXT PRIMARY KEY , _user TEXT,commment_id TEXT)                                                                     ");

}
