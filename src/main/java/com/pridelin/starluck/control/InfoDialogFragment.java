/*
 * Non-cancelable dialog fragment that shows one message in the InfoDialog style. newInstance
 * stores the message in the fragment arguments under "info", and onCreateView reads it into the
 * layout's text view.
 */
package com.pridelin.starluck.control;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridelin.starluck.R;

public final class InfoDialogFragment extends DialogFragment {
	public static InfoDialogFragment newInstance(String msg) {
		InfoDialogFragment frag = new InfoDialogFragment();
		Bundle args = new Bundle();
		args.putString("info", msg);
		frag.setArguments(args);

		return frag;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.InfoDialog);
		// The back key and outside taps do not close it, so whoever shows it must dismiss the
		// fragment.
		setCancelable(false);
		return dialog;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.info_dialog_layout, null);
		TextView infoView = (TextView) v.findViewById(R.id.info);
		infoView.setText(getArguments().getString("info"));
		return v;
	}
}
