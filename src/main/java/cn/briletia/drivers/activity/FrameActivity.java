/*
 * Builds every screen on a shared frame layout. The frame is inflated first, its title, bottom
 * bar, progress bar and divider containers are looked up, and the subclass layout is inflated into
 * the content container. Subclasses then add title buttons, bottom buttons, a bottom centre view
 * or a top centre view through the protected helpers, each of which places views into one of those
 * containers. Because initViews runs before BaseActivity.onCreate, every container is ready by the
 * time afterCreate is called. A shared Handler drives the delayed divider hide and is emptied in
 * onDestroy.
 */
package cn.briletia.drivers.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.briletia.drivers.R;
import cn.briletia.drivers.widget.FontTextView;
import cn.briletia.drivers.widget.smoothprogressbar.SmoothProgressBar;

public abstract class FrameActivity extends BaseActivity {
    /**
     * Bottom bar modes returned by getBottomBarMode; MODE_DEFAULT hides the bottom divider, and
     * only MODE_TEXT lets flashDivider show the divider.
     */
    protected final static int MODE_DEFAULT = 0;
    protected final static int MODE_TEXT = 1;
    protected final static int MODE_IMAGE = 2;
    /**
     * Posts delayed work on the thread that created the activity; all pending posts are removed in
     * onDestroy.
     */
    protected Handler handler = new Handler();
    /**
     * One shared instance across flashDivider calls, so a pending hide can be cancelled and
     * reposted.
     */
    private Runnable hideDividerRunnable = new HideDividerRunnable(this);
    /**
     * Package-visible together with fadeOutAnimation so HideDividerRunnable can hide and fade the
     * divider.
     */
    View dividerView;
    Animation fadeOutAnimation;
    protected RelativeLayout titleButtonContainer;
    protected RelativeLayout bottomStickyButtonContainer;
    protected RelativeLayout bottomButtonContainer;
    protected ViewGroup bottomCenterContainer;
    protected ViewGroup titleContainer;
    protected ViewGroup bottomContainer;
    protected ViewGroup wholeContainer;
    protected ViewGroup contentContainer;
    protected ViewGroup titleLeftContainer;
    protected ViewGroup titleLeftButtonContainer;
    protected ViewGroup topCenterContainer;
    private SmoothProgressBar progressBar;
    /**
     * Ends up as the content container itself, since inflating with a root attaches the layout and
     * returns that root; findViewById searches here first.
     */
    private View contentView;
    private Animation fadeInAnimation;

    /**
     * Has to run before any container is used. The bottom container starts GONE and is shown only
     * when a bottom view is added.
     */
    private void initViews() {
        setContentView(getLayoutInflater().inflate(getContentLayoutResId(), null));
        dividerView = findViewById(R.id.divider);
        titleButtonContainer = (RelativeLayout) findViewById(R.id.title_button_container);
        bottomButtonContainer = (RelativeLayout) findViewById(R.id.bottom_button_container);
        bottomStickyButtonContainer = (RelativeLayout) findViewById(R.id.bottom_sticky_button_container);
        bottomCenterContainer = (RelativeLayout) findViewById(R.id.bottom_center_container);
        titleContainer = (ViewGroup) findViewById(R.id.title_container);
        bottomContainer = (ViewGroup) findViewById(R.id.bottom_container);
        wholeContainer = (ViewGroup) findViewById(R.id.whole_container);
        titleLeftContainer = (ViewGroup) findViewById(R.id.title_left_container);
        topCenterContainer = (ViewGroup) findViewById(R.id.container_top_center);
        titleLeftButtonContainer = (ViewGroup) findViewById(R.id.title_left_button_container);

        progressBar = (SmoothProgressBar) findViewById(R.id.progressbar);
        progressBar.setIndeterminate(isProgressIndeterminate());
        bottomContainer.setVisibility(View.GONE);

        contentContainer = (ViewGroup) findViewById(R.id.container);
        int layoutId = getLayoutResId();
        LayoutInflater inflater = getLayoutInflater();
        // Inflating into contentContainer attaches the subclass layout to it, so that layout needs
        // no separate setContentView.
        contentView = inflater.inflate(layoutId, contentContainer);
        applyColors();
        // With the bottom bar shown, a bottom padding equal to the bar's height is reserved below
        // the content; otherwise the padding is zero.
        contentContainer.setPadding(0, 0, 0, shouldShowBottomBar() ? getResources().getDimensionPixelSize(R.dimen.height_of_bottom_bar) : 0);

    }

