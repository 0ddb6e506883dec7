/*
 * Drives a home screen that first shows a cached copy of the latest life info for the selected
 * city and then refreshes it over the network. onCreate starts a silent new-message check,
 * registers a city-change receiver and calls loadCachedThenRefresh. fetchLifeInfo then runs a
 * LifeInfoTask and a global config task with their own callbacks. renderLifeInfo redraws the
 * service grid and banner from the lifeInfo field and restarts the auto-scroll runnable on the
 * shared Handler, which onDestroy removes. updateBottomGuide shows either the download container
 * or the marquee guide at the bottom, not both, and an opened guide stays hidden until a different
 * guidance id arrives.
 */
package cn.briletia.drivers.activity.life;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.briletia.common.location.LocationManager;
import cn.briletia.common.util.PackageUtils;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.BaseActivity;
import cn.briletia.drivers.activity.WebViewActivity;
import cn.briletia.drivers.activity.profile.MoreActivity;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.model.json.GlobalConfig;
import cn.briletia.drivers.model.json.LifeLatestInfo;
import cn.briletia.drivers.task.api.LifeInfoTask;
import cn.briletia.drivers.task.api.MessageListTask;
import cn.briletia.drivers.utils.GlobalConfigManager;
import cn.briletia.drivers.utils.PreferenceUtils;
import cn.briletia.drivers.utils.RedirectUtils;
import cn.briletia.drivers.widget.AlwaysMarqueeTextView;
import cn.briletia.drivers.widget.CirclePageIndicator;
import cn.briletia.drivers.widget.MetroHolder;
import cn.briletia.drivers.widget.loopviewpager.LoopViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

public class LifeActivity extends BaseActivity {
    // ====> UI declarations

    private MetroHolder metroHolder;

    // 滚动广告
    private View pageContainer;
    /**
     * Package-visible because BannerAutoScroll scrolls it directly.
     */
    LoopViewPager bannerPager;
    CirclePageIndicator pageIndicator;

    PullToRefreshScrollView scrollView;

    // 下载微车
    private LinearLayout downloadWeicheContainer;

    // 主页的底部banner
    private final String KEY_BOTTOM_GUIDE_ID = "key_life_page_bottom_guide_id";
    /**
     * Set by updateBottomGuide only when a global config exists; the guide's click listener is
     * attached only after shouldShowBottomGuide has found this non-null.
     */
    private GlobalConfig.SimpleGuidance bottomGuidance;
    private AlwaysMarqueeTextView bottomGuideText;

    private RelativeLayout netErrorContainer;

    ImageView newMessageIcon;

    // ==> 一些内部变量
    LifeLatestInfo lifeInfo;

    // 定位信息
    private LocationManager locationService;

    LifeInfoTask lifeInfoTask;

    private final String KEY_NEW_MESSAGE_VISIBLE = "key_new_message_visible";

    Context context;

    /**
     * Created in onCreate; BannerAutoScroll reposts on this same instance, so a single
     * removeCallbacks here cancels its pending run.
     */
    Handler handler;

    private MessageDao messageDao;

    private final int BANNER_SCROLL_DELAY = 3000;

    private final int ITEM_EXTRA_TAIL_LIMIT = 0;
    private final int ITEM_EXTRA_DRICENSE = 1;
    private final int ITEM_EXTRA_RESCUE_PHONE = 2;

    /**
     * Registered in onCreate through registerCityReceiver and unregistered in onDestroy. The two calls
     * must stay paired, because Android throws when unregistering a receiver that isn't
     * registered.
     */
    private BroadcastReceiver cityChangedReceiver = new LifeReceiver(this);

    /**
     * One shared instance, so removeCallbacks with it cancels a pending post whether it came from
     * renderLifeInfo or from the runnable itself.
     */
    Runnable bannerScrollRunnable = new BannerAutoScroll(this);

    private final int ITEM_VIEW_COUNT = 10;

    View[] itemViews = new View[ITEM_VIEW_COUNT];
    View[] extraViews = new View[2];

    /**
     * Created at field init; renderLifeInfo replaces its article list and reattaches it to the
     * pager on every render.
     */
    BannerPagerBaseAdapter bannerAdapter = new LifeBannerAdapter(this);

    /**
     * Starts at 0, so the first back press always falls far outside the 2000 ms window.
     */
    private long lastBackPressedTime = 0;

