/*
 * Shows a star-sign picker in which each row has a name and a description. launchStarPicker sends
 * type 3 with request code 100. launchStarPickerForResult sends type 1 with the caller's request
 * code. The type chooses only the title. onCreate loads two parallel string arrays, gives them to
 * ChooseStarAdapter with the preselected index, and routes row taps to
 * ChooseStarItemClickListener. A tap that no view handles closes the dialog, which reports
 * RESULT_CANCELED.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.R;

public class ChooseStarDlg extends Activity {
	ListView listView;
	int type = 0;

	/**
	 * Parallel arrays indexed by star position: starDescriptions[i] describes starNames[i].
	 */
	String[] starNames;
	String[] starDescriptions;
	Activity context;

    private static Intent createIntent(Activity activity) {
    	Intent intent = new Intent();
    	intent.setClass(activity, ChooseStarDlg.class);
    	return intent;
    }

    public static void launchStarPicker(Activity activity, int checkStar) {
    	Intent intent = createIntent(activity);
    	intent.putExtra("check_star", checkStar);
    	intent.putExtra("type", 3);
    	activity.startActivityForResult(intent, 100);
    }

    public static void launchStarPickerForResult(Activity activity, int checkStar, int requestCode) {
    	Intent intent = createIntent(activity);
    	intent.putExtra("type", 1);
    	intent.putExtra("check_star", checkStar);
    	activity.startActivityForResult(intent, requestCode);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_alert_dialog);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		context = this;

		final Intent intent = getIntent();
		if (intent == null) finish();

		type = intent.getIntExtra("type", 0);
		if (type == 0) finish();

		TextView titleText = (TextView)findViewById(R.id.dialog_title);
		listView = (ListView) findViewById(R.id.star_listview);
		// Set before any choice, so an early close reports cancellation.
		setResult(RESULT_CANCELED);

		// -1 when the caller sent no preselection.
		int star = intent.getIntExtra("check_star", -1);

		// The arrays are loaded only for types 1 and 3. Any other type leaves both arrays null
		// when they reach the adapter.
		if (type == 1 || type == 3) {
    		if (type == 1) titleText.setText(getString(R.string.choose_birth_star));
    		else titleText.setText(getString(R.string.choose_my_star));
    		starNames = getResources().getStringArray(R.array.star_name);
    		starDescriptions = getResources().getStringArray(R.array.star_descriptions);
		}

    	ChooseStarAdapter adapter = new ChooseStarAdapter(this, this);
    	adapter.setItems(starNames, starDescriptions);
    	if (type == 1 || type == 3) adapter.setSelectedPosition(star);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ChooseStarItemClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity were not consumed by the list. A press of that kind
		// closes the picker.
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			finish();
			break;
		}

		return super.onTouchEvent(event);
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }
}
