/*
 * Runs the account and settings page. Each onResume calls initViews, which re-reads the login
 * state from ProfileHolder. It then switches between a login entry and the account block
 * (nickname, phone, avatar, change-password and logout rows) and shows the selected city and the
 * unread count from MessageDao. Login is started for a result, so a successful return triggers a
 * silent message fetch. Logout runs the logout and message-list requests together under one
 * progress dialog. Other rows open their screens, and the share row builds an app recommendation
 * for the share dialog.
 */
package cn.briletia.drivers.activity.profile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.location.LocationManager;
import cn.briletia.common.util.StringUtils;
import cn.briletia.common.widget.AsyncImageView;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.ChooseSelectedCity;
import cn.briletia.drivers.activity.FrameActivity;
import cn.briletia.drivers.activity.MessageBox;
import cn.briletia.drivers.activity.life.LifeActivity;
import cn.briletia.drivers.database.MessageDao;
import cn.briletia.drivers.model.ShareContent;
import cn.briletia.drivers.model.json.SharePage;
import cn.briletia.drivers.model.json.User;
import cn.briletia.drivers.task.MultiTaskWraper;
import cn.briletia.drivers.task.api.LogoutTask;
import cn.briletia.drivers.task.api.MessageListTask;
import cn.briletia.drivers.utils.DialogHelper;
import cn.briletia.drivers.utils.GlobalConfigManager;
import cn.briletia.drivers.utils.PreferenceUtils;
import cn.briletia.drivers.utils.ProfileHolder;
import cn.briletia.drivers.utils.ShareUtils;
import cn.briletia.drivers.widget.TwoLineView;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareResult;

public class MoreActivity extends FrameActivity {

    /**
     * Set to this in onCreate; used for preference flags and task construction.
     */
    private Context context;
    /**
     * 登录/注册button
     */
    private TwoLineView loginView;
    /**
     * 修改密码
     */
    private View changePasswordView;
    /**
     * 退出登录button
     */
    private View logoutView;
    
    private TextView cityText;
    /**
     * 消息盒子
     */
    private TextView messageText;
    /**
     * 用户信息
     */
    private TextView phoneText, nicknameText;

    /**
     * 用户头像
     */
    private AsyncImageView avatarImage;
    /**
     * 用户基本信息
     */
    private View accountInfoView;
    /**
     * 微信认证管理者
     */
    private WeixinAuthManager weixinAuthManager;

    private final int defaultValue = 0;

    private final int secondaryValue = 1;

    /**
     * Request code for LoginActivity. onActivityResult fetches messages only for this code
     * combined with RESULT_OK.
     */
    private final int requestCodeLogin = 10;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 消息存储
     */
    MessageDao messageStore;

    /**
     * 初始化页面
     */
    final void initViews() {
        // 初始刷新界面一次
        refreshAccountInfo();
        // Shows the city currently selected in LocationManager, so returning from
        // ChooseSelectedCity updates the label.
        String cityName = LocationManager.getInstance(this).getSelectedCity().getName();
        cityText.setText(cityName);

        // The login entry is shown in red until the "click_login_button" flag is set, which
        // LoginActivity does when it opens.
        if (!PreferenceUtils.getFlag(context, "click_login_button")) {
            highlightTitle(loginView);
        }
    }

    /**
     * Counts unread messages for the current user identifier. A count of 3 shows "3条未读", and zero
     * or less clears the label.
     */
    final void refreshUnreadCount() {
        String userId = ProfileHolder.getInstance(this).getUserIdentifier(this);
        int count = messageStore.countUnread(userId);
        if (count > 0) {
            messageText.setText(count + "条未读");
        } else {
            messageText.setText("");
        }
    }

