package cn.briletia.drivers.model;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.json.ArticleUpdate;
import cn.briletia.drivers.model.json.ArticleUpdateList;

/**
 * Result handler for uploadUpdates(). Success takes the sent share counts off the pending updates,
 * in memory and in storage, and keeps what was recorded after the request was built; failure
 * writes the sent batch back to storage.
 */
class ArticleUpdateCallback implements TaskListener {

    final ArticleUpdateManager owner;
    final ArticleUpdateList updates;
    final int[] sentShares;

    ArticleUpdateCallback(ArticleUpdateManager owner, ArticleUpdateList updates) {
        this.owner = owner;
        this.updates = updates;
        // The request body was built from these counts; recordShare may raise them meanwhile.
        sentShares = new int[updates.size()];
        for (int i = 0; i < sentShares.length; i++) {
            sentShares[i] = ((ArticleUpdate) updates.get(i)).getShare_count();
        }
    }

    @Override
    public void onFailure(Task task, Object obj) {
        owner.updateStore.insertAll(updates);
    }

    @Override
    public void onSuccess(Task task, Object obj) {
        for (int i = 0; i < sentShares.length; i++) {
            ArticleUpdate update = (ArticleUpdate) updates.get(i);
            update.setShare_count(update.getShare_count() - sentShares[i]);
            // Only this very update leaves the map; a newer one for the article stays.
            if (update.getShare_count() <= 0 && owner.updateMap.get(update.getArticle_id()) == update) {
                owner.updateMap.remove(update.getArticle_id());
            }
        }
        owner.updateStore.deleteUpdates();
        owner.saveUpdates();
    }
}
