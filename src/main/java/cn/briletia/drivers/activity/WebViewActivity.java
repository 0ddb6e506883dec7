/*
 * Hosts one web page inside the app's frame (title bar, progress bar, error view, close button)
 * and lets the page call native features. Start-up and back-navigation pass URLs to the
 * WebViewClient through loadUrlWithClient. navigateTo then routes a URL by scheme: bridge URLs
 * fetch the session, share, close or open a redirect screen; network URLs get their placeholders
 * filled and load; other schemes open a redirect activity or the browser. Answers go back to the
 * page through invokeJs, which builds a javascript: URL from escaped string arguments. File
 * uploads keep a pending ValueCallback, show a gallery/camera chooser and complete the callback in
 * onActivityResult.
 */
package cn.briletia.drivers.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.briletia.common.useragent.UserAgentUtils;
import cn.briletia.common.util.BrowserUtils;
import cn.briletia.common.util.LogUtil;
import cn.briletia.common.widget.TextToast;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.api.ApiRequests;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.task.DownloadTask;
import cn.briletia.drivers.utils.DialogHelper;
import cn.briletia.drivers.utils.PreferenceUtils;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.utils.RedirectUtils;
import cn.briletia.drivers.utils.UriUtils;
import cn.briletia.drivers.utils.UrlTemplateUtils;
import cn.briletia.drivers.widget.TextLoadingDialog;
import cn.briletia.share.ShareCallback;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareManager;
import cn.briletia.share.ShareResult;
import cn.briletia.share.ShareSender;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The clients and the share, progress and view hooks are protected, so a subclass can replace the
 * page handling while keeping the bridge.
 */
public class WebViewActivity extends FrameActivity {

    private static final String TAG = "WebViewActivity";

    /**
     * Intent extra keys. onCreate reads them, and so do getHomeActivityClass, getExitAnimation and
     * showShareDialog.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_SHARE_ENABLED = "extra_share_enabled";
    public static final String EXTRA_SHARE_CONTENT = "extra_share_content";
    public static final String EXTRA_USE_SLIDE_ANIMATION = "extra_use_slide_animation";
    public static final String EXTRA_BACK_TO_MAIN_ENABLED = "extra_back_to_main_enabled";
    public static final String EXTRA_WEB_TEST_DATA = "extra_web_test_data";

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ERROR = 2;
    public static final int STATE_SUCCESS = 3;
    public static final int STATE_CANCELLED = 4;
    /**
     * Request code for screens started by handlePopup and navigateTo. When that result comes back,
     * onActivityResult runs handleBackUrl.
     */
    public static final int REQUEST_REDIRECT = 1;

    // Scheme
    private static final String SCHEME_WEBVIEW = "bd-webview";
    private static final String SCHEME_WEIXIN = "weixin";

    /**
     * These schemes are compared case-insensitively with the parsed scheme in navigateTo.
     * SCHEME_MARTIN also builds the redirect URI in handlePopup.
     */
    private static final String SCHEME_MARTIN = "bd-martin";

    /**
     * Sent as a serializable extra. When present, onCreate loads mTestUrl in place of EXTRA_URL
     * and initViews applies mTestCacheMode.
     */
    public static class WebTestData implements Serializable {
        private static final long serialVersionUID = 6676492033059634904L;
        public String mTestUrl;
        public String mTestInjectedJsUrl;
        public int mTestCacheMode = WebSettings.LOAD_DEFAULT;

        @Override
        public String toString() {
            return "WebTestData [mTestUrl=" + mTestUrl + ", mTestInjectedJsUrl="
                    + mTestInjectedJsUrl + ", mTestCacheMode=" + mTestCacheMode + "]";
        }
    }

    protected WebView webView;

    /** The windows that pages opened; their loads go to webView, and they are destroyed with it. */
    private final List<WebView> popupWebViews = new ArrayList<>();

    private View shareButton;

    private View closeButton;

    /**
     * 错误提示View
     */
    View errorPageView;

    /**
     * onCreate replaces this with a Handler on the main looper. Every progress runnable is posted
     * here, and scheduleProgress clears it first.
     */
    Handler progressHandler = new Handler();

    /**
     * Set by showErrorPage. Cleared when the error view is tapped to reload.
     */
    boolean showingError = false;

    /**
     * Highest progress shown for the current load. updateProgress only moves it forward, and
     * resetProgress zeroes it before each new network load.
     */
    private int progress = 0;

    private Dialog loadingDialog;

    Context context;