    /**
     * 刷新用户账户信息
     */
    final void refreshAccountInfo() {
        // Runs on every account refresh, which means on each onResume.
        GlobalConfigManager.getInstance(this).refreshConfig(true);
        if (ProfileHolder.getInstance(this).isLoggedIn(this)) {
            loginView.setVisibility(View.GONE);
            changePasswordView.setVisibility(View.VISIBLE);
            logoutView.setVisibility(View.VISIBLE);
            accountInfoView.setVisibility(View.VISIBLE);
            
            User user = ProfileHolder.getInstance(this).getUser();
            
            String nick = user.getNickname();
            String phone = user.getUser_phone();
            String url = user.getHead_img_url();
            
            // With both a Weixin id and a phone, the nickname and phone appear on two lines.
            // Otherwise the phone line is hidden and one name is shown: the nickname when the
            // user_phone field is empty, else the phone when weixin_id is empty.
            if(StringUtils.isNotEmpty(user.weixin_id) && StringUtils.isNotEmpty(phone)) {
                phoneText.setVisibility(View.VISIBLE);
                nicknameText.setText(nick);
                phoneText.setText(phone + "");
            } else {
                phoneText.setVisibility(View.GONE);
                
                if (StringUtils.isEmpty(user.user_phone)) {
                    nicknameText.setText(nick);
                } else if (StringUtils.isEmpty(user.weixin_id)) {
                    nicknameText.setText("" + phone);
                }
            }
            // The change-password row needs a phone number, since ChangePassword uses it as the
            // account key.
            changePasswordView.setVisibility(StringUtils.isNotEmpty(phone) ? View.VISIBLE : View.GONE);
            
            avatarImage.setImageUrl(url +"?a=2");
        } else {
            // When logged out, only the login entry of this group stays visible.
            loginView.setVisibility(View.VISIBLE);
            changePasswordView.setVisibility(View.GONE);

            logoutView.setVisibility(View.GONE);

            accountInfoView.setVisibility(View.GONE);
        }
        // The identifier is re-read after the state switch, so a login or logout shows up in the
        // unread count.
        userId = ProfileHolder.getInstance(this).getUserIdentifier(this);
        refreshUnreadCount();
    }

    /**
     * 登录成功后刷新消息列表
     */
    private void fetchMessages() {
        // The request starts from the largest stored message id. The -1 time range (no cache) and
        // no loading make this a silent background fetch.
        MessageListTask task = new MessageListTask(this, messageStore.getMaxId());
        task.setListener(new MoreRefreshListener(this));
        task.setTimeRange(-1L, -1L);
        task.setShowProgress(false);
        task.execute();
    }

    /**
     * 退出登录弹出确认框
     */
    private void confirmLogout() {
        // Cancel only closes the dialog; confirming is handled by MoreDialogClickListener.
        AlertDialog dialog =
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("重要").setMessage("确定退出登录？")
                        .setPositiveButton("确定", new MoreDialogClickListener(this)).setNegativeButton("取消", null).create();
        DialogHelper.applyDialogAnimation(dialog);
        dialog.show();

    }

    /**
     * 退出登录并刷新消息列表
     */
    final void logout() {
        // Both requests run in one MultiTaskWraper with a cancelable progress dialog.
        // MessageListTask starts from the largest stored id, and MoreReloadListener receives the
        // combined result.
        LogoutTask logoutTask = new LogoutTask(this);
        MessageListTask messageTask = new MessageListTask(context, messageStore.getMaxId());
        MultiTaskWraper multiTaskWraper = new MultiTaskWraper(context);
        multiTaskWraper.addTask(logoutTask);
        multiTaskWraper.addTask(messageTask);
        multiTaskWraper.setListener(new MoreReloadListener(this));
        multiTaskWraper.setShowProgress(true);
        multiTaskWraper.setCancelable(true);
        multiTaskWraper.execute();
    }

    private void shareApp() {
        // Returns without sharing when isShareEnabled() is false.
        if(!isShareEnabled()){
            return;
        }

        // Builds a web-page share with custom parts for Weixin Moments (an image type, its own
        // summary, an empty title and a loading image) and a logo image for QQ friends.
        ShareContent content = new ShareContent(SharePage.SHARE_WEICHE, 0L);
        ShareEntity.Summary summary = new ShareEntity.Summary();
        summary.setSummary("易驾——不仅仅是查违章工具，也是防贴条利器，更是智能行车助手哟~ @易驾 免费下载→→");
        ShareEntity.Title title = new ShareEntity.Title();
        title.setTitle("");

        content.setTitle("和我一起用”易驾”吧")
                .setSummary("易驾不仅仅是查违章工具，也是防贴条利器，更是智能行车助手哟~")
                .setUrl("http://dl.app.example/share/settings-recommend")
                .setType(ShareEntity.Type.WEBVIEW)
                .setImageByLocalRes(R.drawable.ic_logo_share)
                .setCustomElement(ShareResult.WEIXIN_CIRCLE, ShareEntity.Type.IMAGE)
                .setCustomElement(ShareResult.WEIXIN_CIRCLE, summary)
                .setCustomElement(ShareResult.WEIXIN_CIRCLE, title)
                .setCustomElement(ShareResult.WEIXIN_CIRCLE, ShareEntity.Image.fromLocalImage(R.drawable.img_share_loading))
                .setCustomElement(ShareResult.QQ_FRIEND, ShareEntity.Image.fromLocalImage(ShareUtils.getLogoUrl()));
        DialogHelper.showShareDialog(this, content, false, null);
    }

