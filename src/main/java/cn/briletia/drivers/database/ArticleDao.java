/*
 * Stores articles as serialized JSON rows in the article table, one row per original id and user
 * identifier. insertAll upserts a batch in one transaction through saveArticles, then trims the
 * whole table to the 100 rows with the largest article_id. getArticle builds the same
 * id-plus-identifier key that saving writes, and deletes filter on the username column, so lookups
 * and deletes touch only the current profile's rows.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.model.json.Article;
import cn.briletia.drivers.utils.JsonBeanSerializer;
import cn.briletia.drivers.utils.ProfileHolder;

import java.util.Collections;
import java.util.List;

public class ArticleDao extends JsonBeanDao {
    public ArticleDao(Context context) {
        super(context);
    }

    //保存热点，id是热点id+用户登录标识符
    @Override
    public int insertAll(List beans) {
        int result = saveArticles(beans,
                ProfileHolder.getInstance(context).getUserIdentifier(context));

        // 超过100条时只保留article_id最大的100条
        String sql = "delete from " + getTableName()
                + " where (select count( _data ) from "
                + getTableName() + " )> 100 and _data in (select _data from "
                + getTableName() + " order by article_id desc limit (select count(_data) from "
                + getTableName() + ") offset 100 )  ";
        getDatabase().execSQL(sql);

        return result;
    }

    /**
     * Returns how many rows the batch added. Replacing an existing key leaves the count unchanged,
     * so saving 3 articles of which 2 are already stored returns 1. A null list or database
     * returns 0 without writing.
     */
    public int saveArticles(List beans, String username) {
        int rowDelta = 0;
        SQLiteDatabase db = getDatabase();
        if (beans != null && db != null) {
            db.beginTransaction();

            try {
                int countBefore = this.count();

                for (Article article : (List<Article>) beans) {

                    ContentValues contentValues = buildContentValues(article);
                    contentValues.put("_data",
                            JsonBeanSerializer.serialize(article));
                    contentValues.put("username", username);
                    contentValues.put("article_id", article.getArticle_id());
                    db.insertWithOnConflict(getTableName(), null,
                            contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }

                int countAfter = this.count();
                rowDelta = countAfter - countBefore;
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // Any exception, including an element that is not an Article, skips
                // setTransactionSuccessful. endTransaction then rolls back the whole batch and 0
                // is returned.
                Log.i("DBHandler", "Fail to insert(). ", e);
            } finally {
                db.endTransaction();
            }
        }
        return rowDelta;
    }

    // 保证会覆盖
    @Override
    protected ContentValues toContentValues(JSONBean bean) {
        return buildContentValues((Article) bean);
    }

    /**
     * The key concatenates original id and user identifier without a separator; for example, 42
     * and u7 give 42u7. CONFLICT_REPLACE in saveArticles overwrites rows on this key.
     */
    protected ContentValues buildContentValues(Article data) {
        ContentValues cv = new ContentValues();
        String username = ProfileHolder.getInstance(context).getUserIdentifier(context);
        cv.put("_id", data.getOriginal_id() + username);
        return cv;
    }

    /**
     * Looks up the same key that buildContentValues writes. Returns null when no row matches or
     * when any step throws.
     */
    public Article getArticle(long originalId) {
        Cursor cursor = null;
        Article articleInfo = null;
        try {
            String username = ProfileHolder.getInstance(context).getUserIdentifier(context);
            String[] columns = new String[]{"_id", "_data"};
            cursor = getDatabase().query(getTableName(), columns, "_id=?",
                    new String[]{originalId + username}, null, null, null);
            if (cursor.moveToNext())
                articleInfo = (Article) readBean(cursor);
        } catch (Exception e) {
            articleInfo = null;
            // ignore
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return articleInfo;
    }

    @Override
    protected Class getBeanClass() {
        return Article.class;
    }

    public void deleteByUser(String username){
        try {
            SQLiteDatabase db = getDatabase();
            String sql = "delete from " + getTableName() + " where username = ?";
            SQLiteStatement statement = db.compileStatement(sql);
            if (username == null)
                statement.bindNull(1);
            else
                statement.bindString(1, username);
            statement.execute();
            statement.close();
        } catch (Exception e) {
            Log.v("DBHandler", "deleteAll failed:", e);
        }
    }

    @Override
    protected String getTableName() {
        return "article";
    }

    /**
     * Goes through insertAll, so saving a single article can also trim the table.
     */
    public void saveArticle(Article article) {
        insertAll(Collections.singletonList(article));
    }

    /**
     * Unlike BaseDao.deleteAll, this clears only the rows of the current user identifier.
     */
    @Override
    public void deleteAll() {
        deleteByUser(ProfileHolder.getInstance(context).getUserIdentifier(context));
    }

    public static TableSchema TABLE = new TableSchema("article",
            "CREATE TABLE article(_id TEXT PRIMARY KEY , username TEXT, article_id LONG, _data TEXT )                                                                     ");
}
