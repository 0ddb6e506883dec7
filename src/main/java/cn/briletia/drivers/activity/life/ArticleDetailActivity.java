/*
 * Shows an article received in the launching intent inside a web view screen, with a bottom bar
 * for favoriting and commenting and a title-bar share button that shows the share count.
 * afterCreate reads the article, wires the views and loads the favorite state from the local
 * article table. onResume reloads the comment count and the draft kept in ArticleUpdateManager.
 * Favoriting and commenting can detour through login or CommentDialog, and onActivityResult
 * resumes the flow using the two request codes. onDestroy clears the shared draft and anonymity
 * flag.
 */
package cn.briletia.drivers.activity.life;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briletia.common.cache.ImageCache;
import cn.briletia.common.http.NetworkUtils;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.VideoSupportWebViewActivity;
import cn.briletia.drivers.activity.profile.LoginActivity;
import cn.briletia.drivers.database.ArticleDao;
import cn.briletia.drivers.database.FavoriteArticleDao;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.model.json.Article;
import cn.briletia.drivers.task.api.FavoriteArticleTask;
import cn.briletia.drivers.utils.AnalyticsUtils;
import cn.briletia.drivers.utils.AsyncTaskUtils;
import cn.briletia.drivers.utils.DialogHelper;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.widget.CustomDialogClickListener;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareResult;

import java.io.File;
import java.io.Serializable;

public class ArticleDetailActivity extends VideoSupportWebViewActivity implements CustomDialogClickListener {

    /**
     * Intent key for the article; the value must be a Serializable Article, otherwise afterCreate
     * finishes the activity.
     */
    public static final String EXTRA_ARTICLE = "extra_article";
    private TextView commentLabel;
    private View bottomBar;
    private View commentContainer;
    private TextView commentCountText;
    private TextView shareCountText;
    /**
     * Stays null when the extra is missing or of another type; its favorite flag and its comment
     * and share counts are overwritten here to match the local cache and the user's actions.
     */
    Article article;
    private Context context;

    /**
     * Copied from article.isFavorite() in refreshFavoriteState; a tap requests the opposite state
     * by passing !favorite.
     */
    boolean favorite = false;
    private View favoriteBackground;
    private ImageView unfavoriteIcon;
    ImageView favoriteIcon;
    private View favoriteContainer;
    /**
     * Request codes that onActivityResult uses to tell a returning login apart from a returning
     * comment dialog.
     */
    private static int REQUEST_LOGIN = 100;
    private static int REQUEST_COMMENT = 101;
    private ArticleUpdateManager updateManager;
    FavoriteArticleDao favoriteDao;
    private FavoriteArticleTask favoriteTask;
    ArticleDao articleRepository;

