/*
 * Shows a list dialog whose contents depend on the integer "type" extra. Types 1 and 3 list star
 * names, type 2 lists phone numbers that the caller supplies, and type 4 lists sexes. Each static
 * launcher sets the type and, where there is one, the index to preselect, then starts the activity
 * for a result with its own request code. onCreate chooses the title and items, passes them to
 * ChooseDlgAdapter with the preselected position, and routes item taps to
 * ChooseDlgItemClickListener.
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

public class ChooseDlg extends Activity {
	ListView listView;
	String[] items;
	/**
	 * 0 means no valid type was supplied.
	 */
	int type = 0;

    private static Intent createIntent(Activity activity) {
    	Intent intent = new Intent();
    	intent.setClass(activity, ChooseDlg.class);
    	return intent;
    }

    /**
     * Uses request code 100 and a star title.
     */
    public static void launchStarPicker(Activity activity, int checkStar) {
    	Intent intent = createIntent(activity);
    	intent.putExtra("type", 1);
    	intent.putExtra("check_star", checkStar);
    	activity.startActivityForResult(intent, 100);
    }

    /**
     * The caller picks the request code. No row is preselected for phone lists.
     */
    public static void launchPhonePicker(Activity activity, String[] phone, int requestCode) {
    	Intent intent = createIntent(activity);
    	intent.putExtra("phone", phone);
    	intent.putExtra("type", 2);
    	activity.startActivityForResult(intent, requestCode);
    }

    /**
     * This launcher and launchSexPickerAlt send the same extras. They differ only in request code,
     * 103 here and 101 there, so the caller can tell which one returned.
     */
    public static void launchSexPicker(Activity activity, int checkSex) {
    	Intent intent = createIntent(activity);
    	intent.putExtra("type", 4);
    	intent.putExtra("check_sex", checkSex);
    	activity.startActivityForResult(intent, 103);
    }

    public static void launchSexPickerAlt(Activity activity, int checkSex) {
    	Intent intent = createIntent(activity);
    	intent.putExtra("type", 4);
    	intent.putExtra("check_sex", checkSex);
    	activity.startActivityForResult(intent, 101);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star_alert_dialog);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		final Intent intent = getIntent();
		if (intent == null) finish();

		type = intent.getIntExtra("type", 0);
		if (type == 0) finish();

		TextView titleText = (TextView)findViewById(R.id.dialog_title);
		listView = (ListView) findViewById(R.id.star_listview);
		// Set before any item is chosen, so closing the dialog without a choice reports
		// cancellation.
		setResult(RESULT_CANCELED);
		
		// Both default to -1 when the launcher did not send them.
		int star = intent.getIntExtra("check_star", -1);
		int sex  = intent.getIntExtra("check_sex", -1);

		if (type == 1 || type == 3) {
    		if (type == 1) titleText.setText(getString(R.string.choose_birth_star));
    		else titleText.setText(getString(R.string.choose_my_star));
    		items = getResources().getStringArray(R.array.star_name);
		} else if (type == 2) {
			titleText.setText(getString(R.string.choose_phone));
			items = intent.getStringArrayExtra("phone");
		} else if (type == 4) {
			titleText.setText(getString(R.string.choose_sex));
			items = getResources().getStringArray(R.array.sexs);
		}

    	ChooseDlgAdapter adapter = new ChooseDlgAdapter(this, this);
    	adapter.setItems(items);
    	// Type 2 gets no preselected position.
    	if (type == 1 || type == 3) adapter.setSelectedPosition(star);
    	else if (type == 4) adapter.setSelectedPosition(sex);

    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new ChooseDlgItemClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no view consumed, such as taps outside
		// the list. A press of that kind dismisses the dialog with the result still
		// RESULT_CANCELED.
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
