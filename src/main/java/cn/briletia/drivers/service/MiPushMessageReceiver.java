/*
 * Handles Xiaomi push SDK callbacks for the app. A registration result stores a changed
 * registration id and refreshes the user session. A pass-through message becomes a local
 * notification and is acknowledged, and an arrived notification is only acknowledged. A clicked
 * notification opens a page and may clear per-user preference flags. getIntentByUrl turns a
 * message's extras into the Intent to open, both for the notification's tap target and for a
 * direct jump.
 */
package cn.briletia.drivers.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.webkit.URLUtil;

import cn.briletia.common.util.LogUtil;
import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.SplashActivity;
import cn.briletia.drivers.task.AckPushTask;
import cn.briletia.drivers.utils.PreferenceUtils;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.utils.PushManager;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class MiPushMessageReceiver extends PushMessageReceiver {

    /**
     * Acknowledges receipt by running AckPushTask with the message's push_id extra.
     */
    private void ackPushMsgReceived(Context context, MiPushMessage message) {
        if (message != null) {
            String pushId = message.getExtra().get("push_id");
            new AckPushTask(context,pushId).execute();
        }
    }

    private void buildNotification(Context context, MiPushMessage message, Map extra) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);

        // A null intent means getIntentByUrl has already started an alert page, so no notification
        // is posted.
        Intent intent = getIntentByUrl(context, message, extra);
        if (intent != null) {
            String title = message.getTitle();
            String content = message.getDescription();
            // The notify id, narrowed to int, serves as both the notification id and the
            // PendingIntent request code. A later message with the same id therefore replaces the
            // earlier notification, and FLAG_UPDATE_CURRENT updates its pending intent.
            int id = (int) message.getNotifyId();

            PendingIntent pendingContentIntent = PendingIntent.getActivity(context, id, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setSmallIcon(R.drawable.ic_notification_logo).setTicker(title)
                    .setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(content)
                    .setDefaults(Notification.DEFAULT_ALL).setContentIntent(pendingContentIntent).setOngoing(false)
                    .setAutoCancel(true);
            notificationManager.notify(id, notificationBuilder.getNotification());
        }
    }

    /**
     * Chooses the target in order: a network web_uri first, then an intent_uri starting with
     * bd-martin, and otherwise the SplashActivity.
     */
    private Intent getIntentByUrl(Context context, MiPushMessage message, Map extra) {

        String web_uri = (String) extra.get("web_uri");
        String intent_uri = (String) extra.get("intent_uri");
        String title = message.getTitle();
        Intent intent = new Intent();

        if (StringUtils.isNotEmpty(web_uri) && URLUtil.isNetworkUrl(web_uri)) {
            // If UTF-8 encoding fails, the empty Intent created above is returned unchanged.
            try {
                String info = "bd-martin://web?title=" + URLEncoder.encode(String.valueOf(title), "UTF-8") + "&url="
                        + URLEncoder.encode(web_uri, "UTF-8");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info));
            } catch (UnsupportedEncodingException e) {
            }

        } else if (StringUtils.isNotEmpty(intent_uri) && intent_uri.startsWith("bd-martin")) {
            Uri uri = Uri.parse(intent_uri);
            intent = new Intent(Intent.ACTION_VIEW, uri);

            // alert links are opened right away and get no notification intent
            if ("alert".equals(uri.getHost())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return null;
            }

        } else {
            // Without a usable link, the tap launches the splash screen.
            intent.setClass(context, SplashActivity.class);
        }

        return intent;
    }

    private void jumpToOtherPage(Context context, Map extra, MiPushMessage message) {
        Intent intent = getIntentByUrl(context, message, extra);
        if (intent != null) {
            // Starting an activity from a receiver's Context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void clearOrderUpdateFlag(Context context, Map extra) {
        // The now extra is parsed before the flag is cleared, so a missing or non-numeric value
        // throws NumberFormatException and the flag stays set.
        int now = Integer.valueOf((String) extra.get("now"));
        // The key ends with the user identifier, so each user has a separate order-update flag.
        PreferenceUtils.putBoolean(context, "key_is_morepage_show_order_update_"
                + ProfileHolder.getInstance(context).getUserIdentifier(context), false);
    }

    private void clearWalletUpdateFlag(Context context, Map extra) {
        // Follows the same parsing rule as clearOrderUpdateFlag, but clears the per-user
        // wallet-update flag instead.
        int now = Integer.valueOf((String) extra.get("now"));
        PreferenceUtils.putBoolean(context, "key_is_morepage_show_wallet_update_"
                + ProfileHolder.getInstance(context).getUserIdentifier(context), false);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtil.debug("on command result = " + message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String regId = null;
        // Only a register command with exactly one argument yields a registration id; any other
        // command result is just logged.
        if (arguments != null && "register".equals(command)
                && arguments.size() == 1) {
            regId = arguments.get(0);
        }

        if (regId != null) {
            PushManager pushManager = PushManager.getInstance(context);
            String oldRegId = pushManager.getRegId();
            LogUtil.debug("receive regId = " + regId + " cacheId = " + oldRegId);
            // The id is saved and the session refreshed only when it differs from the cached one,
            // so a repeated registration with the same id does no extra work.
            if (!regId.equals(oldRegId)) {
                pushManager.saveRegId(regId);
                ProfileHolder.getInstance(context).refreshSession(context, true, null);
            }
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (message != null) {
            ackPushMsgReceived(context, message);
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (message != null) {
            Map extra = message.getExtra();
            if (extra != null) {
                String pushId = (String) extra.get("push_id");
                // The page opens before the push id is examined, so a message without a push_id
                // still opens its target.
                jumpToOtherPage(context, extra, message);
                // A message without a push id marks nothing.
                if (pushId == null) {
                    return;
                }
                // These are substring checks: an id containing order_change clears the order flag,
                // and one containing new_coupon or coupon_expiring clears the wallet flag. Any
                // other id clears nothing.
                if (pushId.contains("order_change")) {
                    clearOrderUpdateFlag(context, extra);
                } else if (pushId.contains("new_coupon") || pushId.contains("coupon_expiring")) {
                    clearWalletUpdateFlag(context, extra);
                }
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        if (message != null) {
            Map extra = message.getExtra();
            if (extra != null) {
                // The notification is built before the acknowledgement is sent, and both rely on
                // the extras map checked just above.
                buildNotification(context, message, extra);
                ackPushMsgReceived(context, message);
            }
        }
    }

}
