package cn.briletia.drivers.model;

import cn.briletia.common.task.Task;
import cn.briletia.common.task.TaskListener;
import cn.briletia.drivers.model.json.ArticleUpdateList;

/**
 * Result handler for uploadUpdates(). Success clears pending updates in memory and in storage;
 * failure writes the sent batch back to storage.
 */
class ArticleUpdateCallback implements TaskListener {

    final ArticleUpdateManager owner;
    final ArticleUpdateList updates;

    ArticleUpdateCallback(ArticleUpdateManager articleupdatemanager, ArticleUpdateList articleupdatelist) {
        owner = articleupdatemanager;
        updates = articleupdatelist;
    }

    @Override
    public void onFailure(Task task, Object obj) {
        owner.updateStore.insertAll(updates);
    }

    @Override
    public void onSuccess(Task task, Object obj) {
        owner.updateMap.clear();
        owner.updateStore.deleteAll();
    }
}
