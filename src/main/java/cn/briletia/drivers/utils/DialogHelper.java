/*
 * Builds the app's dialogs. An update reminder is created only when the server's version code is
 * higher than the installed one and the build resource does not turn updates off. Its update
 * button opens the download URL through DownloadClickListener, its cancel button dismisses it
 * through DismissClickListener, and the shared window animation is applied. The share dialog is a
 * CustomDialogFragment with four targets, whose click listeners come from ShareUtils.
 */
package cn.briletia.drivers.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import cn.briletia.common.util.DeviceInfo;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.profile.UpdateRemindDialog;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.model.json.AppUpdateInfo;
import cn.briletia.drivers.widget.CustomDialogFragment;
import cn.briletia.share.ShareListener;

public class DialogHelper {
	/**
	 * Returns null when no update is needed, so callers must check the result before showing it.
	 */
	public static Dialog createUpdateDialog(Context context, AppUpdateInfo appUpdateInfo) {
		UpdateRemindDialog remindDialog;
		if (!isUpdateNeeded(context, appUpdateInfo)) {
			return null;
		}
		
		remindDialog = new UpdateRemindDialog(context);
		remindDialog.setTitleText("司机招募更新啦");
		
		StringBuilder contentSB = new StringBuilder();
		contentSB.append("最新版本：");
		contentSB.append(appUpdateInfo.getVersion_name());
		contentSB.append("\n更新说明：");
            
		// The fixed header text and the release note are passed separately, and the dialog decides
		// how they are combined.
		remindDialog.setContent(contentSB.toString(), appUpdateInfo.getRelease_note());
		
		remindDialog.setUpdateButton("现在更新", new DownloadClickListener(context, appUpdateInfo));
		remindDialog.setCancelButton("稍后再说", new DismissClickListener(remindDialog));
		
		applyDialogAnimation(remindDialog);
		
		return remindDialog;
	}
	
	public static void applyDialogAnimation(Dialog dialog) {
		setDialogAnimation(dialog);
	}
	
	public static void showShareDialog(FragmentActivity activity, ShareContent shareContent, boolean showFromTop, ShareListener shareListener) {
		CustomDialogFragment dialogFragment;
		
		// The id, icon and label arrays list the four share targets in the same order, so each
		// index describes one button.
		dialogFragment = CustomDialogFragment.newInstance(
				showFromTop, 
				new int[]{R.id.weixin, R.id.friend_circle, R.id.weibo, R.id.qq},
				new int[]{R.drawable.ic_weixin, R.drawable.ic_timeline, R.drawable.ic_weibo, R.drawable.ic_qq},
				new String[]{"微信好友", "朋友圈", "微博", "QQ好友"}, 
				ShareUtils.createShareClickListeners(activity, shareContent, shareListener));
		
		dialogFragment.show(activity.getSupportFragmentManager(), "fragment_share");
	}
	
	/**
	 * The checks short-circuit left to right, so a null or invalid update info never reaches
	 * Integer.parseInt. The version code must be a numeric string, or parseInt throws
	 * NumberFormatException.
	 */
	private static boolean isUpdateNeeded(Context context, AppUpdateInfo appUpdateInfo) {
		return appUpdateInfo != null 
				&& appUpdateInfo.isValid()
				&& Integer.parseInt(appUpdateInfo.getVersion_code()) > DeviceInfo.getVersionCode(context)
				&& !context.getResources().getBoolean(R.bool.property_no_update);
	}
	
	/**
	 * A null dialog is ignored.
	 */
	private static void setDialogAnimation(Dialog dialog) {
		if (dialog != null) {
			dialog.getWindow().setWindowAnimations(R.style.AnimationDialog);
		}
	}
}
