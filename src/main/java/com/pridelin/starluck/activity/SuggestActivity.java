/*
 * Feedback screen: the user types text and taps send, which starts a SuggestTask with the text as
 * its one argument. Sending needs a non-empty local IP from StarUtils and non-empty text;
 * otherwise a toast explains which check failed. showProgress shows or removes the
 * InfoDialogFragment used while sending, and onResume focuses the input and shows the keyboard.
 * rootLayout reports resizes to a SuggestFocusListener.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pridelin.starluck.R;
import com.pridelin.starluck.control.InfoDialogFragment;
import com.pridelin.starluck.control.KeyboardUtils;
import com.pridelin.starluck.control.ResizeRelativeLayout;
import com.pridelin.starluck.control.StarUtils;

public class SuggestActivity extends FragmentActivity implements View.OnClickListener {

    LinearLayout backButton;
    ImageView sendButton;
    EditText feedbackInput;
    ResizeRelativeLayout rootLayout;
    LinearLayout contentLayout;
    InfoDialogFragment progressDialog;
    Activity activity;
    int waitShort = 100;
    int waitLong = 200;

    /**
     * Any current dialog is dismissed first, so repeated calls never stack dialogs. true then
     * shows a new one tagged "dialog", and false only hides. An exception from dismiss is
     * swallowed.
     */
    final void showProgress(boolean flag) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
        if (flag) {
            progressDialog = InfoDialogFragment.newInstance(getString(R.string.sending));
            progressDialog.show(this.getSupportFragmentManager(), "dialog");
        }
    }

    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case (R.id.suggest_send_button):
                // An empty local IP is taken to mean there is no network, and nothing is sent.
                if (TextUtils.isEmpty(StarUtils.getLocalIp())) {
                    Toast.makeText(activity, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                } else {
                    String feedbackText = feedbackInput.getText().toString();
                    if (TextUtils.isEmpty(feedbackText)) {
                        Toast.makeText(activity, getString(R.string.empty_suggest_input), Toast.LENGTH_SHORT).show();
                    } else {
                        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The window token is null when the input is not attached to a window, and
                        // then hiding the keyboard is skipped.
                        if (feedbackInput != null && feedbackInput.getWindowToken() != null) {
                            inputManager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
                        }
                        SuggestTask task = new SuggestTask(this);
                        int buildVersion = android.os.Build.VERSION.SDK_INT;
                        // From API 11 the task runs on THREAD_POOL_EXECUTOR so it is not queued
                        // behind other AsyncTasks on the serial default. Older versions lack
                        // executeOnExecutor and fall back to execute.
                        if (buildVersion >= 11) {
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, feedbackText);
                        } else {
                            task.execute(feedbackText);
                        }
                    }
                }
                break;
            case (R.id.suggest_back_button):
                SuggestActivity.this.finish();
                break;
            default:
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.getWindow().setFormat(1);
        setContentView(R.layout.activity_suggest);
        activity = this;
        // ADJUST_RESIZE makes the window shrink its content when the keyboard opens, instead of
        // panning it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sendButton = (ImageView) this.findViewById(R.id.suggest_send_button);
        feedbackInput = (EditText) this.findViewById(R.id.et_feedback);
        backButton = (LinearLayout) this.findViewById(R.id.suggest_back_button);
        rootLayout = (ResizeRelativeLayout) this.findViewById(R.id.rl_top_layout);
        contentLayout = (LinearLayout) this.findViewById(R.id.ly_edit_container);
        rootLayout.setOnResizeListener(new SuggestFocusListener(this));
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    protected void onResume() {
        super.onResume();
        // Focus is requested before the keyboard is shown so the keyboard attaches to
        // feedbackInput. This runs on every resume, not only the first.
        feedbackInput.requestFocus();
        KeyboardUtils.showKeyboard(feedbackInput);
    }
}
