/*
 * Shared store of pending article share updates, liked-comment keys, a comment draft, an anonymous
 * flag and tail-limit cities. recordShare bumps a per-article ArticleUpdate in updateMap and
 * rewrites the whole map to updateStore. uploadUpdates sends a snapshot of the map, and
 * ArticleUpdateCallback then subtracts what was sent or writes the batch back on failure.
 * markLiked and unmarkLiked only edit the in-memory list; saveLikedComments hands the manager to a
 * LikedCommentsSaver. The draft and the anonymous flag live only in memory.
 */
package cn.briletia.drivers.model;

import android.content.Context;
import android.util.LongSparseArray;

import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.database.ArticleInfoDao;
import cn.briletia.drivers.database.ArticleUpdateDao;
import cn.briletia.drivers.database.CommentDao;
import cn.briletia.drivers.model.json.ArticleUpdate;
import cn.briletia.drivers.model.json.ArticleUpdateList;
import cn.briletia.drivers.task.api.StaleCacheTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder for pending article updates, liked-comment keys and the tail-limit city list, loaded from
 * local stores the first time it is created.
 */
public class ArticleUpdateManager {

    private static ArticleUpdateManager instance;
    CommentDao commentStore;
    ArticleUpdateDao updateStore;
    /**
     * Holds one ArticleUpdate per article id; ArticleUpdateCallback, in the same package, reads
     * and removes entries directly.
     */
    LongSparseArray updateMap;
    private Context appContext;
    private ArticleInfoDao articleInfoStore;
    private String commentDraft;
    private boolean anonymous;
    List likedComments;
    private List tailLimitCities;
    private List articleIds;

    private ArticleUpdateManager(Context context) {
        appContext = context.getApplicationContext();
        articleInfoStore = new ArticleInfoDao(appContext);
        commentStore = new CommentDao(appContext);
        updateStore = new ArticleUpdateDao(appContext);
        articleIds = articleInfoStore.getArticleIds();
        likedComments = commentStore.getComments();
        updateMap = new LongSparseArray();
        // Load the stored pending updates, keyed by article id
        for (ArticleUpdate update : (Iterable<ArticleUpdate>) updateStore.getUpdates()) {
            updateMap.put(update.getArticle_id(), update);
        }
    }

    /**
     * The context matters only on the first call, and its application context is what gets kept;
     * later calls return the existing instance and ignore the argument.
     */
    public static ArticleUpdateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ArticleUpdateManager.class) {
                if (instance == null) {
                    instance = new ArticleUpdateManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Replaces the contents in place, so a list handed out earlier by getTailLimitCities sees the
     * new cities. For example, current [A, B] and input [C] leave [C] in the same list object.
     */
    public List replaceTailLimitCities(List list) {
        // A null or empty list leaves the current cities untouched and returns them.
        if (list == null || list.size() == 0) {
            return getTailLimitCities();
        }
        getTailLimitCities().clear();
        getTailLimitCities().addAll(list);
        return tailLimitCities;
    }

    /**
     * Writes every map value in one insertAll call. An empty map writes nothing, and stored rows
     * are never deleted here.
     */
    public void saveUpdates() {
        int i;
        if (updateMap.size() <= 0) {
            return;
        }
        ArticleUpdateList list = new ArticleUpdateList();
        for (i = 0; i < updateMap.size(); i++) {
            list.add((ArticleUpdate) updateMap.valueAt(i));
        }

        updateStore.insertAll(list);
    }

    /**
     * A first share creates an update with count 1, and each later share adds 1 to that same
     * object; three shares of article 5 give count 3. Every call rewrites the whole map to the
     * store.
     */
    public void recordShare(long articleId) {
        ArticleUpdate update;
        int keyIndex = updateMap.indexOfKey(articleId);
        if (keyIndex >= 0) {
            update = (ArticleUpdate) updateMap.get(articleId);
            update.setShare_count(update.getShare_count() + 1);
        } else {
            update = new ArticleUpdate();
            update.setArticle_id(articleId);
            update.setShare_count(1);
        }
        updateMap.put(articleId, update);
        saveUpdates();
    }

    public void setCommentDraft(String commentDraft) {
        this.commentDraft = commentDraft;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public boolean isLiked(long articleId, int commentId) {
        // The key is the article and comment ids joined as text, e.g. 12 and 3 give "123".
        return likedComments.contains(articleId + "" + commentId);
    }

    /**
     * The list holds the map's own ArticleUpdate objects, not copies, so ArticleUpdateCallback's
     * subtraction changes the map's entries. Nothing is sent when the map is empty.
     */
    public void uploadUpdates() {
        if (updateMap.size() > 0) {
            ArticleUpdateList updates = new ArticleUpdateList();
            for (int i = 0; i < updateMap.size(); i++) {
                updates.add((ArticleUpdate) updateMap.valueAt(i));
            }
            StaleCacheTask task = new StaleCacheTask(appContext, ApiRequests.updateArticlesRequest(updates));
            task.setListener(new ArticleUpdateCallback(this, updates));
            task.execute(new Void[0]);
        }
    }

    /**
     * Checks first so this method never adds a key twice.
     */
    public void markLiked(long articleId, int commentId) {
        if (!isLiked(articleId, commentId)) {
            likedComments.add(articleId + "" + commentId);
        }
    }

    /**
     * Creates the list lazily, so callers never get null.
     */
    public List getTailLimitCities() {
        if (tailLimitCities == null)
            tailLimitCities = new ArrayList();
        return tailLimitCities;
    }

    /**
     * One remove is enough, because markLiked never adds a duplicate key.
     */
    public void unmarkLiked(long articleId, int commentId) {
        if (isLiked(articleId, commentId)) {
            likedComments.remove(articleId + "" + commentId);
        }
    }

    /**
     * Each call starts a new thread for the saver and returns without waiting for it.
     */
    public void saveLikedComments() {
        (new Thread(new LikedCommentsSaver(this))).start();
    }

    /**
     * Null until setCommentDraft or clearCommentDraft is called.
     */
    public String getCommentDraft() {
        return commentDraft;
    }

    public void clearCommentDraft() {
        // Clears the draft by setting an empty string, not null.
        setCommentDraft("");
    }

    public boolean isAnonymous() {
        return anonymous;
    }

}
