/*
 * Click handler that opens the sign chooser through the ChooseOnClickListener it was given.
 */
package com.pridelin.starluck.activity;

import android.view.View;

import com.pridelin.starluck.ChooseOnClickListener;

/**
 * 日运势详情面板点击：通过主界面传来的回调打开星座选择面板
 */
final class DayClickListener implements View.OnClickListener {
	final ChooseOnClickListener chooser;

	DayClickListener(DayActivity activity, ChooseOnClickListener chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onClick(View v) {
		chooser.showChooser();
	}
}