    @Override
    protected void afterCreate() {
        super.afterCreate();
        newMessageIcon = (ImageView) findViewById(R.id.iv_new_message);
        boolean shouldMsgVisible = PreferenceUtils.getBoolean(this, KEY_NEW_MESSAGE_VISIBLE);
        newMessageIcon.setVisibility(shouldMsgVisible ? View.VISIBLE : View.GONE);

        downloadWeicheContainer = (LinearLayout) this.findViewById(R.id.ll_download_weiche_container);

        pageContainer = findViewById(R.id.page_container);

        locationService = LocationManager.getInstance(this);

        metroHolder = (MetroHolder) findViewById(R.id.metro);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        bannerPager = (LoopViewPager) findViewById(R.id.pager);
        bannerPager.setScrollDuration(600);
        netErrorContainer = (RelativeLayout) findViewById(R.id.net_error_container);
        netErrorContainer.setOnClickListener(this);
        bannerPager.setOnPageChangeListener(new BannerPageChangeListener(this));

        setupRefreshLayout();

        bottomGuideText = (AlwaysMarqueeTextView) this.findViewById(R.id.text_bottom_guide);
    }

    private void setupRefreshLayout() {
        scrollView.getLoadingLayoutProxy().setPullLabel("下拉更新");
        scrollView.getLoadingLayoutProxy().setRefreshingLabel("更新中，请耐心等待");
        scrollView.getLoadingLayoutProxy().setReleaseLabel("释放开始更新");
        Drawable refreshIcon = getResources().getDrawable(R.drawable.ic_ptr_rotate_gray);
        scrollView.getLoadingLayoutProxy().setLoadingDrawable(refreshIcon);
        scrollView.setOnRefreshListener(new PullToRefreshListener(this));
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // Two presses within 2000 ms exit: a press at 10000 stores that time and toasts, one at
        // 11500 (1500 apart) exits, while one at 12500 would store the new time and toast again.
        if (now - lastBackPressedTime < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressedTime = now;
            TextToast.createText(this, "再按一次退出司机招募", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_settings:
            // Persisting false keeps the dot hidden on later launches too, since afterCreate reads
            // the same key.
            newMessageIcon.setVisibility(View.GONE);
            PreferenceUtils.putBoolean(this, KEY_NEW_MESSAGE_VISIBLE, false);
            startActivity(new Intent(this, MoreActivity.class));
            break;
        case R.id.text_bottom_guide:
            openWebPage(bottomGuidance.getHead(), bottomGuidance.getUrl());
            bottomGuideText.setVisibility(View.GONE);
            // Storing the id marks this guidance as seen, because shouldShowBottomGuide compares
            // the current id against it.
            PreferenceUtils.putInt(context, KEY_BOTTOM_GUIDE_ID, bottomGuidance.getGuidance_id());
            break;
        case R.id.net_error_container:
            loadCachedThenRefresh();
            break;
        case R.id.iv_download_weiche:
            openWeicheApp();
            break;
        case R.id.iv_close_ad:
            downloadWeicheContainer.setVisibility(View.GONE);
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        messageDao = new MessageDao(this);
        checkNewMessages();
        registerCityReceiver();
        // loadCachedThenRefresh reads locationService, scrollView and the banner views assigned in
        // afterCreate, so those must be set by the time this line runs.
        loadCachedThenRefresh();
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable first stops BannerAutoScroll from firing and reposting itself
        // after the screen is gone; the unregister below pairs with registerCityReceiver in
        // onCreate.
        handler.removeCallbacks(bannerScrollRunnable);
        unregisterCityReceiver();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only at creation.
        ArticleUpdateManager.getInstance(context).uploadUpdates();
    }

    final void onPullRefresh() {
        fetchLifeInfo();
    }

    final void loadCachedThenRefresh() {
        // This task is used only to read the cache and is never executed; fetchLifeInfo cancels
        // it, because its status is PENDING rather than FINISHED, and then replaces it.
        lifeInfoTask = new LifeInfoTask(this, locationService.getSelectedCity(true, true).getCityId());
        LifeLatestInfo latest = lifeInfoTask.getCachedLifeInfo();
        // With no cache the screen keeps its current state until the network result arrives.
        if (latest != null) {
            this.lifeInfo = latest;
            renderLifeInfo();
        }
        fetchLifeInfo();
    }

    private void fetchLifeInfo() {
        // Shows the refresh spinner whether the load came from a pull, a tap on the error view or
        // startup.
        scrollView.setRefreshing(true);

        // An older load that is still pending or running is cancelled before the new one starts.
        if (lifeInfoTask != null && lifeInfoTask.getStatus() != AsyncTask.Status.FINISHED) {
            lifeInfoTask.cancel(true);
        }

        lifeInfoTask = new LifeInfoTask(this, locationService.getSelectedCity(true, true).getCityId());
        lifeInfoTask.setCacheFlags(true, true);
        lifeInfoTask.setListener(new LifeLoadCallback(this));
        lifeInfoTask.execute();

        // The global config is requested on every refresh, separately from the life info task and
        // with its own callback.
        GlobalConfigManager.getInstance(this).startConfigTask(true, new GlobalConfigCallback(this));
    }

    final void renderLifeInfo() {
        // A null lifeInfo means nothing cached or fetched, so the error view is shown and the
        // banner gets an empty article list with swiping disabled.
        if (lifeInfo == null) {
            netErrorContainer.setVisibility(View.VISIBLE);
            ArrayList articles = new ArrayList();
            this.bannerAdapter.setArticles(articles);
            this.bannerPager.setAdapter(bannerAdapter);
            this.bannerPager.setScrollingEnable(false);
        } else {
            netErrorContainer.setVisibility(View.GONE);
            this.bannerPager.setScrollingEnable(true);
            metroHolder.setMetroData(lifeInfo.getService_groups());
            List articles = lifeInfo.getBanner();
            this.bannerAdapter.setArticles(articles);
            this.bannerPager.setAdapter(bannerAdapter);
            this.bannerPager.setCurrentItem(0);
            // An empty banner list hides the whole banner area; a single article keeps it visible
            // but not swipeable.
            if (articles != null && !articles.isEmpty()) this.pageContainer.setVisibility(View.VISIBLE);
            else this.pageContainer.setVisibility(View.GONE);
            if (articles != null && articles.size() <= 1) this.bannerPager.setScrollingEnable(false);
            // Removing before posting keeps a single auto-scroll chain. If a cached and a network
            // render both posted, each post would repost itself and the banner would advance twice
            // every 3000 ms.
            handler.removeCallbacks(bannerScrollRunnable);
            handler.postDelayed(bannerScrollRunnable, BANNER_SCROLL_DELAY);
        }
    }

    private void openWebPage(String title, String url) {
    	Intent intent = new Intent(this, WebViewActivity.class);
    	intent.putExtra("extra_title", title);
    	intent.putExtra("extra_url", url);
    	startActivity(intent);
    }

    private void registerCityReceiver() {
        // The action string must match the one broadcast when the selected city changes, or the
        // receiver never fires.
        IntentFilter filter = new IntentFilter("action.briletia.selected_city_changed");
        registerReceiver(cityChangedReceiver, filter);
    }

    private void unregisterCityReceiver() {
        unregisterReceiver(cityChangedReceiver);
    }

    private void checkNewMessages() {
        // Passes the largest locally stored message id and turns off progress and result messages,
        // so the check runs without visible UI.
        MessageListTask task = new MessageListTask(this, messageDao.getMaxId());
        task.setTimeRange(-1, -1);
        task.setShowProgress(false);
        task.setShowResultMessage(false);
        task.setListener(new NewMessageCallback(this, task));
        task.execute();
    }

    // ==> 处理主页底部的引导内容

    final void updateBottomGuide() {
        // Without a global config both bottom views are left as they are.
        if (GlobalConfigManager.getInstance(context).getGlobalConfig() != null) bottomGuidance = GlobalConfigManager.getInstance(context)
                .getGlobalConfig().getLife_homepage_guidance();
        else return;

        // A bottom ad takes precedence: its container is shown and the marquee guide is hidden,
        // whatever the guidance says.
        if (GlobalConfigManager.getInstance(this).getBottomAd() != null) {
            downloadWeicheContainer.setVisibility(View.VISIBLE);
            bottomGuideText.setVisibility(View.GONE);
        } else {
            downloadWeicheContainer.setVisibility(View.GONE);
            if (shouldShowBottomGuide()) {
                bottomGuideText.setText(bottomGuidance.getContent());
                bottomGuideText.setOnClickListener(this);
                bottomGuideText.setVisibility(View.VISIBLE);
            } else bottomGuideText.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowBottomGuide() {
        if (bottomGuidance == null) return false;

        // A guidance counts as new when its id differs from the stored one, with -1 when nothing
        // is stored: stored 5 with id 5 hides it, while id 6 shows it again.
        boolean isNew = bottomGuidance.getGuidance_id() != PreferenceUtils.getInt(context, KEY_BOTTOM_GUIDE_ID, -1);

        // On the path from updateBottomGuide the container was just set GONE, so the isShown check
        // passes there.
        return isNew && bottomGuidance.isTimeValid() && !downloadWeicheContainer.isShown();
    }

    private void openWeicheApp() {
        // Launches the package when it is installed; otherwise opens a web page in its place.
        boolean appInstalled = PackageUtils.isAppInstalled(this, "cn.briletia.martin");
        if (appInstalled) {
            PackageManager packageManager = getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage("cn.briletia.martin");
            startActivity(launchIntent);
        } else RedirectUtils.openUrl(this, "http://www.carapp.example");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_life;
    }

}
