package com.pridelin.starluck.control;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridelin.starluck.R;

public final class InfoDialogFragment extends android.support.v4.app.d {
	/**
	 * The message travels in the arguments bundle under "info", the same key read when the content
	 * view is built.
	 */
	public static InfoDialogFragment newInstance(String msg) {
		InfoDialogFragment frag = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putString("info", msg);
		frag.e(args);

		return frag;
	}

	@Override
	public final Dialog d() {
		Dialog dialog = new Dialog(k(), R.style.InfoDialog);
		b();
		return dialog;
	}

	@Override
	public final View r() {
		View v = View.inflate(k(), R.layout.info_dialog_layout, null);
		TextView infoView = (TextView) v.findViewById(R.id.info);
		// The "info" key is set only by newInstance.
		infoView.setText(j().getString("info"));
		return v;
	}
}
