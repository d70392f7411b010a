/*
 * Shows a zodiac compatibility result between the user's sign, read from preferences, and a
 * contact's sign and sex passed in the starting intent. onCreate compares the two sexes to set the
 * status and button texts. It makes sure prepareMatchDatabase has copied the bundled database into
 * the files directory, then fills the ratings and text through showMatchResultWithSex for the
 * sexed table or showMatchResult for the unsexed one. A new sign for the left or right button
 * arrives in onActivityResult under one of the two request codes. That method recomputes status
 * and table, rebuilds names, title and buttons, reopens the database and shows a fresh result.
 * createActionItem builds a popup offering the two gender orders of the current pair, and the
 * shared fields carry names, indexes and sexes between all these steps.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.control.ActionItem;
import com.pridelin.starluck.control.ActionPopup;
import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.database.DatabaseHelper;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.MathingInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MatchingActivity extends Activity {
    /**
     * The two sign names, kept without the 座 suffix. Which of them sits on the left button depends
     * on the status and on the branch that last ran in onActivityResult. Read the button
     * assignments before assuming which side a field holds.
     */
    String myStar;
    String myGenderLabel;
    String himStar;
    String himGenderLabel;
    /**
     * Compared with the male string in the unsexed branches of onActivityResult to decide how the
     * picked sign is stored. Both start as the unknown string and are reset to it after every
     * unsexed result, so unless they are set again in between, the final else branch is the one
     * taken.
     */
    String firstStarSex;
    String secondStarSex;
    Activity activity;
    MyApplication app;
    /**
     * myStarId tracks the sign on the left button and himStarId the sign on the right.
     * onActivityResult rebuilds the side that was not picked from these, so they must be updated
     * whenever a button's sign changes.
     */
    int myStarId;
    int himStarId;

    TextView matchText;
    RatingBar loveRating;
    RatingBar friendRating;
    RatingBar workRating;
    RatingBar healthRating;
    ImageView starImage;
    Button myStarButton;
    Button himStarButton;
    RelativeLayout topLayout;
    Button actionButton;
    ActionPopup matchActionMenu;
    RelativeLayout bottomLayout;
    DatabaseHelper starHelper;

    TextView titleText;
    TextView matchSummary;
    TextView loveLabel;
    TextView friendLabel;
    TextView workLabel;
    TextView healthLabel;

    StarLuckDatabase matchCalculator;
    /**
     * Assigned from the copied match.db in onCreate and again before each new result.
     * showMatchResultWithSex reads this field rather than a parameter, so it has to be assigned
     * before that call.
     */
    SQLiteDatabase matchDb = null;
    MathingInfo matchInfo;

    /**
     * 1 when the user is male and the contact female, 2 for the reverse, and 3 for any other pair,
     * including unknown or equal sexes. It is set in onCreate and by updateMatchStarStatus and
     * drives the branch choice in createActionItem and onActivityResult.
     */
    int matchStarStatus;
    String mySex;
    String himSex;
    /**
     * 1 selects the sexed query and 0 the unsexed one. It starts from the intent's table extra,
     * but updateMatchStarStatus overwrites it from the two sexes, so after that call table 0
     * always comes with status 3.
     */
    int matchTable;

    /**
     * Request codes matched in onActivityResult: the first replaces the sign on the left button
     * and the second the sign on the right. They are used as case labels, so they must stay
     * constant expressions.
     */
    public final int firstRequestCode = 101;
    public final int secondRequestCode = 102;

    /**
     * Gender labels for the second popup item, written by createActionItem; they start as the
     * unknown string.
     */
    String altMyGenderLabel;
    String altHimGenderLabel;
    /**
     * Index of the user's own saved sign, -1 when the preference was never stored.
     */
    int myStarIndexPref;

    /**
     * 从联系人详情打开: 我的星座对联系人的星座(star)和性别(sex). 我和联系人一男一女时用分男女的表(table 1).
     */
    public static void launch(Activity caller, String star, String sex) {
        String male = caller.getString(R.string.male);
        String female = caller.getString(R.string.female);
        // Same preference that onCreate reads for the user's sex. When it is missing, the unknown
        // string matches neither sex and the table becomes 0.
        String mySex = StarUtils.getPrefString(caller, "mysex_version2", caller.getString(R.string.unknown));
        Intent intent = new Intent(caller, MatchingActivity.class);
        intent.putExtra("star", star);
        // A null contact sex is stored as the unknown string, so onCreate can call equals on the
        // extra without a null check.
        intent.putExtra("sex", sex == null ? caller.getString(R.string.unknown) : sex);
        // Table 1 only for a male and female pair in either order. Example: user male and contact
        // female gives 1, while user male and contact male or unknown gives 0. Calling equals on
        // female and male keeps a null sex from throwing here.
        intent.putExtra("table", (mySex.equals(male) && female.equals(sex)) || (mySex.equals(female) && male.equals(sex)) ? 1 : 0);
        caller.startActivity(intent);
    }

    /**
     * Returns -1 for null. Otherwise every 座 is removed first, so a bare name and a suffixed one
     * map to the same index through the application's name lookup.
     */
    public static int findStarIndex(String star) {
        if (star == null)
            return -1;

        if (star.contains("座")) {
            star = star.replace("座", "");
        }

        return MyApplication.getInstance().getZodiacIndexByName(star);
    }

    /**
     * Maps index 0 to 11 to the localized sign name from resources and also stores it in myStar.
     * Any other index, such as the -1 preference default, yields an empty string and still
     * overwrites myStar. The Taiwan-locale paths use it to re-read a name in resource form.
     */
    private String getStarName(int currentStar) {
        String st = "";
        switch (currentStar) {
            case 0:
                st = getResources().getString(R.string.aries);
                break;
            case 1:
                st = getResources().getString(R.string.taurus);
                break;
            case 2:
                st = getResources().getString(R.string.gemini);
                break;
            case 3:
                st = getResources().getString(R.string.cancer);
                break;
            case 4:
                st = getResources().getString(R.string.leo);
                break;
            case 5:
                st = getResources().getString(R.string.virgo);
                break;
            case 6:
                st = getResources().getString(R.string.libra);
                break;
            case 7:
                st = getResources().getString(R.string.scorpio);
                break;
            case 8:
                st = getResources().getString(R.string.sagittarius);
                break;
            case 9:
                st = getResources().getString(R.string.capricorn);
                break;
            case 10:
                st = getResources().getString(R.string.aquarius);
                break;
            case 11:
                st = getResources().getString(R.string.pisces);
                break;
        }
        myStar = st;
        return myStar;
    }

    /**
     * Same mapping as getStarName, but the result is stored in himStar instead. An index outside 0
     * to 11 gives an empty string.
     */
    private String getHimStarName(int currentStar) {
        String st = "";
        switch (currentStar) {
            case 0:
                st = getResources().getString(R.string.aries);
                break;
            case 1:
                st = getResources().getString(R.string.taurus);
                break;
            case 2:
                st = getResources().getString(R.string.gemini);
                break;
            case 3:
                st = getResources().getString(R.string.cancer);
                break;
            case 4:
                st = getResources().getString(R.string.leo);
                break;
            case 5:
                st = getResources().getString(R.string.virgo);
                break;
            case 6:
                st = getResources().getString(R.string.libra);
                break;
            case 7:
                st = getResources().getString(R.string.scorpio);
                break;
            case 8:
                st = getResources().getString(R.string.sagittarius);
                break;
            case 9:
                st = getResources().getString(R.string.capricorn);
                break;
            case 10:
                st = getResources().getString(R.string.aquarius);
                break;
            case 11:
                st = getResources().getString(R.string.pisces);
                break;
        }
        himStar = st;
        return himStar;
    }

    // Builds the popup offering both gender orders of the current star pair.
    static void createActionItem(MatchingActivity activity, View view) {
        Logger.log("devlog", "createActionItem match_table=" + activity.matchTable);
        // Refreshes status and table from the current sexes, so the titles below follow them
        // rather than the intent's table extra.
        activity.updateMatchStarStatus();
        activity.matchActionMenu = new ActionPopup(view);
        ActionItem firstItem = new ActionItem();
        Logger.log("devlog", "createActionItem mMatchStarStatus=" + activity.matchStarStatus);
        // The first item keeps the current order. Status 1 puts my sign first, status 2 puts the
        // contact's sign first, and status 3 labels my sign male and the contact's female, also
        // storing those labels in the gender fields.
        switch (activity.matchStarStatus) {
            case 1:
                firstItem.setTitle(activity.myStar + "座vs" + activity.himStar + "座");
                break;
            case 2:
                firstItem.setTitle(activity.himStar + "座vs" + activity.myStar + "座");
                break;
            case 3:
                activity.myGenderLabel = "男";
                activity.himGenderLabel = "女";
                firstItem.setTitle(activity.myStar + activity.myGenderLabel + "vs"
                        + activity.himStar + activity.himGenderLabel);
                break;
            default:
                break;
        }
        firstItem.setOnClickListener(new MatchingStartListener(activity));
        ActionItem secondItem = new ActionItem();
        // The second item offers the opposite gender order. When both signs are equal it would
        // read like the first, so only the first item is added; at that point secondItem has never
        // been added.
        switch (activity.matchStarStatus) {
            case 1:
                if (activity.myStar.equals(activity.himStar)) {
                    activity.matchActionMenu.addActionItem(firstItem);
                    activity.matchActionMenu.removeActionItem(secondItem);
                    break;
                }
                // Status 1 reversal: for my sign A and the contact's sign B, the title reads
                // B男vsA女.
                activity.altMyGenderLabel = "女";
                activity.altHimGenderLabel = "男";
                secondItem.setTitle(activity.himStar + activity.altHimGenderLabel + "vs"
                        + activity.myStar + activity.altMyGenderLabel);
                activity.matchActionMenu.addActionItem(firstItem);
                activity.matchActionMenu.addActionItem(secondItem);
                break;
            case 2:
                if (activity.myStar.equals(activity.himStar)) {
                    activity.matchActionMenu.addActionItem(firstItem);
                    activity.matchActionMenu.removeActionItem(secondItem);
                    break;
                }
                // Status 2 reversal: for my sign A and the contact's sign B, the title reads
                // A男vsB女, the opposite of the first item.
                activity.altMyGenderLabel = "男";
                activity.altHimGenderLabel = "女";
                secondItem.setTitle(activity.myStar + activity.altMyGenderLabel + "vs"
                        + activity.himStar + activity.altHimGenderLabel);
                activity.matchActionMenu.addActionItem(firstItem);
                activity.matchActionMenu.addActionItem(secondItem);
                break;
            case 3:
                if (activity.myStar.equals(activity.himStar)) {
                    activity.matchActionMenu.addActionItem(firstItem);
                    activity.matchActionMenu.removeActionItem(secondItem);
                    break;
                }
                // Status 3 uses the same reversal as status 1, swapping the male and female labels
                // that the first item assigned.
                activity.altMyGenderLabel = "女";
                activity.altHimGenderLabel = "男";
                secondItem.setTitle(activity.himStar + activity.altHimGenderLabel + "vs"
                        + activity.myStar + activity.altMyGenderLabel);
                activity.matchActionMenu.addActionItem(firstItem);
                activity.matchActionMenu.addActionItem(secondItem);
                break;
            default:
                break;
        }
        // The listener is attached even in the equal-sign case, where the item was not added to
        // the popup.
        secondItem.setOnClickListener(new MatchingRematchListener(activity));
        activity.matchActionMenu.setAnimStyle(ActionPopup.ANIM_GROW_FROM_CENTER);
        activity.matchActionMenu.setBackgroundResource(R.drawable.menu_dropdown_panel_friendcontent2);
        activity.matchActionMenu.show(true);
    }

    /**
     * Uses the same sex test as onCreate, but also sets matchTable, so after any call the table
     * follows the sexes. mySex and himSex must be non-null; the preference default and launch both
     * supply strings.
     */
    final void updateMatchStarStatus() {
        Logger.log("devlog", "updateMatchStarStatus mySex=" + mySex);
        Logger.log("devlog", "updateMatchStarStatus himSex=" + himSex);
        if (mySex.equals(getResources().getString(R.string.male))
                && himSex.equals(getResources().getString(R.string.female))) {
            matchStarStatus = 1;
            matchTable = 1;
        } else if (himSex.equals(getResources().getString(R.string.male))
                && mySex.equals(getResources().getString(R.string.female))) {
            matchStarStatus = 2;
            matchTable = 1;
        } else {
            matchStarStatus = 3;
            matchTable = 0;
        }
    }

    /**
     * The query reads the field matchDb, so it must already be open. Every caller
     * passes the male side first.
     */
    final void showMatchResultWithSex(int leftIndex, int rightIndex, String leftSex, String rightSex) {
        // Sexed query that reads the matchDb field. Every caller orders the pair so the left
        // button's male sign comes first.
        matchInfo = matchCalculator.queryMatching2(leftIndex, rightIndex, leftSex, rightSex, matchInfo,
                matchDb);
        // Labels are reset on each call because showMatchResult writes different label strings
        // into the same four views.
        loveLabel.setText(R.string.mathching_love);
        friendLabel.setText(R.string.mathching_friend);
        workLabel.setText(R.string.mathching_work);
        healthLabel.setText(R.string.mathching_health);
        // The summary comes from score2 and the ratings from loveFirst, enthusiasm, friend2 and
        // dream, the fields the sexed query fills.
        matchSummary.setText(matchInfo.score2);
        loveRating.setRating(matchInfo.loveFirst);
        friendRating.setRating(matchInfo.enthusiasm);
        workRating.setRating(matchInfo.friend2);
        healthRating.setRating(matchInfo.dream);
        // Both paths remove each pair of ASCII spaces and each pair of ideographic spaces, so "a
        // b" with three spaces becomes "a b". The Taiwan path also rewrites 白羊 as 牡羊, and the
        // other path replaces one escaped character with another.
        if (StarUtils.isTaiwanLocale())
            matchText.setText(matchInfo.twLanguage2.replaceAll("  ", "").replaceAll("\u3000\u3000", "")
                    .replaceAll("白羊", "牡羊"));
        else
            matchText.setText(matchInfo.zhLanguage2.replaceAll("  ", "").replaceAll("\u3000\u3000", "")
                    .replaceAll("\u5570", "\u54af"));
    }

    /**
     * This variant queries without sexes and uses the database it is given. Its rows are filled in
     * the order love, work, friend, health: the second row gets the work label with rating
     * friendship, and the third gets the friend label with rating love. Keep each label with its
     * rating if the rows are reordered.
     */
    final void showMatchResult(int leftIndex, int rightIndex, SQLiteDatabase matchDb2) {
        // Unlike the sexed variant, this query takes the database as an argument; callers pass the
        // matchDb field they have just opened.
        matchInfo = matchCalculator.queryMatching(leftIndex, rightIndex, matchInfo, matchDb2);
        loveLabel.setText(R.string.mathching_star_love);
        friendLabel.setText(R.string.mathching_work);
        workLabel.setText(R.string.mathching_star_friend);
        healthLabel.setText(R.string.mathching_star_health);
        // The summary here comes from matchingScore, not score2.
        matchSummary.setText(matchInfo.matchingScore);
        loveRating.setRating(matchInfo.family);
        friendRating.setRating(matchInfo.friendship);
        workRating.setRating(matchInfo.love);
        healthRating.setRating(matchInfo.marriage);

        // Text cleanup matches showMatchResultWithSex, but reads twLanguage or zhLanguage.
        if (StarUtils.isTaiwanLocale())
            matchText.setText(matchInfo.twLanguage.replaceAll("  ", "").replaceAll("\u3000\u3000", "")
                    .replaceAll("白羊", "牡羊"));
        else
            matchText.setText(matchInfo.zhLanguage.replaceAll("  ", "").replaceAll("\u3000\u3000", "")
                    .replaceAll("\u5570", "\u54af"));
    }

    /**
     * Null stays null; otherwise every 座 is removed, so 白羊座 becomes 白羊. Callers then test the
     * result with TextUtils.isEmpty, which treats null and empty alike.
     */
    private static String stripStarSuffix(String s) {
        if (s != null) {
            if (s.contains("座"))
                s = s.replace("座", "");
        } else
            return null;
        return s;
    }

    /**
     * Looks up the name for an index through the application and strips the suffix the same way. A
     * null name is returned unchanged.
     */
    private static String getPlainStarName(int currentStar) {
        String zodiacName = MyApplication.getInstance().getSignName(currentStar);
        if (zodiacName != null && zodiacName.contains("座")) {
            zodiacName = zodiacName.replace("座", "");
        }
        return zodiacName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed pick leaves names, buttons and result untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Status and table are recomputed before the switch, so the branch below depends on the
        // current sexes, not on the table extra the activity started with.
        updateMatchStarStatus();
        switch (requestCode) {

            // Left-button pick: the new sign takes the left side, and the right side is rebuilt
            // from himStarId. Each branch below queries the left button's sign first.
            case firstRequestCode:

                Logger.log("devlog", "onActivityResult 1." + "match_table=" + matchTable);
                Logger.log("devlog", "onActivityResult 1." + "mMatchStarStatus="
                        + matchStarStatus);
                if (data != null)
                    if (matchTable == 0) {
                        String first_star = stripStarSuffix(data.getStringExtra("intent_star"));
                        Logger.log("devlog", "onActivityResult first_star=" + first_star);
                        if (!TextUtils.isEmpty(first_star)) {
                            switch (matchStarStatus) {
                                case 3:
                                    // If the first side was marked male, the pick becomes myStar
                                    // on the left, and the other name comes from himStarId.
                                    if (firstStarSex.equals(getResources().getString(
                                            R.string.male))) {
                                        myStar = first_star;
                                        himStar = getPlainStarName(himStarId);
                                        myStarId = findStarIndex(first_star);
                                        // In the Taiwan locale each name is turned back into an
                                        // index and re-read from resources. getStarName and
                                        // getHimStarName also write myStar and himStar themselves.
                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }
                                        myStarButton.setText(myStar + "座");
                                        himStarButton.setText(himStar + "座");
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1." + "myStar="
                                                        + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1." + "mySex="
                                                        + mySex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1."
                                                        + "himSex=" + himSex);

                                        titleText.setText(myStar + "座" + "vs" + himStar + "座");
                                        // The bundled file is copied before opening. If the copy
                                        // fails, the title and buttons are already updated but the
                                        // previous ratings and text stay.
                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResult(findStarIndex(myStar),
                                                    findStarIndex(himStar), matchDb);
                                        }

                                    } else if (secondStarSex.equals(getResources().getString(
                                            R.string.male))) {
                                        // The right button's sign, rebuilt from himStarId, becomes
                                        // myStar and is shown on the right.
                                        myStar = getPlainStarName(himStarId);
                                        himStar = first_star;
                                        myStarId = findStarIndex(first_star);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }

                                        myStarButton.setText(himStar + "座");
                                        himStarButton.setText(myStar + "座");
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2."
                                                        + "himSex=" + himSex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2."
                                                        + "myStar=" + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2." + "mySex="
                                                        + mySex);

                                        titleText.setText(himStar + "座" + "vs" + myStar + "座");

                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResult(findStarIndex(himStar),
                                                    findStarIndex(myStar), matchDb);
                                        }

                                    } else {
                                        myStar = first_star;
                                        himStar = getPlainStarName(himStarId);
                                        myStarId = findStarIndex(first_star);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }

                                        myStarButton.setText(myStar + "座");
                                        himStarButton.setText(himStar + "座");
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3."
                                                        + "myStar=" + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3." + "mySex="
                                                        + mySex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3."
                                                        + "himSex=" + himSex);

                                        titleText.setText(myStar + "座" + "vs" + himStar + "座");
                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResult(findStarIndex(myStar),
                                                    findStarIndex(himStar), matchDb);
                                        }

                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Both marks are reset after every unsexed result, whether or not a sign
                        // was picked.
                        firstStarSex = getResources().getString(R.string.unknown);
                        secondStarSex = getResources().getString(R.string.unknown);
                    } else if (matchTable == 1) {
                        String first_star = stripStarSuffix(data.getStringExtra("intent_star"));
                        if (!TextUtils.isEmpty(first_star)) {
                            switch (matchStarStatus) {
                                case 1:
                                    // Always true in status 1, which requires mySex to be male.
                                    // The pick becomes myStar on the left.
                                    if (mySex.equals(getResources().getString(R.string.male))) {
                                        myStar = first_star;

                                        myStarId = findStarIndex(first_star);
                                        himStar = getPlainStarName(himStarId);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }

                                        myStarButton.setText(myStar + mySex);
                                        himStarButton.setText(himStar + himSex);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1."
                                                + "myStar=" + myStar);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1."
                                                + "mySex=" + mySex);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1."
                                                + "himStar=" + himStar);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1."
                                                + "himSex=" + himSex);

                                        titleText.setText(myStar + mySex + "vs" + himStar + himSex);

                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResultWithSex(findStarIndex(myStar),
                                                    findStarIndex(himStar), mySex, himSex);
                                        }

                                    }
                                    break;
                                case 2:
                                    // Always true in status 2. The contact is male and on the
                                    // left, so the pick goes into himStar, myStar is rebuilt from
                                    // himStarId, and myStarId still tracks the left sign.
                                    if (himSex.equals(getResources().getString(R.string.male))) {
                                        himStar = first_star;
                                        myStarId = findStarIndex(first_star);
                                        myStar = getPlainStarName(himStarId);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }

                                        myStarButton.setText(himStar + himSex);
                                        himStarButton.setText(myStar + mySex);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2."
                                                + "himStar=" + himStar);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2."
                                                + "himSex=" + himSex);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2."
                                                + "myStar=" + myStar);
                                        Logger.log("devlog", "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2."
                                                + "mySex=" + mySex);

                                        titleText.setText(himStar + himSex + "vs" + myStar + mySex);

                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResultWithSex(findStarIndex(himStar),
                                                    findStarIndex(myStar), himSex, mySex);

                                        }

                                    }
                                // Status 2 reaches this default after its branch; the default only
                                // breaks.
                                default:
                                    break;
                            }
                        }
                    }
                break;

            // Right-button pick: mirrors the first request, with the new sign on the right side
            // and the left side rebuilt from myStarId.
            case secondRequestCode:
                if (data != null) {
                    Logger.log("devlog", "onActivityResult 2." + "match_table=" + matchTable);
                    Logger.log("devlog", "onActivityResult 2." + "mMatchStarStatus="
                            + matchStarStatus);
                    // As above, table 0 here implies status 3, so only case 3 does any work.
                    if (matchTable == 0) {
                        String second_star = stripStarSuffix(data.getStringExtra("intent_star"));
                        if (!TextUtils.isEmpty(second_star)) {
                            switch (matchStarStatus) {
                                case 3:
                                    // The left sign comes from myStarId and the pick becomes
                                    // himStar on the right.
                                    if (firstStarSex.equals(getResources().getString(
                                            R.string.male))) {
                                        myStar = getPlainStarName(myStarId);
                                        himStar = second_star;
                                        himStarId = findStarIndex(second_star);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }
                                        himStarButton.setText(himStar + "座");
                                        myStarButton.setText(myStar + "座");
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1."
                                                        + "myStar=" + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1." + "mySex="
                                                        + mySex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1."
                                                        + "himSex=" + himSex);
                                        titleText.setText(myStar + "座" + "vs" + himStar + "座");
                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResult(findStarIndex(myStar),
                                                    findStarIndex(himStar), matchDb);
                                        }

                                    } else if (secondStarSex.equals(getResources().getString(
                                            R.string.male))) {
                                        myStar = second_star;
                                        himStar = getPlainStarName(myStarId);
                                        himStarId = findStarIndex(second_star);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }
                                        himStarButton.setText(myStar + "座");
                                        myStarButton.setText(himStar + "座");
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2."
                                                        + "himSex=" + himSex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2."
                                                        + "myStar=" + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2." + "mySex="
                                                        + mySex);
                                        titleText.setText(himStar + "座" + "vs" + myStar + "座");
                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResult(findStarIndex(himStar),
                                                    findStarIndex(myStar), matchDb);
                                        }

                                    } else {
                                        myStar = getPlainStarName(myStarId);
                                        himStar = second_star;
                                        himStarId = findStarIndex(second_star);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }

                                        himStarButton.setText(himStar + "座");
                                        Logger.log("devlog",
                                                "onActivityResult 2.NOT_SEX_TABLE mSelectStarBefore1="
                                                        + myStarId);
                                        myStarButton.setText(myStar + "座");
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3."
                                                        + "myStar=" + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3." + "mySex="
                                                        + mySex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3."
                                                        + "himSex=" + himSex);
                                        titleText.setText(myStar + "座" + "vs" + himStar + "座");
                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResult(findStarIndex(myStar),
                                                    findStarIndex(himStar), matchDb);
                                        }

                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Same reset as after a left-button pick, so both marks return to unknown.
                        firstStarSex = getResources().getString(R.string.unknown);
                        secondStarSex = getResources().getString(R.string.unknown);
                    } else if (matchTable == 1) {
                        String second_star = stripStarSuffix(data.getStringExtra("intent_star"));
                        if (!TextUtils.isEmpty(second_star)) {
                            switch (matchStarStatus) {
                                case 1:
                                    // Always true in status 1, which requires himSex to be female.
                                    // The pick becomes himStar on the right, and the male myStar
                                    // is passed first.
                                    if (himSex.equals(getResources().getString(R.string.female))) {
                                        himStar = second_star;

                                        himStarId = findStarIndex(second_star);
                                        myStar = getPlainStarName(myStarId);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }

                                        himStarButton.setText(himStar + himSex);
                                        myStarButton.setText(myStar + mySex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1."
                                                        + "myStar=" + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1." + "mySex="
                                                        + mySex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1."
                                                        + "himSex=" + himSex);
                                        titleText.setText(myStar + mySex + "vs" + himStar + himSex);
                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResultWithSex(findStarIndex(myStar),
                                                    findStarIndex(himStar), mySex, himSex);
                                        }

                                    }
                                    break;
                                case 2:
                                    // Always true in status 2. The pick goes into myStar, the
                                    // female side shown on the right, and the query still passes
                                    // the male himStar first.
                                    if (mySex.equals(getResources().getString(R.string.female))) {
                                        myStar = second_star;

                                        himStarId = findStarIndex(second_star);
                                        himStar = getPlainStarName(myStarId);

                                        if (StarUtils.isTaiwanLocale()) {
                                            myStar = getStarName(findStarIndex(myStar));
                                            himStar = getHimStarName(findStarIndex(himStar));
                                        }

                                        himStarButton.setText(myStar + mySex);
                                        myStarButton.setText(himStar + himSex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2."
                                                        + "himStar=" + himStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2."
                                                        + "himSex=" + himSex);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2."
                                                        + "myStar=" + myStar);
                                        Logger.log("devlog",
                                                "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2." + "mySex="
                                                        + mySex);
                                        titleText.setText(himStar + himSex + "vs" + myStar + mySex);
                                        if (prepareMatchDatabase()) {
                                            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                                                    getFilesDir(),
                                                    "match.db"), null);
                                            showMatchResultWithSex(findStarIndex(himStar),
                                                    findStarIndex(myStar), himSex, mySex);
                                        }

                                    }
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the layout inflates with it.
        this.setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.matching_activity);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        app = MyApplication.getInstance();
        activity = MatchingActivity.this;
        starHelper = new DatabaseHelper(this);
        matchInfo = new MathingInfo();
        titleText = (TextView) findViewById(R.id.match_title);
        matchSummary = (TextView) findViewById(R.id.matching_summary);
        loveRating = (RatingBar) findViewById(R.id.love_rattingbar);
        friendRating = (RatingBar) findViewById(R.id.friend_rattingbar);
        workRating = (RatingBar) findViewById(R.id.work_rattingbar);
        healthRating = (RatingBar) findViewById(R.id.health_rattingbar);
        matchText = (TextView) findViewById(R.id.matching_text);
        loveLabel = (TextView) findViewById(R.id.love_label);
        friendLabel = (TextView) findViewById(R.id.friend_label);
        workLabel = (TextView) findViewById(R.id.work_label);
        healthLabel = (TextView) findViewById(R.id.health_label);

        starImage = (ImageView) findViewById(R.id.myStarImageView);
        myStarButton = (Button) findViewById(R.id.mySelectStar);
        himStarButton = (Button) findViewById(R.id.hisSelectStar);
        topLayout = (RelativeLayout) findViewById(R.id.topMenu);

        actionButton = (Button) findViewById(R.id.title_btn_back);

        bottomLayout = (RelativeLayout) findViewById(R.id.matching_result_layout);

        // One listener instance serves all six clickable views.
        MatchingClickListener clickListener = new MatchingClickListener(this);
        starImage.setOnClickListener(clickListener);
        myStarButton.setOnClickListener(clickListener);
        himStarButton.setOnClickListener(clickListener);
        topLayout.setOnClickListener(clickListener);
        actionButton.setOnClickListener(clickListener);
        bottomLayout.setOnClickListener(clickListener);

        // The gender labels and the side marks start as the unknown string, which the equality
        // tests treat as neither sex.
        myGenderLabel = (String) getResources().getString(R.string.unknown);
        himGenderLabel = (String) getResources().getString(R.string.unknown);
        altMyGenderLabel = (String) getResources().getString(R.string.unknown);
        altHimGenderLabel = (String) getResources().getString(R.string.unknown);
        firstStarSex = (String) getResources().getString(R.string.unknown);
        secondStarSex = (String) getResources().getString(R.string.unknown);

        // getExtras() is read without a null check, so the activity expects an intent built by
        // launch, which always puts star and sex.
        himStar = getIntent().getExtras().getString("star");

        himStar = stripStarSuffix(himStar);

        himSex = getIntent().getExtras().getString("sex");
        // -1 when no sign was saved; in the Taiwan locale getStarName then yields an empty name.
        myStarIndexPref = StarUtils.getPrefInt(this, "mystar_version2", -1);
        myStar = MyApplication.getInstance().getSignName(myStarIndexPref);

        myStar = stripStarSuffix(myStar);
        // In the Taiwan locale both names are re-read from resources by index, which also writes
        // myStar and himStar.
        if (StarUtils.isTaiwanLocale()) {
            myStar = getStarName(myStarIndexPref);
            himStar = getHimStarName(findStarIndex(himStar));
        }

        mySex = StarUtils.getPrefString(activity, "mysex_version2", (String) getResources()
                .getString(R.string.unknown));

        // The table extra decides which query runs at the end of onCreate. Unlike
        // updateMatchStarStatus, the sex test below does not change it.
        matchTable = getIntent().getIntExtra("table", 0);
        matchCalculator = new StarLuckDatabase(this);

        // Status 1: the user is male and shown on the left with 男, and the contact on the right
        // with 女.
        if (mySex.equals(getResources().getString(R.string.male))
                && himSex.equals(getResources().getString(R.string.female))) {
            titleText.setText(myStar + "男vs" + himStar + "女");
            myStarButton.setText(myStar + "男");
            himStarButton.setText(himStar + "女");

            myStarId = findStarIndex(myStar);
            himStarId = findStarIndex(himStar);

            matchStarStatus = 1;
        } else if (himSex.equals(getResources().getString(R.string.male))
                && mySex.equals(getResources().getString(R.string.female))) {
            titleText.setText(himStar + "男vs" + myStar + "女");
            myStarButton.setText(himStar + "男");
            himStarButton.setText(myStar + "女");

            myStarId = findStarIndex(himStar);
            himStarId = findStarIndex(myStar);

            matchStarStatus = 2;
        } else {
            titleText.setText(myStar + "座vs" + himStar + "座");
            myStarButton.setText(myStar + "座");
            himStarButton.setText(himStar + "座");

            myStarId = findStarIndex(myStar);
            himStarId = findStarIndex(himStar);

            matchStarStatus = 3;
        }

        // If the copy fails, no query runs and the ratings and text are not filled.
        if (prepareMatchDatabase()) {
            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(
                    getFilesDir(), "match.db"), null);
            if (matchTable == 0) {
                showMatchResult(findStarIndex(myStar), findStarIndex(himStar), matchDb);
            } else if (matchTable == 1) {
                // A female user passes the contact's sign and sex first, matching the male-first
                // order of status 2.
                if (this.mySex.equals(getResources().getText(R.string.female))) {
                    showMatchResultWithSex(findStarIndex(himStar), findStarIndex(myStar), himSex,
                            mySex);
                } else {
                    showMatchResultWithSex(findStarIndex(myStar), findStarIndex(himStar), mySex,
                            himSex);
                }
            }
        }
    }

    // Copies the bundled match database into the app files directory on first use.
    public final boolean prepareMatchDatabase() {
        // Starts true, so an existing file counts as success without being read or checked.
        boolean copyOk = true;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // getFilesDir() is the directory openFileOutput writes to, so the exists check sees
            // the copy and the resource is copied only once.
            File dbFile = new File(getFilesDir(), "match.db");
            if (!dbFile.exists()) {
                is = getResources().openRawResource(R.raw.match);
                fos = openFileOutput("match.db", MODE_PRIVATE);
                // 1 MiB buffer. The loop stops when read returns -1 at end of stream, and each
                // chunk is written with its actual count.
                byte[] buffer = new byte[1024 * 1024];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                // On success the streams are closed here; the catch closes them only after a
                // failure.
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyOk = false;
            // A copy that stopped partway is closed and removed, so the next call copies again.
            try {
                if (fos != null) fos.close();
                if (is != null) is.close();
            } catch (Exception closeError) {
            }
            new File(getFilesDir(), "match.db").delete();
        }
        // Callers open match.db only when this returns true.
        return copyOk;
    }

    @Override
    protected void onDestroy() {
        // The popup stays null until createActionItem first runs, hence the check; it is dismissed
        // before the window goes away.
        if (matchActionMenu != null)
            matchActionMenu.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause call, paired with the resume call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the analytics resume call is ignored, so resuming continues.
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The popup is also dismissed on stop, so it does not stay up while the activity is
        // hidden; onDestroy repeats the same check.
        if (matchActionMenu != null)
            matchActionMenu.dismiss();
    }
}
