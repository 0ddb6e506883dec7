/*
 * Keeps serialized ArticleUpdate beans per user in the article_update table. toContentValues casts
 * the bean to ArticleUpdate and supplies the user-scoped key and the _user column. Reads and
 * deletes filter on _user, and getUpdates and deleteUpdates use the current profile identifier.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.model.json.ArticleUpdate;
import cn.briletia.drivers.model.json.ArticleUpdateList;
import cn.briletia.drivers.utils.ProfileHolder;

public class ArticleUpdateDao extends JsonBeanDao {
    public ArticleUpdateDao(Context context) {
        super(context);
    }


    @Override
    protected ContentValues toContentValues(JSONBean bean) {
        return buildContentValues((ArticleUpdate) bean);
    }

    /**
     * _id is the user joined with the article id, so each user keeps one row per article and
     * saving one user's update leaves another user's row for the same article in place.
     */
    protected ContentValues buildContentValues(ArticleUpdate data) {
        ContentValues cv = new ContentValues();
        String username = ProfileHolder.getInstance(context).getUserIdentifier(context);
        cv.put("_id", username + ":" + data.getArticle_id());
        cv.put("_user", username);
        return cv;
    }

    /**
     * Returns every stored update for the given user, in no defined order; the cursor handed to
     * readBean carries _user and _data. On an error, it logs and returns the updates read so far,
     * possibly none.
     */
    public ArticleUpdateList queryUpdates(String username) {
        ArticleUpdateList updates = new ArticleUpdateList();
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"_user", "_data"};
            cursor = getDatabase().query(getTableName(), columns, "_user=?",
                    new String[]{username}, null, null, null);
            while (cursor.moveToNext()) {
                ArticleUpdate update = (ArticleUpdate)readBean(cursor);
                updates.add(update);
            }
        } catch (Exception e) {
            Log.v("DBHandler", "", e);
        } finally {
            if (cursor != null)
                try {
                    cursor.close();
                } catch (Exception ignore) {
                }
        }
        return updates;
    }

    @Override
    protected Class getBeanClass() {
        return ArticleUpdate.class;
    }

    /**
     * Deletes the current user's rows only; other users' updates stay stored. Failures are logged
     * and ignored.
     */
    public void deleteUpdates() {
        try {
            getDatabase().delete(getTableName(), "_user = ?",
                    new String[]{ProfileHolder.getInstance(context).getUserIdentifier(context)});
        } catch (Exception e) {
            Log.v("DBHandler", "deleteUpdates failed:", e);
        }
    }

    /**
     * Same as queryUpdates for the current profile identifier, which is also the identifier used
     * in the keys written when saving.
     */
    public ArticleUpdateList getUpdates() {
        return queryUpdates(ProfileHolder.getInstance(context).getUserIdentifier(context));
    }

    @Override
    protected String getTableName() {
        return "article_update";
    }

    public static TableSchema TABLE = new TableSchema("article_update",
            "CREATE TABLE article_update(_id LONG PRIMARY KEY , _user TEXT, _data TEXT )                                                                     ");
}
