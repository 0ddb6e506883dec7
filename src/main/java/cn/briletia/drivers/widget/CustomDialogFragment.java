/*
 * Shows a translucent, title-less dialog whose button column slides in from the top or bottom and
 * slides back out when closed. newInstance puts the button arrays and the direction into the
 * arguments and keeps the listeners in a field. onCreateView then builds the layout, fills
 * buttonContainer from the arguments and starts the entrance animations, in that order. Taps on
 * the root, on the visible close button, or on a button given no listeners all go through one
 * DismissClickListener, which animates out and reports the clicked id to the host activity's
 * callback.
 */
package cn.briletia.drivers.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import cn.briletia.common.util.DisplayUtil;
import cn.briletia.drivers.R;

/**
 * Full-screen translucent dialog with a button column that slides from the top or bottom. The host
 * activity must implement CustomDialogClickListener.
 */
public class CustomDialogFragment extends DialogFragment {
	/**
	 * Set in onAttach from the host activity; DismissClickListener calls it on every dismissing
	 * click.
	 */
	CustomDialogClickListener callback;
	protected LinearLayout dialogRoot;
	protected LinearLayout buttonContainer, nextButtonContainer;
	private boolean showFromTop;
	private View.OnClickListener dismissListener;
	private View.OnClickListener[] buttonListeners;


	private void playEntranceAnimation() {
		Animation fadeIn = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_in);
		dialogRoot.setBackgroundResource(R.color.custom_dialog_background);
		dialogRoot.startAnimation(fadeIn);

