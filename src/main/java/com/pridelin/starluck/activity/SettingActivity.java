/*
 * Settings screen with rows for the user's own star and sex, contact import, the market page,
 * feedback, sharing and the about page. onCreate reads the saved star index and sex text from the
 * preference keys "mystar_version2" and "mysex_version2" and shows them. The star and sex rows
 * open pickers, and onActivityResult writes their answers back to the same keys and updates the
 * texts. The market, suggest and share rows share one lastClickTime. The sex row keeps the chosen
 * index in sexText's tag so the picker can reopen at it.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.StarUtils;

public class SettingActivity extends Activity implements View.OnClickListener {
    LinearLayout starLayout;
    LinearLayout sexLayout;
    LinearLayout importLayout;
    LinearLayout marketLayout;
    LinearLayout suggestLayout;
    LinearLayout shareLayout;
    LinearLayout aboutLayout;

    TextView starText;
    TextView sexText;
    Activity activity;
    /**
     * onActivityResult compares against the literals 100 and 101, so these values and those
     * literals must agree.
     */
    final int REQUEST_STAR = 100;
    final int REQUEST_SEX = 101;
    int starIndex;
    String sexValue;
    /**
     * Shared by the market, suggest and share rows, so a tap on one of them also delays the other
     * two. Starting at 0 lets the first tap always pass.
     */
    long lastClickTime = 0L;

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK. A cancelled picker leaves both the preferences and the texts unchanged.
        if (resultCode == -1) {
            if (requestCode != 100) {
                if ((requestCode == 101) && (data != null)) {
                    String star = data.getStringExtra("intent_sex");
                    int index = data.getIntExtra("intent_sex_index", -1);
                    // Only a non-empty text is saved. The index extra defaults to -1 when it is
                    // absent, and that -1 still goes into the tag.
                    if (!TextUtils.isEmpty(star)) {
                        Logger.log("sex", "选择了：" + star);
                        // The text, not the index, is what gets saved. onCreate later maps it back
                        // to a tag by comparing it with the sex_male and sex_female strings.
                        sexText.setTag(Integer.valueOf(index));
                        StarUtils.putPrefString(activity, "mysex_version2", star);
                        sexText.setText(star);
                    }
                }
            } else if (data != null) {
                String star = data.getStringExtra("intent_star");
                int i1 = data.getIntExtra("intent_star_index", -1);
                if (!TextUtils.isEmpty(star)) {
                    Logger.log("star", "选择了：" + star);
                    // Kept in the field so the next tap reopens the picker at this star. onCreate
                    // later uses the saved value to index getZodiacs().
                    this.starIndex = i1;
                    StarUtils.putPrefInt(this.activity, "mystar_version2", Integer.valueOf(i1));
                    this.starText.setText(star);
                }
            }
        }
    }

    public void onClick(View view) {
        int i = view.getId();

        switch (i) {
            case R.id.star_layout:
                ChooseStarDlg.launchStarPicker(this.activity, this.starIndex);
                break;

            case R.id.sex_layout:
                // The tag is either an Integer from onActivityResult or an autoboxed 0 or 1 from
                // onCreate. It is parsed through its text, so tag 1 gives "1" and then 1. With no
                // tag, -1 is passed as "no current choice".
                Object curIndex = this.sexText.getTag();
                int oldIndex = -1;
                if (curIndex != null){
                    oldIndex = Integer.valueOf(curIndex.toString());
                }
                ChooseDlg.launchSexPickerAlt(this.activity, oldIndex);
                break;
            case R.id.import_layout:
                ImportContactActivity.start(this.activity);
                break;
            case R.id.market_layout:
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime >= 800L) {// 间隔时间不小于800毫秒，可点击
                    // Updated only when a tap is accepted. Example: after an accepted tap at 1000
                    // ms, a tap at 1500 ms is ignored (500 < 800) and one at 1800 ms goes through.
                    lastClickTime = currentTime;
                    Uri uri = Uri.parse("market://details?id=com.pridelin.starluck");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    try {
                        // With no app able to open the market URI, startActivity throws
                        // ActivityNotFoundException, which is caught here to show a toast instead.
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(this, "没有找到市场相关应用", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.suggest_layout:
                long currentTime1 = System.currentTimeMillis();
                if (currentTime1 - lastClickTime >= 800L) {// 间隔时间不小于800毫秒，可点击
                    lastClickTime = currentTime1;
                    Intent t = new Intent();
                    t.setClass(this, SuggestActivity.class);
                    startActivity(t);
                }
                break;
            case R.id.share_layout:
                long currentTime2 = System.currentTimeMillis();
                if (currentTime2 - lastClickTime >= 800L) {// 间隔时间不小于800毫秒，可点击
                    lastClickTime = currentTime2;
                    String base = this.getResources().getString(R.string.share_content);
                    // The base share text is passed on its own and again with find_more_content
                    // appended.
                    StarUtils.shareText(this.activity, base, base + this.getString(R.string.find_more_content));
                }
                break;
            case R.id.about_layout:
                AboutUsActivity.start(this.activity);
                break;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);
        getWindow().setFormat(1);
        this.activity = this;
        this.starLayout = ((LinearLayout) this.findViewById(R.id.star_layout));
        this.starText = ((TextView) this.findViewById(R.id.star_text));
        this.sexText = ((TextView) this.findViewById(R.id.sex_text));
        this.importLayout = ((LinearLayout) this.findViewById(R.id.import_layout));
        this.marketLayout = ((LinearLayout) this.findViewById(R.id.market_layout));
        this.suggestLayout = ((LinearLayout) this.findViewById(R.id.suggest_layout));
        this.shareLayout = ((LinearLayout) this.findViewById(R.id.share_layout));
        this.aboutLayout = ((LinearLayout) this.findViewById(R.id.about_layout));
        this.sexLayout = ((LinearLayout) findViewById(R.id.sex_layout));
        this.starLayout.setOnClickListener(this);
        this.sexLayout.setOnClickListener(this);
        this.importLayout.setOnClickListener(this);
        this.marketLayout.setOnClickListener(this);
        this.suggestLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        // -1 is the "never chosen" value that is checked just below.
        this.starIndex = StarUtils.getPrefInt(this.activity, "mystar_version2", Integer.valueOf(-1));
        // The default is the chooseonestart string itself, which is how the first comparison below
        // recognises a sex that was never chosen.
        this.sexValue = StarUtils.getPrefString(this.activity, "mysex_version2", this.getResources().getString(R.string.chooseonestart));
        if (this.starIndex == -1) {
            this.starText.setText(this.getString(R.string.chooseonestart));
        } else {
            if (StarUtils.isTaiwanLocale()) {
                // The saved index is used directly as a list position, so it must lie within
                // getZodiacs(). The Taiwan locale uses the traditional name, and both branches
                // append "座".
                this.starText.setText(((ZodiacInfo) MyApplication.getInstance().getZodiacs().get(this.starIndex)).traditionalName + "座");
            } else {
                this.starText.setText(((ZodiacInfo) MyApplication.getInstance().getZodiacs().get(this.starIndex)).name + "座");
            }
        }
        // Male maps to tag 0 and female to tag 1. A saved text equal to none of the three strings
        // leaves sexText as the layout defines it, with a null tag.
        if (this.sexValue.equals(this.getResources().getString(R.string.chooseonestart))) {
            this.sexText.setText(this.getString(R.string.chooseonestart));
        } else if (this.sexValue.equals(this.getResources().getString(R.string.sex_male))) {
            this.sexText.setText(R.string.sex_male);
            this.sexText.setTag(0);
        } else if (sexValue.equals(this.getResources().getString(R.string.sex_female))) {
            this.sexText.setText(R.string.sex_female);
            this.sexText.setTag(1);
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }
}