    /**
     * Sets white backgrounds and a black title whatever the theme; the bottom divider is hidden in
     * MODE_DEFAULT.
     */
    private void applyColors() {
        if (getBottomBarMode() == MODE_DEFAULT)
            findViewById(R.id.bottom_divider).setVisibility(View.GONE);
        wholeContainer.setBackgroundColor(getResources().getColor(R.color.pure_white));
        bottomContainer.setBackgroundColor(getResources().getColor(R.color.pure_white));
        TextView title = (TextView) titleContainer.findViewById(R.id.title);
        if (title != null)
            title.setTextColor(getResources().getColor(android.R.color.black));
    }

    /**
     * Shows the title bar and shows the text when both the view and the text exist. Here color is
     * a colour value, not a resource id, and 0 keeps the current colour. A positive titleIconId
     * becomes the image background; otherwise the image is hidden.
     */
    private void setTitleInternal(CharSequence title, int titleIconId, int color) {
        titleContainer.setVisibility(View.VISIBLE);
        FontTextView titleView = (FontTextView) titleContainer.findViewById(R.id.title);
        ImageView imageView = (ImageView) titleContainer.findViewById(R.id.title_image);
        if (titleView != null && title != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setTextWithLimit(title);
            if (color != 0)
                titleView.setTextColor(color);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (titleIconId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setBackgroundResource(titleIconId);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the bar only if it is not already running, so repeated calls do not restart it.
     */
    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            if (!progressBar.isProgressStarted())
                progressBar.startProgress();
        }

    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.stopProgress();
            progressBar.setVisibility(View.GONE);
        }
    }

    protected boolean isProgressIndeterminate() {
        return false;
    }

    /**
     * A resId of 0 or less leaves the image empty.
     */
    protected View addTitleImageButton(int buttonId,
                                       int resId) {
        ImageView image = (ImageView) getLayoutInflater().inflate(
                R.layout.simple_imageview, null);
        image.setId(buttonId);
        if (resId > 0)
            image.setImageResource(resId);
        return addTitleButton(buttonId, image);
    }

    /**
     * Buttons form a left-to-right chain. The first has no rule and sits at the container's start;
     * each later one is placed right of the current last child, with the small padding between
     * them. The rule refers to the previous item's id, so every buttonId has to be distinct.
     * Example: adding A then B puts B right of A, and a third button C goes right of B.
     */
    protected View addTitleButton(int buttonId,
                                             View item) {
        Context context = this;
        View previousItem = null;
        int next = titleButtonContainer.getChildCount();
        if (next > 0) {
            previousItem = titleButtonContainer.getChildAt(next - 1);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (previousItem != null) {
            params.addRule(RelativeLayout.RIGHT_OF, previousItem.getId());
            params.leftMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.padding_size_small_18dp);
        }
        // The same left padding is set on every call, so adding several buttons does not make it
        // grow.
        titleButtonContainer.setPadding(context.getResources()
                .getDimensionPixelSize(R.dimen.padding_size_small_18dp), 0, 0,
                0);
        item.setId(buttonId);
        titleButtonContainer.addView(item, params);
        return item;
    }

    protected View addTitleText(int buttonId,
                                String content) {
        return addTitleTextWithColor(buttonId, content, R.color.pure_black);
    }

    /**
     * Here color is a colour resource id resolved through getColor, unlike setTitleWithColor,
     * which takes a colour value; 0 keeps the default. Clicks go to this activity's onClick, so
     * the subclass receives buttonId there.
     */
    protected View addTitleTextWithColor(int buttonId,
                                         String content, int color) {
        Context context = this;
        TextView textView = new TextView(context);
        textView.setText(content);
        if (color != 0)
            textView.setTextColor(getResources().getColor(color));
        textView.setId(buttonId);
        textView.setOnClickListener(this);
        return addTitleButton(buttonId, textView);
    }

