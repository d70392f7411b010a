/*
 * Shows a dialog with three wheels for year, month and day, and returns the chosen date to the
 * caller. startChooseDate starts it for a result with request code 102 and passes a dash-separated
 * default date in the "time" extra. onCreate parses that string, turns each wheel to the matching
 * position and attaches one shared ChooseDateChangeListener to all three wheels. OK returns
 * selectedDate in the "data" extra with RESULT_OK. Every other way of closing leaves the
 * RESULT_CANCELED that is set at startup.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.R;
import com.pridelin.starluck.control.NumericWheelAdapter;
import com.pridelin.starluck.control.WheelView;

import java.util.Calendar;

public class ChooseDateDlg extends Activity implements View.OnClickListener{
	WheelView yearWheel;
	WheelView monthWheel;
	WheelView dayWheel;
    /**
     * Upper bound of the year wheel. The lower bound, 1000, is written directly into onCreate, so
     * a wheel index is always the year minus 1000.
     */
    final int maxYear = 3000;

    ImageButton yearPlusButton;
    ImageButton yearMinusButton;
    ImageButton monthPlusButton;
    ImageButton monthMinusButton;
    ImageButton dayPlusButton;
    ImageButton dayMinusButton;

    Button okButton;
    Button cancelButton;
    String selectedDate;

    /**
     * The caller's onActivityResult must look for request code 102. defaultDateText must split on
     * "-" into at least three integer parts.
     */
    public static void startChooseDate(Activity activity, String defaultDateText) {
    	Intent intent = new Intent();
    	intent.setClass(activity, ChooseDateDlg.class);
    	intent.putExtra("time", defaultDateText);
    	activity.startActivityForResult(intent, 102);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseday_alert_dialog);

		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Set before anything else, so any exit before OK is pressed reports cancellation,
		// including the early finish just below.
		setResult(RESULT_CANCELED);

		String defaults = getIntent().getStringExtra("time");
		// With no default date, the activity closes at once and none of the views are set up.
		if (TextUtils.isEmpty(defaults)) {
			finish();
			return;
		}
		// For example, "2015-3-7" gives the parts "2015", "3" and "7".
		String[] array = defaults.split("-");

		// year
		yearWheel = (WheelView) findViewById(R.id.year);
		yearWheel.setCompactMode();
		// Covers 1000 through 3000 inclusive, which is 2001 items.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(1000, maxYear);
		yearWheel.setAdapter(yearAdapter);

		// month
		monthWheel = (WheelView) findViewById(R.id.month);
		monthWheel.setCompactMode();
		// "%02d" pads each label to two digits, so 3 shows as 03. setCyclic lets the wheel wrap
		// from 12 back to 1.
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(1, 12, "%02d");
		monthWheel.setAdapter(monthAdapter);
		monthWheel.setCyclic();

		// day
		dayWheel = (WheelView) findViewById(R.id.day);
		dayWheel.setCompactMode();
		// Offers 1 through 31 whatever the month.
		NumericWheelAdapter dayAdapter = new NumericWheelAdapter(1, 31, "%02d");
		dayWheel.setAdapter(dayAdapter);
		dayWheel.setCyclic();

		Calendar.getInstance();
		int curYear = Integer.valueOf(array[0]);
		int month = Integer.valueOf(array[1]);
		int day = Integer.valueOf(array[2]);
		// Built from the parsed integers, so leading zeros are dropped: "2015-03-07" becomes
		// "2015-3-7". If the user presses OK without moving a wheel, this string is returned as it
		// is.
		selectedDate = curYear + "-" + month + "-" + day;

		// Each index is an offset from its adapter's minimum. For 2015-3-7 the wheels go to items
		// 1015, 2 and 6.
		yearWheel.setCurrentItem(curYear - 1000);
		monthWheel.setCurrentItem(month - 1);
		dayWheel.setCurrentItem(day - 1);

		ChooseDateChangeListener changeListener = new ChooseDateChangeListener(this);
		yearWheel.addChangeListener(changeListener);
		monthWheel.addChangeListener(changeListener);
		dayWheel.addChangeListener(changeListener);

		yearPlusButton = (ImageButton) findViewById(R.id.year_plus_button);
		yearMinusButton = (ImageButton) findViewById(R.id.year_minus_button);
		monthPlusButton = (ImageButton) findViewById(R.id.month_plus_button);
		monthMinusButton = (ImageButton) findViewById(R.id.month_minus_button);
		dayPlusButton = (ImageButton) findViewById(R.id.day_plus_button);
		dayMinusButton = (ImageButton) findViewById(R.id.day_minus_button);

		okButton = (Button) findViewById(R.id.ok_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);

		yearPlusButton.setOnClickListener(this);
		yearMinusButton.setOnClickListener(this);
		monthPlusButton.setOnClickListener(this);
		monthMinusButton.setOnClickListener(this);
		dayPlusButton.setOnClickListener(this);
		dayMinusButton.setOnClickListener(this);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each plus or minus button moves its wheel by one item, and the true argument animates
		// the move.
		switch (v.getId()) {
		case R.id.year_plus_button:
			yearWheel.setCurrentItem(yearWheel.getCurrentItem()+ 1, true);
			break;

		case R.id.year_minus_button:
			yearWheel.setCurrentItem(yearWheel.getCurrentItem()- 1, true);
			break;

		case R.id.month_plus_button:
			monthWheel.setCurrentItem(monthWheel.getCurrentItem()+ 1, true);
			break;

		case R.id.month_minus_button:
			monthWheel.setCurrentItem(monthWheel.getCurrentItem()- 1, true);
			break;

		case R.id.day_plus_button:
			dayWheel.setCurrentItem(dayWheel.getCurrentItem()+ 1, true);
			break;

		case R.id.day_minus_button:
			dayWheel.setCurrentItem(dayWheel.getCurrentItem()- 1, true);
			break;

		case R.id.ok_button:
			Intent intent = new Intent();
			intent.putExtra("data", selectedDate);
			setResult(RESULT_OK, intent);
			// falls through to close the dialog

		case R.id.cancel_button:
			// OK and cancel both end here. On cancel, the result is still the RESULT_CANCELED set
			// in onCreate.
			finish();
		}
	}

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the analytics call is swallowed so that resume continues.
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }
}