    /**
     * 高亮标显示
     * 
     * @param textView
     */
    private void highlightTitle(TwoLineView textView) {
        // Any bracketed suffix is removed first, then the whole remaining title is coloured red.
        if (textView != null) {
            stripTitleSuffix(textView);
            String text = textView.getTitle() + "";
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(text);
            ssb.setSpan(new ForegroundColorSpan(Color.RED), 0, ssb.length(), 0);
            textView.setTitle(ssb);
        }
    }

    /**
     * 打开activity
     * 
     * @param clazz
     */
    private void openActivity(Class clazz) {
        // A plain start with no extras and no result expected.
        Intent intent = new Intent(this, clazz);
        this.startActivity(intent);
    }
    
    /**
     * 去后面的括号内容
     * @param tv
     */
    private void stripTitleSuffix(TwoLineView tv){
        // Cuts at the first '[' and trims, so "Login [New]" becomes "Login". A title without '['
        // is kept as it is.
        String text = tv.getTitle() + "";
        int index = text.indexOf('[');
        tv.setTitle(index >= 0 ? text.substring(0, index).trim(): text);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_more;
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        
        cityText = (TextView) findViewById(R.id.city_text);
        messageText = (TextView) findViewById(R.id.message_text);
        changePasswordView = findViewById(R.id.change_password);
        logoutView = findViewById(R.id.logout);
        loginView = (TwoLineView) findViewById(R.id.login);
        nicknameText = (TextView) findViewById(R.id.text_user_name);
        phoneText = (TextView) findViewById(R.id.text_user_summary);
        avatarImage = (AsyncImageView) findViewById(R.id.image_avatar);
        accountInfoView = findViewById(R.id.account_info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Only a successful login triggers the message fetch; other results and codes are ignored.
        case requestCodeLogin:
            if (resultCode == RESULT_OK) {
                fetchMessages();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        GlobalConfigManager.getInstance(this).getGlobalConfig();
        switch (v.getId()) {
        case R.id.share:
            shareApp();
            break;
        // LoginActivity is launched only when logged out, but the click flag is marked either way.
        case R.id.login:
            // 未登录
            if (!ProfileHolder.getInstance(this).isLoggedIn(this)) {
                Intent intent = new Intent(this, LoginActivity.class);
                MoreActivity.this.startActivityForResult(intent, requestCodeLogin);
                // Replaces the login screen's enter animation with a slide up from the bottom.
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
            // When markFlag returns true, the bracketed hint is removed from the login title at
            // once.
            if (PreferenceUtils.markFlag(this, "click_login_button")) {
                stripTitleSuffix(loginView);
            }
            break;
        case R.id.change_password:
            Intent intent = new Intent(this, ChangePassword.class);
            startActivity(intent);
            break;
        case R.id.message:
            openActivity(MessageBox.class);
            break;
        case R.id.logout: // 退出登录
            confirmLogout();
            break;
        case R.id.city:  //选择城市
            openActivity(ChooseSelectedCity.class);
            break;
        case R.id.other:
            openActivity(OtherActivity.class);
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
        setTitleWithIcon("账户与设置", R.drawable.ic_account);

        // The message store is created here, before onResume first reads unread counts from it.
        messageStore = new MessageDao(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // weixinAuthManager may be null here, so unregister is guarded.
        if (weixinAuthManager != null) {
            weixinAuthManager.unregister();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is rebuilt on each resume, so returning from login, city choice or password
        // change shows current data.
        initViews();
        if (PreferenceUtils.markFlag(this, "enter_profile_page")) {
        }
    }

    @Override
    protected Class getHomeActivityClass() {
        // Home navigation from this page goes to LifeActivity.
        return LifeActivity.class;
    }

    @Override
    protected int getExitAnimation() {
        // Fades out quickly instead of sliding out like the profile sub-screens.
        return R.anim.fade_out_fast;
    }

    @Override
    protected int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }

    @Override
    protected boolean shouldShowBottomBar() {
        return false;
    }

}