    @Override
    protected boolean shouldShowBottomBar(){
        return false;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        commentLabel = (TextView)findViewById(R.id.tv_comment);
        favoriteIcon = (ImageView)findViewById(R.id.iv_favorate);
        favoriteBackground = findViewById(R.id.fl_favorate_background);
        favoriteContainer = findViewById(R.id.rl_favorate_container);
        unfavoriteIcon = (ImageView)findViewById(R.id.iv_unfavorate);
        commentCountText = (TextView)findViewById(R.id.tv_comment_count);
        bottomBar = findViewById(R.id.ll_bottom);
        commentContainer = findViewById(R.id.tv_commment_container);
        updateManager = ArticleUpdateManager.getInstance(this);
        Intent intent = getIntent();
        // A missing extra or a value of another type both leave article null.
        Serializable object = intent.getSerializableExtra(EXTRA_ARTICLE);
        if (object instanceof Article){
            article = (Article)object;
        }
        if (article == null){
            // finish() only schedules closing, so the calls below still run; setupShareButton and
            // refreshFavoriteState both skip their work when article is null.
            finish();
        }
        setupShareButton();
        refreshFavoriteState();
        commentContainer.setOnClickListener(this);
        commentLabel.setOnClickListener(this);
        favoriteBackground.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login resumes the favorite tap that triggered it, but only if the profile
        // now reports a logged-in user.
        if(requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            if (ProfileHolder.getInstance(this).isLoggedIn(this)) {
                startFavoriteToggle(!favorite);
            }
        } else if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK){
            Intent intent = new Intent();
            intent.setClass(ArticleDetailActivity.this, ArticleCommentActivity.class);
            intent.putExtra("extra_article_id", article.getArticle_id());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_favorate_background:
                AnalyticsUtils.recordEvent(this, "ARTICLE_DETAIL_FAVORITE");
                startFavoriteToggle(!favorite);
                break;
            case R.id.tv_commment_container:
                AnalyticsUtils.recordEvent(this, "ARTICLE_DETAIL_COMMENT_LIST");
                Intent intent = new Intent();
                intent.setClass(ArticleDetailActivity.this, ArticleCommentActivity.class);
                intent.putExtra("extra_article_id", article.getArticle_id());
                startActivity(intent);
                break;
            // R.id.share is the id that setupShareButton gives to the title button, so taps on the
            // share count arrive here.
            case R.id.share:
                AnalyticsUtils.recordEvent(this, "LIFE_ARTICLE_SHARE");
                showShareDialog();
                break;
            case R.id.tv_comment:
                AnalyticsUtils.recordEvent(this, "ARTICLE_DETAIL_MAKE_COMMENT");
                openCommentDialog();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The result comes back to onActivityResult under REQUEST_COMMENT.
     */
    private void openCommentDialog() {
        if (article != null){
            Intent intent = new Intent();
            intent.putExtra(CommentDialog.EXTRA_ARTICLE_ID, article.getArticle_id());
            intent.setClass(this, CommentDialog.class);
            startActivityForResult(intent, REQUEST_COMMENT);
        }
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, REQUEST_LOGIN);
        // Slides the login screen in from the bottom and gives this screen no exit animation.
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    @Override
    protected void onShareSuccess(String shareId, ShareResult result, String errorMsg) {
        super.onShareSuccess(shareId, result, errorMsg);
        recordShare(result, errorMsg);
    }

    /**
     * Counts the share through ArticleUpdateManager, then increments the local count and relabels
     * the button; for example, a share_count of 41 becomes 42 and shows "42 分享". It uses the
     * context field, which onCreate assigns.
     */
    void recordShare(ShareResult result, String errorMsg) {
        ArticleUpdateManager.getInstance(context).recordShare(article.getArticle_id());
        int share_count = article.getShare_count() + 1;
        shareCountText.setText(share_count + " 分享");
        article.setShare_count(share_count);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both DAOs are created before super.onCreate, because refreshFavoriteState, reached from
        // afterCreate, reads articleRepository.
        articleRepository = new ArticleDao(this);
        favoriteDao = new FavoriteArticleDao(this);
        super.onCreate(savedInstanceState);
        // afterCreate() finishes the activity when no article was passed
        if (article != null) {
            String text = article.getArticle_type_name();
            if (!StringUtils.isEmpty(text)){
                setTitle(text.trim());
            }
        }
        // Assigned after super.onCreate; only recordShare reads it, later, when a share completes.
        context = this;
    }

    /**
     * A user who is not logged in is sent to login first, and onActivityResult retries the toggle.
     * A new task starts only when isTaskFinished reports the previous one done, so taps made while
     * a request is running are dropped.
     */
    private void startFavoriteToggle(boolean newState){
        if(!ProfileHolder.getInstance(this).isLoggedIn(this)) {
            openLogin();
            return;
        }
        if (AsyncTaskUtils.isTaskFinished(favoriteTask)){
            favoriteTask = new FavoriteArticleTask(this, article.getArticle_id(), newState);
            favoriteTask.setListener(new FavoriteCallback(this, newState));
            favoriteTask.execute();
        }
    }

    private void setupShareButton() {
        // Hides any share view already in the layout, then adds a title button that reuses
        // R.id.share and carries the count text.
        View shareView = findViewById(R.id.share);
        if (shareView != null){
            shareView.setVisibility(View.GONE);
        }
        if (article != null){
            shareCountText = (TextView) addTitleButton(R.id.share,
                    View.inflate(this, R.layout.view_share_title, null));
            shareCountText.setText(article.getShare_count() + " 分享");
            String shareUrl = article.getShare_url();
            // With no share URL, the share button is hidden, so showShareDialog is never reached
            // from it.
            shareCountText.setVisibility(StringUtils.isEmpty(shareUrl) ? View.GONE : View.VISIBLE);
            shareCountText.setOnClickListener(this);
        }
    }

    /**
     * A locally stored copy, found by original id, overrides the favorite flag that came with the
     * intent. The filled icon shows only when the article is favorited, and the whole favorite
     * control is removed when favoriting is forbidden.
     */
    private void refreshFavoriteState(){
        if (article != null){
            Article cached = articleRepository.getArticle(article.getOriginal_id());
            if (cached != null){
                article.setFavorite(cached.isFavorite());
            }
            favorite = article.isFavorite();
            favoriteIcon.setVisibility(favorite ? View.VISIBLE : View.INVISIBLE);
            favoriteContainer.setVisibility(article.isForbid_favorite() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 1024 * 1024 * 10 = 10,485,760 bytes of application cache for the web view.
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 10);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
        // Without a network connection the web view prefers cached pages over a network load. This
        // is decided only once, when the views are set up.
        if ( !NetworkUtils.isNetworkConnected( this ) ) {
            webView.getSettings().setCacheMode( WebSettings.LOAD_CACHE_ELSE_NETWORK );
        }
    }

    @Override
    protected void showShareDialog() {
        if (isShareEnabled()){
            // Uses the article image from the local image cache when a file exists there;
            // otherwise the local path stays empty.
            File logoFile = ImageCache.getInstance().getFile(article.getImage_url());
            String localPhotoPath = "";
            if(logoFile != null && logoFile.exists()){
                localPhotoPath = logoFile.getAbsolutePath();
            }
            ShareContent content = new ShareContent(null, 0L);
            content.setTitle(article.getTitle())
                    .setSummary(article.getSummary())
                    .setUrl(article.getShare_url())
                    .setType(ShareEntity.Type.WEBVIEW)
                    .setImageByLocalRes(localPhotoPath);
            // The share token is the article id as a decimal string.
            content.setToken(article.getArticle_id() + "");
            DialogHelper.showShareDialog(this, content, true,
                    new ArticleShareCallback(ArticleDetailActivity.this, this, content.page, content.pageId));
        }
    }

    @Override
    protected void onDestroy() {
        // Draft and anonymity live in the shared ArticleUpdateManager instance, so they are
        // cleared here rather than being left for the next article.
        updateManager.clearCommentDraft();
        updateManager.setAnonymous(false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a comment count or draft saved by CommentDialog shows up on
        // return.
        refreshCommentState();
    }

    private void refreshCommentState() {
        if (article != null){
            // The bottom bar is made INVISIBLE rather than GONE when comments are forbidden, so it
            // keeps its space until updateBottomLayout changes its parameters.
            bottomBar.setVisibility(article.isForbid_comment() ? View.INVISIBLE : View.VISIBLE);
            int count = article.getComment_count();
            // The locally stored count, when a copy exists, replaces the intent's count and is
            // written back to article.
            Article cached = articleRepository.getArticle(article.getOriginal_id());
            if (cached != null){
                count = cached.getComment_count();
                article.setComment_count(count);
            }
            // Counts above 99 are capped for display: 120 shows "99+", while 7 shows "7".
            commentCountText.setText(count > 99 ? "99+" : count + "");
            String draft = updateManager.getCommentDraft();
            if (!StringUtils.isEmpty(draft)){
                commentLabel.setText("[草稿]" + draft);
            } else {
                commentLabel.setText("想说点什么");
            }
            updateBottomLayout();
        }
    }

    /**
     * Picks one of three layouts. When only commenting is forbidden, the favorite button is
     * centred at the bottom. When both are forbidden, the bar gets zero height. When only
     * favoriting is forbidden, the bar spans the full width at its natural height. When both are
     * allowed, the XML layout is left as it is.
     */
    private void updateBottomLayout() {
        if (article.isForbid_comment() && !article.isForbid_favorite()){
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // setMargins takes pixels, so the 10 and 19 bottom offsets below do not scale with
            // screen density.
            lps.setMargins(0, 0 , 0 , 10);
            favoriteBackground.setLayoutParams(lps);
            // The copy keeps the CENTER_HORIZONTAL and ALIGN_PARENT_BOTTOM rules; only the bottom
            // margin changes for the two icons.
            lps = new RelativeLayout.LayoutParams(lps);
            lps.setMargins(0 , 0 , 0 , 19);
            favoriteIcon.setScaleType(ImageView.ScaleType.CENTER);
            unfavoriteIcon.setScaleType(ImageView.ScaleType.CENTER);
            favoriteIcon.setLayoutParams(lps);
            unfavoriteIcon.setLayoutParams(lps);
        } else if (article.isForbid_comment() && article.isForbid_favorite()){
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,
                    0);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomBar.setLayoutParams(lps);
        } else if(!article.isForbid_comment() && article.isForbid_favorite()){
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT ,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.setMargins(0, 0, 0, 0);
            bottomBar.setLayoutParams(lps);
        }
    }

}
