/*
 * Opens the sign chooser panel inside StarLuckActivity's flipper. On the first call it inflates
 * the ViewStub, loads the four flip and panel animations into the activity's fields, finds the
 * twelve sign icons and hooks listeners to them and to the panel background. Later calls only
 * reset the icon images. Either way it then sets the panel animations and shows flipper child 1,
 * clearing atHome. All state lives in the activity's fields, which the other listeners built here
 * read and change.
 */
package com.pridelin.starluck;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pridelin.starluck.control.Logger;

/**
 * 星座选择回调
 * 
 */
public class ChooseOnClickListener implements Parcelable {

	/**
	 * Parcelable only so it can ride in an Intent extra. writeToParcel writes nothing, so a
	 * parceled copy holds no activity.
	 */
	final StarLuckActivity activity;

	public ChooseOnClickListener(StarLuckActivity activity) {
		this.activity = activity;
	}

	/**
	 * Safe to call repeatedly, and every call ends with the panel shown. It touches views, so it
	 * runs on the UI thread like other Android view code.
	 */
	public final void showChooser() {

		Logger.log("star", "aaa 1");

		// The stub resolves only before its first inflate, so null means the panel has already
		// been built.
		ViewStub layout = (ViewStub) activity.findViewById(R.id.starChooseLayout);
		if (layout != null) {
			// Animations and sign icon fields are set only on this first pass; the else branch
			// relies on them.
			activity.flipInAnim = AnimationUtils.loadAnimation(activity.activityRef,
					R.anim.push_left_in);
			// Only the flip-in animation gets a listener. The flip-out animation and both panel
			// animations run without one.
			activity.flipInAnim
					.setAnimationListener(new FlipAnimationListener(
							activity));
			activity.flipOutAnim = AnimationUtils.loadAnimation(activity.activityRef,
					R.anim.push_left_out);
			activity.panelInAnim = AnimationUtils.loadAnimation(activity.activityRef,
					R.anim.push_right_in);

			activity.panelOutAnim = AnimationUtils.loadAnimation(activity.activityRef,
					R.anim.push_right_out);

			// A single StarClickListener, built with the activity, is shared by all twelve icons
			// below.
			StarClickListener starListener = new StarClickListener(
					activity);
			// inflate() replaces the stub with the panel layout and returns its root. The icon
			// lookups search only inside that root, and the fields keep these views for the reset
			// branch on later calls.
			activity.panelLayout = (ViewGroup) layout.inflate();
			activity.signIcon0 = (ImageView) activity.panelLayout.findViewById(R.id.star0048);
			activity.signIcon1 = (ImageView) activity.panelLayout.findViewById(R.id.star0412);
			activity.signIcon2 = (ImageView) activity.panelLayout.findViewById(R.id.star0124);
			activity.signIcon3 = (ImageView) activity.panelLayout.findViewById(R.id.star0256);
			activity.signIcon4 = (ImageView) activity.panelLayout.findViewById(R.id.star0368);
			activity.signIcon5 = (ImageView) activity.panelLayout.findViewById(R.id.star0461);
			activity.signIcon6 = (ImageView) activity.panelLayout.findViewById(R.id.star0574);
			activity.signIcon7 = (ImageView) activity.panelLayout.findViewById(R.id.star0687);
			activity.signIcon8 = (ImageView) activity.panelLayout.findViewById(R.id.star0759);
			activity.signIcon9 = (ImageView) activity.panelLayout.findViewById(R.id.star0800);
			activity.signIcon10 = (ImageView) activity.panelLayout.findViewById(R.id.star0923);
			activity.signIcon11 = (ImageView) activity.panelLayout.findViewById(R.id.star1136);

			// Each of the twelve ids must exist in the panel layout, because findViewById returns
			// null for a missing id and setting a listener on null throws.
			activity.signIcon0.setOnClickListener(starListener);
			activity.signIcon1.setOnClickListener(starListener);
			activity.signIcon2.setOnClickListener(starListener);
			activity.signIcon3.setOnClickListener(starListener);
			activity.signIcon4.setOnClickListener(starListener);
			activity.signIcon5.setOnClickListener(starListener);
			activity.signIcon6.setOnClickListener(starListener);
			activity.signIcon7.setOnClickListener(starListener);
			activity.signIcon8.setOnClickListener(starListener);
			activity.signIcon9.setOnClickListener(starListener);
			activity.signIcon10.setOnClickListener(starListener);
			activity.signIcon11.setOnClickListener(starListener);

			// Tapping the panel background returns home through showHome.
			activity.panelLayout.findViewById(R.id.panel).setOnClickListener(
					new ChooseClickListener(this));
		} else {
			// 面板已加载过，重置所有星座图标
			activity.signIcon0.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon1.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon2.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon3.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon4.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon5.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon6.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon7.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon8.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon9.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon10.setImageResource(R.drawable.choose_item_btn);
			activity.signIcon11.setImageResource(R.drawable.choose_item_btn);
		}
		// Panel animations must be set before the switch to child 1. atHome becomes false so Back
		// closes the panel.
		activity.flipper.setInAnimation(activity.panelInAnim);
		activity.flipper.setOutAnimation(activity.panelOutAnim);
		activity.flipper.setDisplayedChild(1);
		activity.atHome = false;
	}

	@Override
	public int describeContents() {
		// 0: no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
