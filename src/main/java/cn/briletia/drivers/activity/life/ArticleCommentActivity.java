/*
 * Shows the comments of one article in a paged, pull-to-refresh list and opens a dialog for
 * writing a new comment. PageableListView calls onLoadMore and onRefresh, which cancel each
 * other's task, set pageIndex and the refreshing flag, and then build a request through
 * createPageTask. That flag decides whether the request cursor is 0 or the id of the last loaded
 * comment, and CommentLoadCallback receives each page. The comment button shows the saved draft,
 * which is cleared after a successful post, and liked comments are saved each time the activity
 * pauses.
 */
package cn.briletia.drivers.activity.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.common.task.Task;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.json.CommentList.Comment;
import cn.briletia.drivers.task.api.SimpleRequestTask;
import cn.briletia.drivers.utils.AnalyticsUtils;
import cn.briletia.drivers.utils.AsyncTaskUtils;
import cn.briletia.drivers.utils.PullToRefreshUtils;
import cn.briletia.drivers.widget.PageableListView;
import cn.briletia.drivers.widget.PageableListener;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ArticleCommentActivity extends FrameActivity implements PageableListener {

    Context context;
    PageableListView commentList;
    private List<Comment> comments;
    private CommentAdapter adapter;
    /**
     * Read by createPageTask to choose the cursor, so onLoadMore and onRefresh set it before
     * building their task.
     */
    boolean refreshing;
    int pageIndex;
    private long articleId;
    private PullToRefreshListView listView;
    private View emptyView;
    private TextView makeCommentView;
    View netErrorView;


    /**
     * Only one load-more and one refresh task are kept; starting either cancels the other.
     */
    private Task loadMoreTask;
    private Task refreshTask;


    /**
     * The prompt shows the stored draft with a draft prefix, or a placeholder when the draft is
     * empty.
     */
    private void showDraft() {

        String draft = ArticleUpdateManager.getInstance(context).getCommentDraft();

        if (!StringUtils.isEmpty(draft)) {
            makeCommentView.setText("[草稿]" + draft);
        } else {
            makeCommentView.setText("想说点什么");
        }
    }

    private void openCommentDialog() {
        Intent intent = new Intent();
        intent.putExtra(CommentDialog.EXTRA_ARTICLE_ID, articleId);
        intent.setClass(this, CommentDialog.class);
        // The result comes back under request code 10 in onActivityResult.
        startActivityForResult(intent, 10);
    }

    /**
     * Exactly one of the list and the empty view is visible after each call.
     */
    void setEmptyVisible(boolean empty) {
        if (empty) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private Task createPageTask(int index) {
        List<Comment> comments = commentList.getItems();
        // The load-more path (refreshing false) passes the last loaded comment's id as the
        // cursor, e.g. 5123 when the list ends with comment 5123. The refresh path (refreshing
        // true) and an empty list pass 0. Pages hold 40 comments.
        int minCommentId = refreshing ? 0 : ((comments != null && !comments.isEmpty()) ? comments.get(comments.size() - 1).getComment_id() : 0);
        SimpleRequestTask task = new SimpleRequestTask(this, ApiRequests.getCommentsRequest(articleId, minCommentId, 40));
        task.setListener(new CommentLoadCallback(this, task));
        if (listView != null)
            PullToRefreshUtils.bindPullToRefresh(task, listView);
        return task;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_article_comment;
    }

    // number of comments currently in the list
    protected int getCommentCount() {
        List<Comment> comments = commentList.getItems();
        return comments != null ? comments.size() : 0;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();

        makeCommentView = (TextView) findViewById(R.id.make_comment);
        netErrorView = findViewById(R.id.net_error_tips);
        showDraft();

        makeCommentView.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_container);


        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listView.getLoadingLayoutProxy().setPullLabel("下拉查询");
        listView.getLoadingLayoutProxy().setRefreshingLabel("努力查询中，请耐心等待");
        listView.getLoadingLayoutProxy().setReleaseLabel("释放开始查询");


        listView.setOnRefreshListener(new ArticleCommentRefreshListener(this));

        comments = new ArrayList<Comment>();
        adapter = new CommentAdapter(this, comments);
        // The paging wrapper uses the ListView inside the pull-to-refresh widget and reports
        // paging to this activity; the loadMore call starts the first fetch.
        commentList = new PageableListView(listView.getRefreshableView());
        commentList.setAdapter(adapter);
        commentList.setListener(this);
        commentList.loadMore();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            // After a posted comment the list scrolls to the top, the draft is cleared, and the
            // list reloads.
            if (resultCode == RESULT_OK) {
                ListView listView = this.listView.getRefreshableView();
                if (listView != null) listView.setSelection(0);
                ArticleUpdateManager.getInstance(context).clearCommentDraft();
                showDraft();
                commentList.loadMore();
            } else {
                showDraft();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.make_comment:
                AnalyticsUtils.recordEvent(context, "COMMENT_LIST_MAKE_COMMENT");
                openCommentDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // context is assigned before super.onCreate and is used for manager calls in showDraft,
        // onActivityResult and onPause.
        context = this;
        // A missing extra leaves articleId at 0.
        articleId = getIntent().getLongExtra("extra_article_id", 0);
        super.onCreate(savedInstanceState);
        setTitle("车友评论");
    }

    @Override
    public void onLoadMore(PageableListView source, int pageIndex) {
        if (source == null) return;
        // A running refresh is cancelled so only the load-more result reaches the list.
        AsyncTaskUtils.cancelSafely(refreshTask);
        // A request for the same page index is dropped while the previous load-more task is still
        // running.
        if (!AsyncTaskUtils.isTaskFinished(loadMoreTask) && this.pageIndex == pageIndex) return;
        this.pageIndex = pageIndex;
        // Must be false before createPageTask so the last comment id becomes the cursor.
        refreshing = false;
        AsyncTaskUtils.cancelSafely(loadMoreTask);
        loadMoreTask = createPageTask(pageIndex);
        // Load-more results show no result message.
        loadMoreTask.setShowResultMessage(false);
        source.setFooterState(1);
        source.setAutoLoad(true);
        loadMoreTask.execute();
    }

    @Override
    public void onRefresh(PageableListView source, int pullDownIndex) {
        if (source == null) return;

        // Any load-more task is cancelled before the refresh check, even when the refresh is then
        // ignored.
        AsyncTaskUtils.cancelSafely(loadMoreTask);

        // Pull-to-refresh is ignored while an earlier refreshTask has not finished.
        if (!AsyncTaskUtils.isTaskFinished(refreshTask)) return;

        pageIndex = pullDownIndex;
        // With refreshing true the request uses cursor 0 regardless of what is loaded.
        refreshing = true;
        AsyncTaskUtils.cancelSafely(refreshTask);
        refreshTask = createPageTask(pullDownIndex);
        listView.setRefreshing(false);
        refreshTask.execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Liked comments are persisted every time the screen pauses.
        ArticleUpdateManager.getInstance(context).saveLikedComments();
    }
}