    /**
     * Unlike setTitle, it never hides the title view. It returns null when there is no title view
     * or the text is null, and returns the view otherwise.
     */
    protected TextView setTitleText(CharSequence text) {
        TextView textView = null;
        titleContainer.setVisibility(View.VISIBLE);
        textView = (FontTextView) titleContainer.findViewById(R.id.title);
        if (textView != null && text != null) {
            ((FontTextView) textView).setTextWithLimit(text);
        } else {
            textView = null;
        }
        return textView;
    }

    /**
     * Replaces any previous left view and centres the new one; a null view or a missing container
     * leaves everything unchanged.
     */
    protected void setTitleLeftView(View view) {
        if (titleLeftContainer != null && view != null) {
            titleLeftContainer.removeAllViews();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleLeftContainer.addView(view, layoutParams);
            titleLeftContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setTitleWithIcon(CharSequence title, int iconId) {
        setTitleInternal(title, iconId, 0);
    }

    /**
     * Uses the same chaining as addTitleButton, but in the left button container, and resid is
     * always applied.
     */
    protected View addTitleLeftImageButton(int bottonId,
                                           int resid) {
        Context context = this;
        ImageView image = (ImageView) getLayoutInflater().inflate(
                R.layout.simple_imageview, null);
        image.setId(bottonId);
        image.setImageResource(resid);
        View previousItem = null;
        int next = titleLeftButtonContainer.getChildCount();
        if (next > 0) {
            previousItem = titleLeftButtonContainer.getChildAt(next - 1);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (previousItem != null) {
            params.addRule(RelativeLayout.RIGHT_OF, previousItem.getId());
            params.leftMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.padding_size_small_18dp);
        }
        titleLeftButtonContainer.setPadding(context.getResources()
                .getDimensionPixelSize(R.dimen.padding_size_small_18dp), 0, 0,
                0);
        titleLeftButtonContainer.addView(image, params);
        return image;
    }

    /**
     * Shows the bottom bar and chains buttons left to right like addTitleButton; only buttons
     * after the first get CENTER_VERTICAL.
     */
    protected View addBottomButton(int bottonId,
                                   View view) {
        view.setId(bottonId);
        Context context = this;
        View previousItem = null;
        bottomContainer.setVisibility(View.VISIBLE);
        bottomButtonContainer.setVisibility(View.VISIBLE);
        int next = bottomButtonContainer.getChildCount();
        if (next > 0) {
            previousItem = bottomButtonContainer.getChildAt(next - 1);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (previousItem != null) {
            params.addRule(RelativeLayout.RIGHT_OF, previousItem.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.padding_size_small_18dp);
        }
        bottomButtonContainer.addView(view, params);
        bottomButtonContainer.setPadding(context.getResources()
                .getDimensionPixelSize(R.dimen.padding_size_small_18dp), 0, 0,
                0);
        return view;
    }

    /**
     * Returns null and changes nothing when the frame has no bottom centre container. Otherwise it
     * shows the bottom bar and replaces any previous centre view.
     */
    protected View setBottomCenterView(View item) {
        if (findViewById(R.id.bottom_center_container) == null) return null;
        bottomContainer.setVisibility(View.VISIBLE);
        bottomCenterContainer.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        bottomCenterContainer.addView(item, params);
        return item;
    }

    protected ImageView addBottomCenterImage(int resId) {
        ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.simple_imageview, null);
        image.setImageResource(resId);
        setBottomCenterView(image);
        return image;
    }

    public void setTitleWithColor(CharSequence title, int color) {
        setTitleInternal(title, 0, color);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the space stays reserved.
     */
    public void setBottomCenterVisible(boolean isVisible) {
        bottomCenterContainer.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Removes any earlier sticky button, so at most one exists at a time.
     */
    protected View addStickyImageButton(int buttonId,
                                        int resId) {
        ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.simple_imageview, null);
        image.setId(buttonId);
        image.setImageResource(resId);
        bottomStickyButtonContainer.removeAllViews();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bottomStickyButtonContainer.addView(image, params);
        return image;
    }

    /**
     * Inflating with a null root drops the layout's own root layout params, so the view is added
     * with the container's defaults.
     */
    protected void setTopCenterLayout(int layoutId) {
        View view = getLayoutInflater().inflate(layoutId, null);
        if (view != null)
            setTopCenterView(view);
    }

    protected void setTopCenterView(View view) {
        topCenterContainer.removeAllViews();
        topCenterContainer.addView(view);
    }

    /**
     * Hiding uses INVISIBLE, which keeps the bar's space, unlike the GONE state the bar starts in.
     */
    protected void setBottomBarVisible(boolean visible) {
        if (visible)
            bottomContainer.setVisibility(View.VISIBLE);
        else
            bottomContainer.setVisibility(View.INVISIBLE);
    }

    protected View addBottomImageButton(int bottonId,
                                        int resId) {
        ImageView image = (ImageView) getLayoutInflater().inflate(R.layout.simple_imageview, null);
        image.setId(bottonId);
        image.setImageResource(resId);
        return addBottomButton(bottonId, image);
    }

    /**
     * Needs initViews to have run, since progressBar is used here without a null check.
     */
    protected void setLoadingProgress(int progress) {
        progressBar.setProgress(progress);
    }

    protected void setDividerVisibility(int visibility) {
        dividerView.setVisibility(visibility);
    }

    /**
     * Searches the subclass content first, then the whole window. Before initViews sets
     * contentView, it searches the window only. Returns null when neither holds the id.
     */
    @Override
    public View findViewById(int id) {
        View ret = null;
        if (contentView == null)
            ret = super.findViewById(id);
        else {
            ret = contentView.findViewById(id);
            if (ret == null) {
                ret = super.findViewById(id);
            }
        }
        return ret;
    }

    /**
     * Left empty because initViews has already placed the subclass layout; BaseActivity's version
     * would replace the whole frame with it.
     */
    @Override
    protected void initContentView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the containers exist when afterCreate runs there.
        initViews();
        super.onCreate(savedInstanceState);
        // Both animations are loaded after afterCreate has run, which is why flashDivider checks
        // them for null.
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending post, including the divider hide, so nothing runs against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fast fade used by BaseActivity.finish; getEnterAnimation below supplies the entering fade
     * for startActivity.
     */
    @Override
    protected int getExitAnimation() {
        return R.anim.fade_out_fast;
    }

    @Override
    public void setTitle(int titleId) {
        setTitleWithIcon(getText(titleId), 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleWithIcon(title, 0);
    }

    @Override
    protected int getEnterAnimation() {
        return R.anim.fade_in_fast;
    }

    protected void clearTitleButtons() {
        if (titleButtonContainer != null)
            titleButtonContainer.removeAllViews();
    }

    protected void clearBottomButtons() {
        if (bottomButtonContainer != null) {
            bottomButtonContainer.removeAllViews();
        }
        bottomButtonContainer.setPadding(0, 0, 0, 0);
    }

    protected int getContentLayoutResId() {
        return R.layout.activity_base_frame;
    }

    protected int getBottomBarMode() {
        return MODE_DEFAULT;
    }

    protected boolean shouldShowBottomBar() {
        return true;
    }

    /**
     * Acts only in MODE_TEXT. It cancels the pending hide, shows the divider with a fade if it is
     * hidden, and schedules the hide 1000 ms later. Repeated calls keep pushing the hide back:
     * calls at 0 and 600 ms hide the divider at about 1600 ms.
     */
    public void flashDivider() {
        if (getBottomBarMode() == MODE_TEXT) {
            handler.removeCallbacks(hideDividerRunnable);
            if (dividerView.getVisibility() != View.VISIBLE) {
                dividerView.setVisibility(View.VISIBLE);
                if (fadeInAnimation != null) {
                    dividerView.startAnimation(fadeInAnimation);
                }
            }
            handler.postDelayed(hideDividerRunnable, 1000);
        }
    }
}
