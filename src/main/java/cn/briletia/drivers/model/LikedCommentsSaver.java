/*
 * A Runnable that hands the owner's liked-comment collection to the owner's comment store when
 * run.
 */
package cn.briletia.drivers.model;

/**
 * Lets the liked-comment keys be saved away from the calling thread.
 */
class LikedCommentsSaver implements Runnable {

    final ArticleUpdateManager owner;

    LikedCommentsSaver(ArticleUpdateManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Both fields are read when run is called, not at construction, so whatever likedComments
        // holds at that moment is saved.
        owner.commentStore.saveComments(owner.likedComments);
    }
}
