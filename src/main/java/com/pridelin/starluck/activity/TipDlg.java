/*
 * Activity shown as a two-button dialog whose title and message depend on the integer "type"
 * extra. Each static starter sets a type and a request code: type 1 uses 152, type 4 uses 100 and
 * also carries "forceupdate", type 2 uses 107, and type 5 uses 101. onCreate sets RESULT_CANCELED
 * first, and only the right button replaces it with RESULT_OK before closing, so the caller learns
 * the choice in onActivityResult.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.R;

public class TipDlg extends Activity implements View.OnClickListener {
    Button confirmButton;
    Button cancelButton;

    public static void startDeleteConfirm(Activity caller) {
        Intent intent = newTipIntent(caller);
        intent.putExtra("type", 1);
        // 152 equals ShowContactActivity.REQUEST_DELETE, whose handler deletes the contact when
        // the result is RESULT_OK.
        caller.startActivityForResult(intent, 152);
    }

    public static void startUpdateTip(Activity caller, boolean isForce) {
        Intent intent = newTipIntent(caller);
        intent.putExtra("type", 4);
        intent.putExtra("forceupdate", isForce);
        caller.startActivityForResult(intent, 100);
    }

    public static void startTipTwo(Activity caller) {
        Intent intent = newTipIntent(caller);
        intent.putExtra("type", 2);
        caller.startActivityForResult(intent, 107);
    }

    public static void startTipFive(Activity caller) {
        Intent intent = newTipIntent(caller);
        intent.putExtra("type", 5);
        caller.startActivityForResult(intent, 101);
    }

    /**
     * Gives only the target class. Each starter must add "type", since onCreate finishes when it
     * is missing.
     */
    private static Intent newTipIntent(Activity caller) {
        Intent intent = new Intent();
        intent.setClass(caller, TipDlg.class);
        return intent;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            // Only this button changes the result. Every other way out keeps the RESULT_CANCELED
            // set in onCreate.
            case R.id.dlg_right_btn:
                this.setResult(RESULT_OK);
                // falls through to finish()
            case R.id.dlg_left_btn:
                finish();
                break;
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Set before anything else so that back, the left button, or an early finish all report
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", -1);
        if (-1 == type) {
            // finish only schedules the close. The rest of onCreate still runs, and with type -1
            // no case below matches.
            finish();
        }

        TextView titleText = (TextView) findViewById(R.id.dlg_title_text);
        TextView msgText = (TextView) findViewById(R.id.dlg_msg_text);
        confirmButton = (Button) findViewById(R.id.dlg_right_btn);
        cancelButton = (Button) findViewById(R.id.dlg_left_btn);

        confirmButton.setText(getString(R.string.tip_confirm_button));
        cancelButton.setText(getString(R.string.tip_cancel_button));

        // A type matched by no case leaves the title and message as the layout defines them.
        switch (type) {
            case 1:
                titleText.setText(getString(R.string.tip_dlg_name));
                msgText.setText(getString(R.string.del_confirm));
                break;
            case 2:
                titleText.setText(getString(R.string.tip_dlg_name));
                msgText.setText(getString(R.string.tip_two));
                break;
            case 3:
                titleText.setText(getString(R.string.tip_dlg_name));
                msgText.setText(getString(R.string.tip_three) + getString(R.string.tab_find) + "?");
                break;
            case 4:
                // forceupdate only chooses the message. Both update variants get the same button
                // labels.
                boolean isForce = intent.getBooleanExtra("forceupdate", false);
                titleText.setText(getString(R.string.tip_dlg_name));
                if (isForce) {
                    msgText.setText(getString(R.string.tip_update_force));
                } else {
                    msgText.setText(getString(R.string.tip_update));
                }
                // These replace the default labels set above, so they must come after them.
                confirmButton.setText(getString(R.string.tip_confirm_update_button));
                cancelButton.setText(getString(R.string.tip_cancel_update_button));
                break;
            case 5:
                titleText.setText(getString(R.string.tip_dlg_name));
                msgText.setText(getString(R.string.tip_five));
                break;
        }

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        try {
            // An exception from the analytics call is swallowed so that it cannot stop the dialog
            // from resuming.
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }
}
