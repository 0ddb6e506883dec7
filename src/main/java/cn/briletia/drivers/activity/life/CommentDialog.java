/*
 * Dialog-styled activity for writing a comment on the article id passed in the intent, with a
 * 140-character counter and an anonymity checkbox. A TextWatcher keeps the length, the counter and
 * the title in sync. Submit validates the text, requires login and then runs AddCommentTask. Back,
 * tapping outside or the close button all go through dismissDialog, which hides the keyboard,
 * saves the draft and the anonymity choice to ArticleUpdateManager and plays the exit animation.
 */
package cn.briletia.drivers.activity.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.util.StringUtils;
import cn.briletia.drivers.R;
import cn.briletia.drivers.activity.BaseActivity;
import cn.briletia.drivers.activity.profile.LoginActivity;
import cn.briletia.drivers.database.ArticleDao;
import cn.briletia.drivers.database.FavoriteArticleDao;
import cn.briletia.drivers.model.ArticleUpdateManager;
import cn.briletia.drivers.task.api.AddCommentTask;
import cn.briletia.drivers.utils.ProfileHolder;

public class CommentDialog extends BaseActivity implements TextWatcher, View.OnClickListener {

    /**
     * When the extra is absent, articleId becomes -1.
     */
    public static String EXTRA_ARTICLE_ID = "extra_article_id";
    private View emptyView;
    private View containerLayout;
    private View dialogContainer;
    TextView titleText;
    private View closeButton;
    private View submitButton;
    private TextView countText;
    EditText commentInput;
    /**
     * Raw length recorded by onTextChanged; it stays 0 for a draft restored before the watcher is
     * attached.
     */
    private int currentLength;
    /**
     * 140 minus the current length; a negative value means the text is over the limit.
     */
    private int remainingChars;
    private InputFilter newlineFilter = new CommentInputFilter(this);
    ArticleUpdateManager updateManager;
    boolean isClosing;
    private long articleId;
    private CheckBox anonymousCheckBox;
    private View anonymityContainer;
    boolean anonymous = false;
    Context context;
    ArticleDao articleRepository;
    FavoriteArticleDao favoriteDao;

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_comment;
    }

    @Override
    protected void afterCreate() {
        closeButton = findViewById(R.id.iv_close);
        submitButton = findViewById(R.id.iv_submit);
        titleText = (TextView)findViewById(R.id.tv_title);
        countText = (TextView)findViewById(R.id.tv_count);
        commentInput = (EditText)findViewById(R.id.et_comment);
        anonymousCheckBox = (CheckBox)findViewById(R.id.cb_anonymity);
        dialogContainer = findViewById(R.id.fl_dialog_container);
        containerLayout = findViewById(R.id.ll_container);
        updateManager = ArticleUpdateManager.getInstance(this);
        // Defaults to -1 when no id was passed.
        articleId = getIntent().getLongExtra(EXTRA_ARTICLE_ID, -1);
        anonymityContainer = findViewById(R.id.ll_anonymity_container);
        articleRepository = new ArticleDao(this);
        favoriteDao = new FavoriteArticleDao(context);
        String draft = updateManager.getCommentDraft();
        if (!StringUtils.isEmpty(draft)){
            // The draft is set before the filter and the watcher are installed, so it is neither
            // filtered nor counted by onTextChanged; updateCountText is therefore called directly.
            commentInput.setText(draft);
            commentInput.setSelection(draft.length());
            updateCountText();
        }
        // setFilters replaces every existing filter on the field with this single one.
        commentInput.setFilters(new InputFilter[]{newlineFilter});
        emptyView = findViewById(R.id.view_empty);
        emptyView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        commentInput.addTextChangedListener(this);
        commentInput.requestFocus();
        anonymousCheckBox.setOnCheckedChangeListener(new AnonymousCheckListener(this));
        // The checkbox starts unchecked, and its listener fires only on a change, so restoring
        // true passes through AnonymousCheckListener while restoring false does not.
        anonymousCheckBox.setChecked(updateManager.isAnonymous());
        playEntryAnimation();
    }

    @Override
    public void onBackPressed() {
        dismissDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so it is already available to code that runs during base
        // creation, such as the FavoriteArticleDao built in afterCreate.
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean logged = ProfileHolder.getInstance(this).isLoggedIn(this);
        // The anonymity option is shown only to logged-in users, and it is rechecked on each
        // resume, for example after returning from login.
        anonymityContainer.setVisibility(logged ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_empty:
                dismissDialog();
                break;
            case R.id.iv_close:
                dismissUnlessFinishing();
                break;
            case R.id.iv_submit:
                submitComment();
                break;
        }
    }

    private void dismissUnlessFinishing(){
        // Ignores the close tap once the activity is already finishing.
        if (!isFinishing()){
            dismissDialog();
        }
    }

    private void submitComment() {
        String content = commentInput.getText().toString();
        // Checks run in order. Empty text with no recorded length asks for input. Text that
        // StringUtils.isEmpty rejects even though characters were counted is called invalid.
        // Otherwise a negative remaining count, for example 141 characters giving -1, is rejected
        // as too long.
        if (StringUtils.isEmpty(content) && currentLength == 0){
            titleText.setTextColor(Color.RED);
            titleText.setText("说点什么吧");
            return;
        } else if (StringUtils.isEmpty(content) && currentLength > 0){
            titleText.setTextColor(Color.RED);
            titleText.setText("您输入的内容不合法");
            return;
        } else if (remainingChars < 0){
            titleText.setTextColor(Color.RED);
            titleText.setText("超出字数了喔");
            return;
        }
        // Login is started without a request code, so the user must tap submit again on return;
        // the typed text stays in the field.
        if(!ProfileHolder.getInstance(this).isLoggedIn(this)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            return;
        }
        AddCommentTask task = new AddCommentTask(this, anonymous, content, articleId);
        task.setListener(new CommentSubmitCallback(this, task));
        task.execute();
    }

    private void playEntryAnimation() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        // setFillAfter keeps the faded-in state once the animation ends.
        a.setFillAfter(true);
        containerLayout.setBackgroundResource(R.color.custom_dialog_background);
        containerLayout.startAnimation(a);
        Animation b = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        dialogContainer.startAnimation(b);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Records the new length and refreshes the counter after every edit.
        if (s != null){
            currentLength = s.length();
        }
        updateCountText();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit resets the red error title from submitComment back to the normal heading.
        titleText.setTextColor(getResources().getColor(R.color.black_light));
        titleText.setText("写评论");
    }

    final void dismissDialog(){
        // While isClosing is true, further dismiss requests are ignored.
        if (!isClosing){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
            String comment = commentInput.getText().toString();
            // The draft is saved even when it is empty, which replaces any earlier draft.
            updateManager.setCommentDraft(comment);
            updateManager.setAnonymous(anonymous);
            Animation a = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            a.setFillAfter(true);
            containerLayout.startAnimation(a);
            Animation b = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
            b.setAnimationListener(new DismissAnimationListener(this));
            // The slide-out, and with it the DismissAnimationListener, runs only when the dialog
            // container is visible.
            if (dialogContainer != null && dialogContainer.getVisibility() == View.VISIBLE){
                dialogContainer.startAnimation(b);
            }
        }
    }

    private void updateCountText(){
        String comment = commentInput.getText().toString();
        // For example, 150 characters leave -10; the counter turns red and reads "您还可以输入-10个字".
        remainingChars = 140 - (StringUtils.isEmpty(comment) ? 0 : comment.length());
        if (remainingChars < 0){
            countText.setTextColor(Color.RED);
        } else {
            countText.setTextColor(getResources().getColor(R.color.text_comment_tips));
        }
        countText.setText("您还可以输入" + remainingChars + "个字");
    }

    boolean endsWithNewline(CharSequence s) {
        // Returns true only for non-null, non-empty text whose last character is a line feed; null
        // or empty text gives false.
        return s != null && s.length() > 0 ? s.charAt(s.length() - 1) == '\n' : false;
    }
}