		Animation slideIn = AnimationUtils
				.loadAnimation(getActivity(), showFromTop ? R.anim.slide_in_from_top
						: R.anim.slide_in_from_bottom);
		buttonContainer.startAnimation(slideIn);
	}

	final void playExitAnimation() {
		Animation fadeOut = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.fade_out);
		dialogRoot.startAnimation(fadeOut);

		Animation slideOut = AnimationUtils.loadAnimation(
				getActivity(),
				showFromTop ? R.anim.slide_out_to_top
						: R.anim.slide_out_to_bottom);
		// Only the slide-out carries the end listener; the fade on dialogRoot has none.
		slideOut.setAnimationListener(new AnimationEndListener(this));
		
		// Each container is animated only if it exists and is visible, and the same slideOut
		// instance serves both.
		if(buttonContainer != null && buttonContainer.getVisibility() == View.VISIBLE){
			buttonContainer.startAnimation(slideOut);
		}
		
		if(nextButtonContainer != null && nextButtonContainer.getVisibility() == View.VISIBLE){
			nextButtonContainer.startAnimation(slideOut);
		}
	}

	/**
	 * Closes the dialog once the exit animation has ended.
	 */
	final void dismissPanel() {
		dismiss();
	}

	private View createView(LayoutInflater inflater, ViewGroup container) {
		dialogRoot = (LinearLayout) inflater.inflate(
				R.layout.fragment_custom_dialog, container, false);
		buttonContainer = (LinearLayout) dialogRoot
				.findViewById(R.id.btn_container);
		nextButtonContainer = (LinearLayout) dialogRoot
				.findViewById(R.id.btn_next_container);
		
		applyMargins(buttonContainer);
		applyMargins(nextButtonContainer);		

		View blank = dialogRoot.findViewById(R.id.blank);
		View upCloseButton = dialogRoot.findViewById(R.id.up_close);
		View downCloseButton = dialogRoot.findViewById(R.id.down_close);

		// From the top, the up close button shows and the blank view and down close button are
		// gone; from the bottom it is the reverse.
		blank.setVisibility(showFromTop ? View.GONE : View.VISIBLE);
		upCloseButton.setVisibility(showFromTop ? View.VISIBLE : View.GONE);
		downCloseButton.setVisibility(showFromTop ? View.GONE : View.VISIBLE);

		// Created before populateButtons runs in onCreateView, because buttons given no listeners
		// reuse this instance.
		dismissListener = new DismissClickListener(this);
		upCloseButton.setOnClickListener(showFromTop ? dismissListener : null);
		downCloseButton
				.setOnClickListener(showFromTop ? null : dismissListener);
		// Tapping the root itself also dismisses.
		dialogRoot.setOnClickListener(dismissListener);
		return dialogRoot;
	}

	/**
	 * Creates a new instance of CustomDialogFragment with the given buttons.
	 */
	public static CustomDialogFragment newInstance(boolean showFromTop,
											int[] btn_ids, int[] btn_icons, String[] btn_names,
											View.OnClickListener[] btn_listeners) {
		CustomDialogFragment f = new CustomDialogFragment();

		// The button arrays and the direction go into the arguments; the listeners, kept only in
		// a field, can't be restored, so a restored dialog that had them closes.
		Bundle args = new Bundle();
		args.putIntArray("ids", btn_ids);
		args.putIntArray("icons", btn_icons);
		args.putStringArray("names", btn_names);
		args.putBoolean("top", showFromTop);
		args.putBoolean("listeners", btn_listeners != null);

		f.setArguments(args);
		f.setButtonListeners(btn_listeners);
		f.setShowFromTop(showFromTop);
		return f;
	}

	private void applyMargins(LinearLayout view) {
		// Horizontal margins are 5% of screen width and vertical ones 10% of screen height; on a
		// 1080x1920 screen that is 54 px and 192 px.
		int paddingX = (int) (DisplayUtil.getScreenWidth(getActivity()) * 0.05f);
		int paddingY = (int) (DisplayUtil.getScreenHeight(getActivity()) * 0.1f);
		// The cast assumes the container's parent gives it LinearLayout.LayoutParams.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		lp.setMargins(paddingX, paddingY, paddingX, paddingY);
		view.setLayoutParams(lp);
		view.requestLayout();
	}

	protected void populateButtons() {
		// Needs the arguments set by newInstance; only buttonContainer is filled here, and
		// nextButtonContainer keeps whatever the layout gives it.
		Bundle args = getArguments();
		int[] ids = args.getIntArray("ids");
		int[] icons = args.getIntArray("icons");
		String[] names = args.getStringArray("names");
		addButtons(buttonContainer, ids, icons, names, buttonListeners);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: populateButtons needs the containers and dismissListener from createView,
		// and the entrance animation needs dialogRoot.
		createView(inflater, container);
		populateButtons();
		playEntranceAnimation();
		return dialogRoot;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Fails at attach time with a clearer message when the host activity does not implement
		// the callback interface.
		try {
			callback = (CustomDialogClickListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement CustomDialogClickListener");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Translucent_NoTitleBar);
		// On recreation the field is empty, so showFromTop comes back from the arguments before
		// onCreateView uses it.
		if (savedInstanceState != null) {
			showFromTop = getArguments().getBoolean("top", showFromTop);
			if (buttonListeners == null && getArguments().getBoolean("listeners")) {
				dismiss();
			}
		}
	}

	protected void addButtons(
			LinearLayout container, int[] ids, int[] btn_icons,
			String[] btn_names, View.OnClickListener[] btn_listeners) {
		addButtons(container, ids, btn_icons, btn_names, btn_listeners, true);
	}
	
	protected void addButtons(
			LinearLayout container, int[] ids, int[] btn_icons,
			String[] btn_names, View.OnClickListener[] btn_listeners, boolean wrapListener) {
		// Loops over ids, so icons, names and any listeners array must be at least as long.
		int length = ids.length;
		for (int i = 0; i < length; i++) {
			ImageTextView btn = new ImageTextView(getActivity());
			btn.setId(ids[i]);
			btn.setImageResource(btn_icons[i]);
			btn.setText(btn_names[i]);
			// Without listeners every button just dismisses and reports its id; wrapListener
			// chooses between a WrappedClickListener around each listener and the listener itself.
			if (btn_listeners == null)
				btn.setOnClickListener(dismissListener);
			else {
				if(wrapListener) 
					btn.setOnClickListener(new WrappedClickListener(this, btn_listeners[i]));
				else
					btn.setOnClickListener(btn_listeners[i]);
			}

			// Each button fills the width and gets an equal weight of 1 in the container.
			container.addView(btn, new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.MATCH_PARENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
	}

	public void setButtonListeners(View.OnClickListener[] buttonListeners) {
		this.buttonListeners = buttonListeners;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Removes the dialog's title bar, matching the no-title theme set in onCreate.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	public void setShowFromTop(boolean showFromTop) {
		this.showFromTop = showFromTop;
	}
}