    WebTestData testData;

    String url;

    /**
     * Taken from the "back" query parameter of a popup bridge call. handleBackUrl uses it once
     * when the redirect screen returns.
     */
    private String backUrl; // 空表示不接受返回

    /**
     * uriCallback serves the pre-Lollipop openFileChooser calls and uriArrayCallback serves
     * onShowFileChooser. Each is set to null after it is answered, so a callback gets one value.
     */
    ValueCallback uriCallback;
    ValueCallback uriArrayCallback;
    /**
     * These compile to constants and are case labels in onActivityResult, so they must stay
     * distinct from REQUEST_REDIRECT (1).
     */
    private final int cameraRequestCode = 10;
    private final int fileRequestCode = 11;

    /**
     * The main WebView and every popup window share this client.
     */
    protected WebViewClient webViewClient = new WebPageClient(this);
    private WebChromeClient chromeClient = new InternalWebChromeClient();

    Runnable timeoutTask = new WebTimeoutRunnable(this);

    /**
     * file: URI of the photo target. It is the fallback result when the camera returns no data
     * path.
     */
    private String cameraFilePath;

    /**
     * The path is saved before launch because the camera writes to EXTRA_OUTPUT, and the result
     * intent may not carry the image location.
     */
    void launchCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = createImageFile();
        cameraFilePath = "file:" + file.getAbsolutePath();
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(cameraIntent, cameraRequestCode);
    }

    /**
     * The directory is created if needed. The name is the current time in milliseconds plus
     * ".jpg", so two shots in the same millisecond get the same name.
     */
    private File createImageFile() {
        String imageDir = PreferenceUtils.imageDir;
        File imageDirFile = new File(imageDir);
        if (!imageDirFile.exists()) {
            imageDirFile.mkdirs();
        }
        String imageFileName = System.currentTimeMillis() + ".jpg";
        return new File(imageDirFile, imageFileName);
    }

    /**
     * Any image type through ACTION_GET_CONTENT. The pick comes back under fileRequestCode.
     */
    void openGallery() {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(pickIntent, fileRequestCode);
    }

    /**
     * The two items are passed in this order to ChooserClickListener. Cancelling the dialog goes
     * to FileChooserCancelListener instead.
     */
    private void showImageSourceDialog() {
        CharSequence[] items = {"手机相册", "相机拍摄"};
        AlertDialog d = new AlertDialog.Builder(this).setItems(items, new ChooserClickListener(this)).create();
        d.setOnCancelListener(new FileChooserCancelListener(this));
        d.show();
    }

    /**
     * Zeroes both the field and the bar, so updateProgress accepts the new load's values from the
     * start.
     */
    private void resetProgress() {
        progress = 0;
        super.setLoadingProgress(0);
    }

    /**
     * shareButton is null when sharing was not enabled in onCreate, hence the check.
     */
    void showErrorPage() {
        showingError = true;
        if (shareButton != null) {
            shareButton.setVisibility(View.INVISIBLE);
        }
        errorPageView.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog is created once and reused. The finishing checks and the try guard stop a dialog
     * from being shown on a closing window, where show can throw.
     */
    private void showLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new TextLoadingDialog(this);
                loadingDialog.setCancelable(true);
                loadingDialog.setOnCancelListener(new BackCancelListener(this));
            }

            if (!loadingDialog.isShowing() && !isFinishing()) {
                try {
                    loadingDialog.show();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Uses the same guards as showLoadingDialog. A dialog that was never created or is not showing
     * is left alone.
     */
    final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Forces a session refresh through ProfileHolder and reports to SessionReloadCallback.
     */
    private void refreshUserState() {
        ProfileHolder.getInstance(this).refreshSession(this, true, new SessionReloadCallback(this));
    }

    private void handleBackUrl() {
        if (!UrlTemplateUtils.isEmpty(backUrl)) {
            String backTarget = backUrl;
            if (backTarget.startsWith("reload")) {
                loadUrlWithClient(url);

            } else if (URLUtil.isNetworkUrl(backTarget)) {
                loadUrlWithClient(backTarget);

            } else if (backTarget.startsWith("func://")) {
                String func = backTarget.substring("func://".length());
                invokeJs(func);

            }

            backUrl = null;
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed, and then only a
     * toast is shown.
     */
    private void openWeixin() {
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            startActivity(intent);
        } else {
            TextToast.showText(this, "您的手机未安装微信").show();
        }
    }

    /**
     * Calls super.onBackPressed so the WebView history check in this class's override is skipped.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Reverse of the channel mapping in performShare. A null or unknown result gives "".
     */
    private String getChannelName(ShareResult sr) {
        return sr == ShareResult.TIMELINE ? "timeline"
                : sr == ShareResult.QQ ? "qq"
                : sr == ShareResult.SINA_WEIBO ? "sinaweibo"
                : sr == ShareResult.WECHAT_MSG ? "wechatmsg"
                : "";
    }

    /**
     * Pre-Lollipop path. The resolved path of the returned URI wins, and for the camera the saved
     * cameraFilePath is the fallback. On cancel, or when no path resolves, null is delivered so
     * the page's upload request still ends.
     */
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        if (resultCode == RESULT_OK) {
            String realPath = data == null ? null : UriUtils.getPath(this, data.getData());
            if (realPath != null) {
                String urlPath = "file:" + realPath;
                result = Uri.parse(urlPath);
            }
            if (result == null && requestCode == cameraRequestCode && cameraFilePath != null) {
                result = Uri.parse(cameraFilePath);
            }
        }
        LogUtil.debug("on result =" + result);
        if (uriCallback != null) {
            uriCallback.onReceiveValue(result);
            uriCallback = null;
        }
    }

    /**
     * Lollipop and later use the same rules as handleFileChooserResult, but the result is an array
     * of one Uri, or null.
     */
    private void handleUriArrayResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            String realPath = data == null ? null : UriUtils.getPath(this, data.getData());
            if (realPath != null) {
                String urlPath = "file:" + realPath;
                results = new Uri[]{Uri.parse(urlPath)};
            }
            if (results == null && requestCode == cameraRequestCode && cameraFilePath != null) {
                results = new Uri[]{Uri.parse(cameraFilePath)};
            }
        }
        LogUtil.debug("on result =" + results);
        if (uriArrayCallback != null) {
            uriArrayCallback.onReceiveValue(results);
            uriArrayCallback = null;
        }
    }

    /**
     * Removing all pending messages first means only the latest request runs. For example, a show
     * at 50 ms followed at once by a hide at 50 ms leaves only the hide.
     */
    void scheduleProgress(long delay, boolean show) {
        progressHandler.removeCallbacksAndMessages(null);
        progressHandler.postDelayed(new ProgressRunnable(this, show), delay);
    }

    private void handlePopup(Uri mUri) {
        if (mUri != null) {
            String to = mUri.getQueryParameter("to");
            backUrl = mUri.getQueryParameter("back");
            Uri redirectUri = Uri.parse(SCHEME_MARTIN + "://" + to);
            Intent intent = RedirectUtils.resolveRedirect(this, redirectUri);
            applyTransition(RedirectUtils.CustomUrl.getUrlByName(redirectUri.getHost()));
            startActivityForResult(intent, REQUEST_REDIRECT);
        }
    }

    /**
     * The image at imgurl is downloaded first, without a progress display and without overwriting
     * an existing file. ShareResultCallback then gets the content, the task, the sendDirectly
     * flag, the feedback callback and the channel. invoke_share passes true and
     * invoke_global_share passes false.
     */
    private void handleShare(Uri mUri, boolean sendDirectly) {
        scheduleProgress(50, true);

        String channel = mUri.getQueryParameter("channel");
        String link = mUri.getQueryParameter("link");
        String title = mUri.getQueryParameter("title");
        String summary = mUri.getQueryParameter("summary");
        String imgUrl = mUri.getQueryParameter("imgurl");
        String shareId = mUri.getQueryParameter("shareid");

        final ShareContent content = new ShareContent();
        // Every channel uses the WEBVIEW type except SINA_WEIBO, which is set to IMAGE.
        content.setTitle(title)
                .setUrl(link)
                .setSummary(summary)
                .setType(ShareEntity.Type.WEBVIEW)
                .setCustomElement(ShareResult.SINA_WEIBO, ShareEntity.Type.IMAGE);

        final ShareCallback shareCallback = createShareCallback(shareId);
        final DownloadTask task = new DownloadTask(this, imgUrl, 5);
        task.setShowProgress(false);
        task.setOverwrite(false);
        task.setListener(new ShareResultCallback(this, content, task, sendDirectly, shareCallback, channel));
        task.execute();
    }

    /**
     * Shared by the main view and the popups. The app's agent text is appended to the default user
     * agent. Multiple-window support is what makes the WebView call onCreateWindow. Geolocation
     * data is stored under the app files directory.
     */
    private void configureWebSettings(WebSettings settings) {
        settings.setUserAgentString(settings.getUserAgentString() + UserAgentUtils.getUserAgent(context));
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(getFilesDir().getPath());
    }

    /**
     * Maps the channel text to a platform. A null or unknown channel, or no sender for that
     * platform, reports onShareFailed with a null post id and hides progress. When a send does
     * start, progress is not touched here.
     */
    void performShare(ShareContent content, ShareCallback callback, String channel) {
        ShareResult platform = "timeline".equals(channel) ? ShareResult.TIMELINE
                : "wechatmsg".equals(channel) ? ShareResult.WECHAT_MSG
                : "sinaweibo".equals(channel) ? ShareResult.SINA_WEIBO
                : "qq".equals(channel) ? ShareResult.QQ
                : null;
        ShareSender sender = ShareManager.getInstance(this).getSender(this, platform);
        if (sender != null && platform != null) {
            sender.send(content, callback);
        } else {
            if (callback != null) {
                callback.onShareFailed(platform, null);
            }
            scheduleProgress(50, false);
        }
    }

    /**
     * Only Login and NewUser slide in from the bottom. Every other target keeps the default
     * animation.
     */
    private void applyTransition(RedirectUtils.CustomUrl name) {
        switch (name) {
            case Login:
            case NewUser:
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Calls the page's __invokeJS(callback, sessionId, params), with null params sent as "". Any
     * exception is logged. The progress hide is scheduled whether or not the call worked.
     */
    void callJsCallback(String callback, String params) {
        try {
            if (params == null) {
                params = "";
            }
            // the session goes only to a page of the app's own site
            String sessionId = isAppPage(webView.getUrl()) ? ProfileHolder.getInstance(this).getSessionId() : "";
            invokeJs("__invokeJS", callback, "" + sessionId, params);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

        scheduleProgress(50, false);
    }

    /** True for a URL or origin on the scheme, host and port of the web API's base URL, where the app's pages are served. */
    private boolean isAppPage(String pageUrl) {
        Uri page = Uri.parse(pageUrl == null ? "" : pageUrl);
        Uri base = Uri.parse(ApiRequests.getBaseUrl());
        return base.getScheme().equalsIgnoreCase(page.getScheme()) && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }

    /**
     * Handles get_ssid?callback=c&args=a. The session is always refreshed before SessionIdCallback
     * receives c and a.
     */
    private void handleGetSsid(Uri mUri) {
        String callback = mUri.getQueryParameter("callback");
        String params = mUri.getQueryParameter("args");

        scheduleProgress(50, true);

        ProfileHolder.getInstance(this).refreshSession(this, true, new SessionIdCallback(this, callback, params));
    }

    /**
     * Empty URLs are skipped. The client's return value is ignored, so whether anything loads
     * depends on the client.
     */
    void loadUrlWithClient(String url) {
        if (!UrlTemplateUtils.isEmpty(url)) {
            webViewClient.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * A string with no scheme makes getScheme return null. The resulting exception is caught and
     * logged, and nothing opens.
     */
    void navigateTo(String targetUrl) {
        try {
            Uri uri = Uri.parse(targetUrl);
            if (uri.getScheme().equalsIgnoreCase(SCHEME_WEBVIEW)) {
                handleBridgeUrl(targetUrl);
            } else if (uri.getScheme().equalsIgnoreCase(SCHEME_WEIXIN)) {
                openWeixin();
            } else if (URLUtil.isNetworkUrl(targetUrl)) {
                // 请求新的Url
                url = targetUrl;
                // url keeps the raw template, so a "reload" back action fills the placeholders
                // again.
                String nUrl = appendUserParams(targetUrl);

                // The bar is zeroed first so the new load's progress is not blocked by the last
                // page's 100.
                resetProgress();
                webView.loadUrl(nUrl);
            } else if (uri.getScheme().equalsIgnoreCase(SCHEME_MARTIN)) {// 如果是bd-martin://直接用redirect
                // A bd-martin target replaces this screen, since finish follows the launch, so its
                // result never reaches handleBackUrl here. A null intent leaves the page
                // unchanged.
                Intent intent = RedirectUtils.resolveRedirect(this, uri);
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_REDIRECT);
                    finish();
                }
            } else {
                // Any other scheme is handed to BrowserUtils.
                BrowserUtils.openUrl(this, targetUrl);
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Dispatches on the bridge URL's host. Unknown hosts are ignored.
     */
    private void handleBridgeUrl(String url) {
        Uri mUri = Uri.parse(url);
        String host = mUri.getHost();

        if ("get_ssid".equals(host)) {
            handleGetSsid(mUri);

        } else if ("invoke_share".equals(host)) {
            handleShare(mUri, true);

        } else if ("close_webview".equals(host)) {
            // Unlike the close button, this finishes without setting RESULT_OK.
            finish();

        } else if ("popup".equals(host)) {
            handlePopup(mUri);

        } else if ("invoke_global_share".equals(host)) {
            handleShare(mUri, false);

        }
    }

    private ShareCallback createShareCallback(String shareId) {
        return new WebShareListener(this, shareId);
    }

    /**
     * Returns null for null. Otherwise UrlTemplateUtils fills the placeholders.
     */
    private String appendUserParams(String url) {
        return url == null ? null : UrlTemplateUtils.replacePlaceholders(this, url);
    }

    /**
     * onCreate calls this after testData is read, so the test cache mode can apply. It must also
     * run before the first load, because it attaches the clients.
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void initViews() {

        webView = (WebView) findViewById(R.id.web);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.setDownloadListener(new WebDownloadListener(this));

        WebSettings settings = webView.getSettings();
        configureWebSettings(settings);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // File access stays on for file: pages, but on API 16 and later those pages cannot
            // read other file: URLs or other origins.
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        settings.setPluginState(WebSettings.PluginState.ON);

        // 测试代码
        if (testData != null) {
            settings.setCacheMode(testData.mTestCacheMode);
        }
    }

    /**
     * Shows only when sharing is allowed and the intent carries a ShareContent.
     */
    protected void showShareDialog() {
        if (isShareEnabled() && getIntent().hasExtra(EXTRA_SHARE_CONTENT)) {
            ShareContent content = (ShareContent) getIntent().getSerializableExtra(EXTRA_SHARE_CONTENT);
            DialogHelper.showShareDialog(this, content, true, null);
        }
    }

    /**
     * The share feedback sends shareId, a status code and the channel name. The codes used here
     * are 1 success, 2 failure, 0 cancelled and 4 app not found.
     */
    protected void onShareSuccess(String shareId, ShareResult sr, String postId) {
        TextToast.showText(context, "分享成功").show();
        invokeJs("__invokeShareFeedback", "" + shareId, "1", getChannelName(sr));
    }

    /**
     * Each argument goes through String.valueOf (null becomes "null"), is escaped, wrapped in
     * single quotes and joined with commas, and the final comma is dropped. For example, ("f",
     * "a'b", "c") gives javascript:f('a\'b','c'), and no arguments give f(). The function name is
     * used as given.
     */
    public void invokeJs(String function, String... params) {
        StringBuffer b = new StringBuffer();
        if (params != null) {
            for (String p : params) {
                b.append("'" + escapeJsString(String.valueOf(p)) + "',");
            }
        }

        String ps = b.toString();
        if (b.length() > 0) {
            ps = ps.substring(0, ps.length() - 1);
        }

        LogUtil.debug("invoke js " + function + " " + ps);
        webView.loadUrl("javascript:" + function + "(" + ps + ")");
    }

    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                default:
                    if (c == 0x2028 || c == 0x2029 || c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    protected void onShareFailed(String shareId, ShareResult sr, String postId) {
        TextToast.showText(context, "分享失败").show();
        invokeJs("__invokeShareFeedback", "" + shareId, "2", getChannelName(sr));
    }

    protected void onShareCancelled(String shareId, ShareResult sr, String postId) {
        TextToast.showText(context, "分享已取消").show();
        invokeJs("__invokeShareFeedback", "" + shareId, "0", getChannelName(sr));
    }

    /**
     * Lower or equal values are ignored, and so is a jump from 0 straight to 100. For example,
     * 0→40 shows 40. Then 40→100 shows 100 and resets the bar to 0 while the field stays at 100,
     * so later callbacks are ignored until resetProgress.
     */
    protected void updateProgress(int progress) {
        if (!(this.progress == 0 && progress >= 100) && progress > this.progress) {
            this.progress = progress;
            super.setLoadingProgress(progress);

            if (progress >= 100) {
                super.setLoadingProgress(0);
            }
        }
    }

    protected void onShareNotFound(String shareId, ShareResult sr, String postId) {
        TextToast.showText(context, "应用不存在或版本低，请下载最新版应用").show();
        invokeJs("__invokeShareFeedback", "" + shareId, "4", getChannelName(sr));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_REDIRECT:
                handleBackUrl();
                break;
            case cameraRequestCode:
            case fileRequestCode:
                // Matches the two upload APIs: one Uri before Lollipop, an array from Lollipop on.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    handleFileChooserResult(requestCode, resultCode, data);
                } else {
                    handleUriArrayResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Going back in history shows the close button so the user can leave in one tap. With no
     * history, the screen finishes with RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            closeButton.setVisibility(View.VISIBLE);
        } else {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                showShareDialog();
                break;

            case R.id.close:
                finishWithResult();
                break;
            // Clearing the flag before reload lets the next failure show the error view again.
            case R.id.error_page:
                showingError = false;
                // 刷新页面
                webView.reload();
                break;

            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * The order matters. The Handler on the main looper is set first. testData is read before url
     * so it can replace it. The error view and initViews are ready before loadUrlWithClient runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        progressHandler = new Handler(getMainLooper());

        if (getIntent().getBooleanExtra(EXTRA_SHARE_ENABLED, false) && isShareEnabled()) {
            shareButton = addTitleImageButton(R.id.share, R.drawable.btn_share_normal);
            shareButton.setOnClickListener(this);
        }
        closeButton = addTitleLeftImageButton(R.id.close, R.drawable.ic_close);
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(this);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // This title key is swapped for a fixed title with an icon. Any other value is shown as
        // is.
        if ("disclaimer_title".equals(title)) {
            setTitleWithIcon("免责声明", R.drawable.ic_account);
        } else {
            setTitle(title);
        }

        Serializable t = getIntent().getSerializableExtra(EXTRA_WEB_TEST_DATA);
        if (t instanceof WebTestData) {
            testData = (WebTestData) t;
        }

        url = getIntent().getStringExtra(EXTRA_URL);

        // 测试代码
        if (testData != null) {
            url = "" + testData.mTestUrl;
        }

        errorPageView = findViewById(R.id.error_page);
        errorPageView.setOnClickListener(this);

        initViews();
        loadUrlWithClient(url);
    }

    /**
     * The WebView is detached from its parent and emptied before destroy, then the popups are
     * destroyed. Errors are swallowed so super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        // Clear up
        try {
            webView.setVisibility(View.GONE);

            WebSettings settings = webView.getSettings();
            settings.setBuiltInZoomControls(false);

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            webView.removeAllViews();

            webView.destroy();
            for (WebView popup : popupWebViews) {
                popup.destroy();
            }
        } catch (Exception e) {
            // just ignore
        }

        super.onDestroy();
    }

    /**
     * null means there is no home screen to return to.
     */
    @Override
    protected Class getHomeActivityClass() {
        if (getIntent().getBooleanExtra(EXTRA_BACK_TO_MAIN_ENABLED, false)) {
            return LifeActivity.class;
        } else {
            return null;
        }
    }

    @Override
    protected int getExitAnimation() {
        if (getIntent().getBooleanExtra(EXTRA_USE_SLIDE_ANIMATION, false)) {
            return R.anim.slide_out_to_right;
        } else {
            return super.getExitAnimation();
        }
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

    /**
     * Handles the page's window requests, geolocation, progress and file choosing.
     */
    public class InternalWebChromeClient extends WebChromeClient {

        /**
         * The new window gets the same settings and clients and is tracked for onDestroy, but it
         * is never added to the layout. Returning true after sending resultMsg tells WebView the
         * window has been supplied.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView newWebView = new WebView(context);
            popupWebViews.add(newWebView);
            WebSettings settings = newWebView.getSettings();
            configureWebSettings(settings);
            newWebView.setWebViewClient(webViewClient);
            newWebView.setWebChromeClient(this);

            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // only the app's own pages get the location, and the grant is not kept
            callback.invoke(origin, isAppPage(origin), false);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
        }

        /**
         * These overloads are hidden pre-Lollipop hooks that WebView finds by name, not overrides.
         * All of them end in the two-argument form. acceptType and capture are not used, and the
         * image chooser is always shown.
         */
        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
            uriCallback = uploadMsg;
            showImageSourceDialog();
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        /**
         * A request that is still pending is answered with null first, so it ends. Returning true
         * promises a later onReceiveValue. fileChooserParams is ignored, and the image chooser is
         * always shown.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
            if (uriArrayCallback != null) {
                uriArrayCallback.onReceiveValue(null);
            }
            uriArrayCallback = filePathCallback;
            showImageSourceDialog();
            return true;
        }
    }
}
