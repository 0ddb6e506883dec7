package cn.briletia.drivers.model;

/**
 * Lets the processed keys be saved away from the calling thread.
 */
class UpdateSyncTask implements Runnable {

    final ArticleUpdateManager owner;

    UpdateSyncTask(ArticleUpdateManager articleupdatemanager) {
        owner = articleupdatemanager;
    }

    @Override
    public void run() {
        owner.remoteStore.saveComments(owner.processedKeys);
    }
}
