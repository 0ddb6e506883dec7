/*
 * Builds share dialogs and runs shares through handlers chosen per channel. Each dialog button
 * gets one of four click listeners that call share with a fixed channel. share fills in a default
 * ShareCallback when none is given and reports a failure when ShareHandlerFactory has no handler.
 * init must be called before the logo is used, because it sets the static appContext that
 * cacheLogo and ShareCallback rely on.
 */
package cn.briletia.drivers.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.DialogFragment;
import android.view.View;

import cn.briletia.common.util.BitmapUtil;
import cn.briletia.drivers.R;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.model.json.APIShareChannel;
import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.widget.CustomDialogFragment;
import cn.briletia.share.ShareHandler;
import cn.briletia.share.ShareHandlerFactory;
import cn.briletia.share.ShareListener;
import cn.briletia.share.ShareResult;

import java.io.File;

public class ShareUtils {
    public static final String[] shareChannels = new String[]{"tencent", "weibo"};
    /**
     * Absolute path of the logo file written by cacheLogo. It stays null until that file exists.
     */
    private static String logoPath = null;

    static Context appContext;

    public static DialogFragment createShareDialog(Activity activity, String channelId,
                                                             ShareContent shareContent, boolean showFromTop) {
        if (activity == null || shareContent == null) {
            return null;
        }
        // The ID, icon, label and listener arrays are matched by index, so they must keep the same
        // order as createShareClickListeners: friends, timeline, Weibo, QQ. A null callback is
        // passed, so each click builds a default one.
        return CustomDialogFragment.newInstance(showFromTop, new int[]{R.id.weixin, R.id.friend_circle, R.id.weibo, R.id.qq},
                new int[]{R.drawable.ic_weixin, R.drawable.ic_timeline, R.drawable.ic_weibo, R.drawable.ic_qq}, new String[]{
                "微信好友", "朋友圈", "微博", "QQ好友"
        }, ShareUtils.createShareClickListeners(activity, shareContent, null));

    }

    /**
     * ShareResult.QQ and any value not listed, including null, map to QQ.
     */
    public static APIShareChannel toApiChannel(ShareResult shareResult) {
        if (shareResult == ShareResult.WEIXIN_TIMELINE) {
            return APIShareChannel.WEIXIN_FRIEND_CIRCLE;
        } else if (shareResult == ShareResult.WEIBO) {
            return APIShareChannel.WEIBO;
        } else if (shareResult == ShareResult.WEIXIN_FRIENDS) {
            return APIShareChannel.WEIXIN_FRIENDS;
        } else
            return APIShareChannel.QQ;
    }

    public static ShareListener createShareCallback(Context context,
                                                      SharePage page, long pageId, boolean isRecommend) {
        if (context == null) return null;

        // The application context is kept, so the callback holds no reference to the activity
        // passed in.
        context = context.getApplicationContext();

        return new ShareCallback(context, page, pageId, isRecommend);
    }

    public static String getLogoUrl() {
        String defaultPath = "http://www.share.example/static/image/logo.png";
        // The logo is cached again when no path is set or the file was removed. If caching throws
        // or leaves no file, the fixed default URL is returned instead.
        if (logoPath == null || !new File(logoPath).exists()){
            try {
                cacheLogo();
            }catch (Exception e) {}
        }
        return logoPath != null ? logoPath : defaultPath;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        try {
            cacheLogo();
        }catch (Exception e){}
    }

    /**
     * 通过指定渠道分享，未传入回调时创建默认回调
     */
    public static boolean share(Activity activity, ShareContent shareContent, ShareResult shareResult,
                                ShareListener shareCallback) {
        if (shareContent == null) return false;
        if (shareResult == null) return false;
        SharePage page = shareContent.page;
        long pageId = shareContent.pageId;
        // The default callback uses recommendation wording only for the SHARE_WEICHE page.
        boolean isRecommend = shareContent.page == SharePage.SHARE_WEICHE;
        if (shareCallback == null)
            shareCallback = ShareUtils.createShareCallback(activity, page, pageId, isRecommend);
        ShareHandler shareHandler = ShareHandlerFactory.getInstance(activity).getHandler(activity, shareResult);
        if (shareHandler == null) {
            // Without a handler for the channel, the callback still receives the failure with a
            // null message, and false is returned.
            if (shareCallback != null) {
                shareCallback.onShareFailed(shareResult, null);
            }
            return false;
        }
        return shareHandler.share(shareContent, shareCallback);
    }

    public static View.OnClickListener[] createShareClickListeners(Activity activity, ShareContent content, ShareListener shareCallback) {
        return new View.OnClickListener[]{
                new WeixinFriendsClickListener(activity, content, shareCallback), new FriendCircleClickListener(activity, content, shareCallback),
                new WeiboClickListener(activity, content, shareCallback), new QqClickListener(activity, content, shareCallback)};
    }

    private static void cacheLogo() {
        String cachePath = PreferenceUtils.CACHE_DIR;
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File logo = new File(cacheDir, "logo.jpg");
        // The bitmap is decoded and written only when no logo.jpg exists yet, and it is recycled
        // right after saving.
        if(!logo.exists()) {
            Bitmap logoBitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_logo_share);
            if (logoBitmap != null) {
                BitmapUtil.saveBitmap(logo.getAbsolutePath(), logoBitmap);
                try {
                    logoBitmap.recycle();
                }catch (Exception e){}
            }
        }
        // logoPath is set only after checking that the file is on disk, so a failed save leaves it
        // unchanged.
        logo = new File(cacheDir, "logo.jpg");
        if(logo.exists()){
            logoPath = logo.getAbsolutePath();
        }
    }
}
