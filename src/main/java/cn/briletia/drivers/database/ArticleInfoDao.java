/*
 * Read-only access to the article_info table. It returns the article ids stored for a user
 * identifier, by default the current profile's. Errors are logged, and the ids read up to that
 * point are returned, possibly none.
 */
package cn.briletia.drivers.database;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.briletia.drivers.utils.ProfileHolder;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfoDao extends BaseDao {

    public ArticleInfoDao(Context context) {
        super(context);
    }

    public List getArticleIds() {
        return queryArticleIds(ProfileHolder.getInstance(context).getUserIdentifier(context));
    }

    /**
     * Synchronized on this DAO, so calls on the same instance run one at a time. Each id is added
     * as a Long.
     */
    public synchronized List queryArticleIds(String username) {
        String[] columns = new String[]{"article_id"};
        Cursor cursor = null;
        // Concatenating with "" turns a null identifier into the string "null" rather than passing
        // a null bind argument.
        String[] selectionArgs = new String[] { username + "" };
        List ids = new ArrayList();
        try {
            cursor = getDatabase().query("article_info", columns, "_user = ?", selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(cursor.getColumnIndex("article_id")));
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
        return ids;
    }

    @Override
    protected String getTableName() {
        return "article_info";
    }

    public static TableSchema TABLE = new TableSchema("article_info",
            "CREATE TABLE article_info(_id TEXT PRIMARY KEY , article_id LONG, _user TEXT)                                                                     ");
}
