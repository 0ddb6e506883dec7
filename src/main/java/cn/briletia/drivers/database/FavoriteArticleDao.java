/*
 * Stores favorite articles in their own table, reusing the inherited article handling. Each row is
 * keyed by the article's original id joined with the current user's identifier, so every user
 * keeps a separate copy of the same article.
 */
package cn.briletia.drivers.database;

import android.content.ContentValues;
import android.content.Context;

import cn.briletia.common.json.JSONBean;
import cn.briletia.drivers.model.json.Article;
import cn.briletia.drivers.utils.ProfileHolder;

//收藏表数据读写类.继承至ArticleDao.
public class FavoriteArticleDao extends ArticleDao {

    //收藏表.
    public static TableSchema favoriteArticleTable = new TableSchema("favorite_article",
            "CREATE TABLE favorite_article(_id TEXT PRIMARY KEY " +
                    ", username TEXT" +
                    ", article_id LONG" +
                    ", _data TEXT " +
                    ")" +
                    "                                                                     ");

    public FavoriteArticleDao(Context context) {
        super(context);
    }

    @Override
    protected ContentValues toContentValues(JSONBean bean) {
        return buildContentValues((Article) bean);
    }

    /**
     * Only the _id key is set here. For original id 123 and user identifier u1, the key is
     * "123u1".
     */
    @Override
    protected ContentValues buildContentValues(Article article) {
        ContentValues values = new ContentValues();
        String username = ProfileHolder.getInstance(context).getUserIdentifier(context);
        values.put("_id", article.getOriginal_id() + username);
        return values;
    }

    @Override
    protected String getTableName() {
        return "favorite_article";
    }

    public void deleteById(long originalId) {
        String username = ProfileHolder.getInstance(context).getUserIdentifier(context);
        String whereClause = "_id=?";
        // Builds the key the same way as buildContentValues, so it matches the row saved for the
        // current user.
        String[] whereArgs = new String[]{originalId + username};
        getDatabase().delete(getTableName(), whereClause, whereArgs);
    }

    /*
    * 如果该文章在表中已存在且为收藏状态,就用最新的内容重新保存.
    * */
    public void updateIfFavorite(Article article) {
        // A null article is ignored. Otherwise the stored copy must exist and report itself as
        // favorite before the new content is saved.
        if (article != null) {
            Article existArticle = getArticle(article.getOriginal_id());
            if (existArticle != null && existArticle.isFavorite()) {
                saveArticle(article);
            }
        }
    }

}
