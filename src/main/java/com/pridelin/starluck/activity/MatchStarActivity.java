/*
 * Shows a compatibility reading for two zodiac signs. A bundled SQLite file is copied into app
 * storage when missing, opened, and queried by the two sign indices; the result fills a title, a
 * score line, four rating bars with labels and a description. When one side is male and the other
 * female, a sex-aware query runs with the male side first; otherwise a sign-only query runs.
 * onCreate seeds the pairing from preferences and a fixed partner sign, onActivityResult swaps in
 * a picked sign for one side and repeats the query, and createActionItem offers a popup of the
 * current and sex-reversed pairings.
 */
package com.pridelin.starluck.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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

public class MatchStarActivity extends Activity {
    private static String TAG = "matchstar";
    /**
     * Handle to the copied file, opened with SQLiteDatabase.openOrCreateDatabase after each
     * successful copyMatchDbFromRaw and passed to both show methods; each new result assigns a
     * freshly opened handle.
     */
    SQLiteDatabase matchDb = null;
    boolean dbLoaded = false;

    /**
     * Sign name for the user side, stored with 座 removed by stripZodiacSuffix or findStarName,
     * except under the Taiwan locale, where it holds the resource text from loadMyStarName.
     */
    String myStar;

    String himStar;

    /**
     * Sex string read from the preference mysex_version2, defaulting to R.string.none;
     * updateMatchStarStatus calls equals on it and on himSex, so both must be non-null whenever a
     * result or popup arrives.
     */
    String mySex;

    /**
     * Partner's sex, set in onCreate to the opposite of mySex when mySex is male or female, and to
     * R.string.none when mySex is none.
     */
    String himSex;

    /**
     * pairTitle shows the "A vs B" heading; matchSummary receives the score text of whichever
     * query ran last.
     */
    TextView pairTitle, matchSummary;

    /**
     * Both gender labels start as R.string.none and are overwritten with fixed male and female
     * texts by the status-3 branch of createActionItem, which builds the first popup title from
     * them.
     */
    String myGenderLabel;

    String himGenderLabel;

    /**
     * Labels for the second popup item; createActionItem fills them so that the second item shows
     * the same two signs with the sex assignment reversed, male side first.
     */
    String altMyGenderLabel;

    String altHimGenderLabel;

    /**
     * Compared with R.string.male in the table-0 branches of onActivityResult to decide which side
     * a picked sign fills and which button shows it.
     */
    String sexFlagOne;

    String sexFlagTwo;
    /**
     * Name used to open the database; copyMatchDbFromRaw writes and checks the literal "match.db"
     * itself, so the two must name the same file.
     */
    public static final String m_matching = "match.db";

    ImageView starImage;

    /**
     * Left and right sign buttons. Whenever the two sexes differ the left one shows the male
     * side's sign, so in status 2 it shows himStar and the right one shows myStar.
     */
    Button myStarButton;
    Button himStarButton;

    /**
     * The four bars and four labels are shared by both result views; each show method sets its own
     * label texts and fills the same bars from different fields of matchingInfo.
     */
    RatingBar ratingFirst;
    RatingBar ratingSecond;
    RatingBar ratingThird;
    RatingBar ratingFourth;

    TextView description;
    TextView labelOne;
    TextView labelTwo;
    TextView labelThree;
    TextView labelFour;

    RelativeLayout myLayout;
    Button actionButton;
    RelativeLayout pairLayout;
    /**
     * Query object built in onCreate before the first result; it returns the MathingInfo that the
     * show methods read.
     */
    StarLuckDatabase matchQuery;

    /**
     * 1 means user male and partner female, 2 means user female and partner male, 3 means any
     * other pair, including unknown sexes. Set in onCreate and by updateMatchStarStatus.
     */
    int matchStarStatus;
    /**
     * Popup built by createActionItem and replaced on each call; onStop and onDestroy dismiss the
     * current one.
     */
    ActionPopup actionMenu;

    /**
     * 1 selects the sex-aware query, 0 the sign-only one. updateMatchStarStatus sets 1 together
     * with statuses 1 and 2 and 0 together with status 3, and onActivityResult relies on that
     * pairing when it switches on the status inside each table branch.
     */
    int matchTable;
    DatabaseHelper starDao;
    /**
     * Passed into every query and replaced by its return value, so this one field carries the
     * latest result.
     */
    MathingInfo matchingInfo;

    /**
     * Refers to this activity from onCreate on; used as the Context for the sex preference lookup.
     */
    Activity hostActivity;

    /**
     * Comes from the preference mystar_version2, with -1 mapped to 0; read only in onCreate.
     */
    int myStarIndex;

    /**
     * Index of the fixed default partner sign, computed in onCreate.
     */
    int himStarIndex;

    int matchMode;

    /**
     * Sign index shown on the left button. onCreate sets it and each pick through
     * requestSelectMyStar replaces it; picks through requestSelectHimStar read it to rebuild the
     * left side's name.
     */
    int savedMyStar;

    /**
     * Sign index shown on the right button, the counterpart of savedMyStar: picks through
     * requestSelectHimStar replace it and picks through requestSelectMyStar read it.
     */
    int selectedIndex;

    /**
     * Request codes for the two sign pickers. As final int fields initialised with constants they
     * are constant expressions, which lets onActivityResult use them as case labels.
     */
    public final int requestSelectMyStar = 101;

    public final int requestSelectHimStar = 102;

    /**
     * Removes every 座 from the name and asks the application object for the index. A null name
     * returns -1 without a lookup; what an unknown name yields depends on getZodiacIndexByName.
     */
    public static int findStarIndex(String name) {
        int index = -1;
        if (name != null) {
            if (name.contains("座")) {
                name = name.replace("座", "");
            }
            index = MyApplication.getInstance().getZodiacIndexByName(name);
        }
        return index;
    }

    /**
     * Inverse of findStarIndex: looks up the name for index i and removes 座 from it; a null name
     * is returned as null.
     */
    private static String findStarName(int i) {
        String name = MyApplication.getInstance().getSignName(i);
        if (name != null) {
            if (name.contains("座")) {
                name = name.replace("座", "");
            }
        }
        return name;
    }

    /**
     * Runs the sign-only query for the two indices in the order given and fills the labels, score
     * text, ratings and description. matchDb and matchQuery must already be set, because both go
     * into the query.
     */
    final void showMatchResult(int leftIndex, int rightIndex) {
        matchingInfo = matchQuery.queryMatching(leftIndex, rightIndex, matchingInfo, matchDb);

        labelOne.setText(R.string.studyworkr);
        labelTwo.setText(R.string.material);
        labelThree.setText(R.string.health);
        labelFour.setText(R.string.match_label_marriage);

        matchSummary.setText(matchingInfo.matchingScore);
        ratingSecond.setRating(matchingInfo.family);
        ratingFirst.setRating(matchingInfo.friendship);
        ratingThird.setRating(matchingInfo.love);
        ratingFourth.setRating(matchingInfo.marriage);
        // Picks the Taiwan or mainland description text. Both branches delete runs of two ASCII
        // spaces and of two ideographic spaces, then swap one wording for another with a plain
        // replaceAll.
        if (StarUtils.isTaiwanLocale()) {
            description.setText(matchingInfo.twLanguage.replaceAll("  ", "").replaceAll("　　", "").replaceAll("白羊", "牡羊"));
        } else {
            description.setText(matchingInfo.zhLanguage.replaceAll("  ", "").replaceAll("　　", "").replaceAll("啰", "咯"));
        }

    }

    /**
     * Same flow as showMatchResult, but the query also takes the two sexes and the matching2_table
     * fields are read. Callers pass the male side's index and sex first.
     */
    final void showMatchResultWithSex(int leftIndex, int rightIndex, String leftSex, String rightSex) {

        // The label texts change as well, so switching between the two show methods relabels the
        // same four bars rather than using other widgets.
        matchingInfo = matchQuery.queryMatching2(leftIndex, rightIndex, leftSex, rightSex, matchingInfo, matchDb);

        labelOne.setText(R.string.parentchild);
        labelTwo.setText(R.string.friend);
        labelThree.setText(R.string.material);
        labelFour.setText(R.string.match_label_love);

        matchSummary.setText(matchingInfo.score2);
        ratingSecond.setRating(matchingInfo.enthusiasm);
        ratingFirst.setRating(matchingInfo.loveFirst);
        ratingThird.setRating(matchingInfo.friend2);
        ratingFourth.setRating(matchingInfo.dream);
        if (StarUtils.isTaiwanLocale()) {
            description.setText(matchingInfo.twLanguage2.replaceAll("  ", "").replaceAll("　　", "").replaceAll("白羊", "牡羊"));
        } else {
            description.setText(matchingInfo.zhLanguage2.replaceAll("  ", "").replaceAll("　　", "").replaceAll("啰", "咯"));
        }
    }

    /**
     * Builds and shows a two-entry popup anchored on the given view. The status is recomputed
     * first from the current sexes, so the titles follow the latest pick. When both signs are
     * equal, the second entry is added as an empty item with no title. Clicks go to
     * MatchStarStartListener and MatchStarRematchListener.
     */
    static void createActionItem(MatchStarActivity activity, View view) {
        Logger.log(TAG, "createActionItem match_table=" + activity.matchTable);
        activity.updateMatchStarStatus();
        activity.actionMenu = new ActionPopup(view);
        ActionItem firstItem = new ActionItem();
        Logger.log(TAG, "createActionItem mMatchStarStatus=" + activity.matchStarStatus);
        // Statuses 1 and 2 put the 座 suffix on both signs with the male side's sign first; status
        // 3 gives the user the male label and the partner the female label.
        switch (activity.matchStarStatus) {
        case 1:
            firstItem.setTitle(activity.myStar + "座" + "vs" + activity.himStar + "座");
            break;
        case 2:
            firstItem.setTitle(activity.himStar + "座" + "vs" + activity.myStar + "座");
            break;
        case 3:
            activity.myGenderLabel = "男";
            activity.himGenderLabel = "女";
            firstItem.setTitle(activity.myStar + activity.myGenderLabel + "vs" + activity.himStar + activity.himGenderLabel);
            break;
        default:
            break;
        }
        firstItem.setOnClickListener(new MatchStarStartListener(activity));
        ActionItem secondItem = new ActionItem();
        switch (activity.matchStarStatus) {
        // Example: status 1 with different signs A and B gives the items "A座vsB座" and "B男vsA女".
        case 1:
            // same star on both sides: the second item gets no title
            if (activity.myStar.equals(activity.himStar)) {
                activity.actionMenu.addActionItem(firstItem);
                activity.actionMenu.addEmptyItem(secondItem);
                break;
            }
            activity.altMyGenderLabel = "女";
            activity.altHimGenderLabel = "男";
            secondItem.setTitle(activity.himStar + activity.altHimGenderLabel + "vs" + activity.myStar + activity.altMyGenderLabel);
            activity.actionMenu.addActionItem(firstItem);
            activity.actionMenu.addActionItem(secondItem);
            break;
        case 2:
            if (activity.myStar.equals(activity.himStar)) {
                activity.actionMenu.addActionItem(firstItem);
                activity.actionMenu.addEmptyItem(secondItem);
                break;
            }
            activity.altMyGenderLabel = "男";
            activity.altHimGenderLabel = "女";
            secondItem.setTitle(activity.myStar + activity.altMyGenderLabel + "vs" + activity.himStar + activity.altHimGenderLabel);
            activity.actionMenu.addActionItem(firstItem);
            activity.actionMenu.addActionItem(secondItem);
            break;
        case 3:
            if (activity.myStar.equals(activity.himStar)) {
                activity.actionMenu.addActionItem(firstItem);
                activity.actionMenu.addEmptyItem(secondItem);
                break;
            }
            activity.altMyGenderLabel = "女";
            activity.altHimGenderLabel = "男";
            secondItem.setTitle(activity.himStar + activity.altHimGenderLabel + "vs" + activity.myStar + activity.altMyGenderLabel);
            activity.actionMenu.addActionItem(firstItem);
            activity.actionMenu.addActionItem(secondItem);
            break;
        default:
            break;
        }
        // The second listener is attached even when its item was added as an empty entry.
        secondItem.setOnClickListener(new MatchStarRematchListener(activity));
        activity.actionMenu.setAnimStyle(ActionPopup.ANIM_GROW_FROM_CENTER);
        activity.actionMenu.setBackgroundResource(R.drawable.menu_dropdown_panel_friendcontent2);
        activity.actionMenu.show(true);
    }

    /**
     * Maps indices 0 to 11 onto fixed string resources and stores the result in myStar as well as
     * returning it; any other index, including -1, leaves myStar empty.
     */
    private String loadMyStarName(int index) {
        myStar = "";
        switch (index) {
        case 0:
            myStar = this.getResources().getString(R.string.ad);
            break;
        case 1:
            myStar = this.getResources().getString(R.string.jn);
            break;
        case 2:
            myStar = this.getResources().getString(R.string.sightseeing);
            break;
        case 3:
            myStar = this.getResources().getString(R.string.gn);
            break;
        case 4:
            myStar = this.getResources().getString(R.string.fr);
            break;
        case 5:
            myStar = this.getResources().getString(R.string.vg);
            break;
        case 6:
            myStar = this.getResources().getString(R.string.bs);
            break;
        case 7:
            myStar = this.getResources().getString(R.string.osp);
            break;
        case 8:
            myStar = this.getResources().getString(R.string.sg);
            break;
        case 9:
            myStar = this.getResources().getString(R.string.cp);
            break;
        case 10:
            myStar = this.getResources().getString(R.string.aq);
            break;
        case 11:
            myStar = this.getResources().getString(R.string.ps);
            break;
        }

        return myStar;
    }

    /**
     * Same stripping as in findStarIndex: removes every 座 and passes null through unchanged.
     */
    private static String stripZodiacSuffix(String name) {
        if (name != null) {
            if (name.contains("座")) {
                name = name.replace("座", "");
            }
        }
        return name;
    }

    /**
     * Derives status and table from the two sex strings. Example: mySex female and himSex male
     * give status 2 and table 1; two none values, or any pair that is not one male and one female,
     * give status 3 and table 0.
     */
    final void updateMatchStarStatus() {
        Logger.log(TAG, "updateMatchStarStatus mySex=" + mySex);
        Logger.log(TAG, "updateMatchStarStatus himSex=" + himSex);
        if (mySex.equals(getResources().getString(R.string.male)) && himSex.equals(getResources().getString(R.string.female))) {
            matchStarStatus = 1;
            matchTable = 1;
        } else if (himSex.equals(getResources().getString(R.string.male)) && mySex.equals(getResources().getString(R.string.female))) {
            matchStarStatus = 2;
            matchTable = 1;
        } else {
            matchStarStatus = 3;
            matchTable = 0;
        }
    }

    /**
     * Same table as loadMyStarName, writing into himStar instead; an index outside 0 to 11 leaves
     * himStar empty.
     */
    private String loadHimStarName(int index) {
        himStar = "";
        switch (index) {
        case 0:
            himStar = this.getResources().getString(R.string.ad);
            break;
        case 1:
            himStar = this.getResources().getString(R.string.jn);
            break;
        case 2:
            himStar = this.getResources().getString(R.string.sightseeing);
            break;
        case 3:
            himStar = this.getResources().getString(R.string.gn);
            break;
        case 4:
            himStar = this.getResources().getString(R.string.fr);
            break;
        case 5:
            himStar = this.getResources().getString(R.string.vg);
            break;
        case 6:
            himStar = this.getResources().getString(R.string.bs);
            break;
        case 7:
            himStar = this.getResources().getString(R.string.osp);
            break;
        case 8:
            himStar = this.getResources().getString(R.string.sg);
            break;
        case 9:
            himStar = this.getResources().getString(R.string.cp);
            break;
        case 10:
            himStar = this.getResources().getString(R.string.aq);
            break;
        case 11:
            himStar = this.getResources().getString(R.string.ps);
            break;
        }

        return himStar;
    }

    /**
     * Copies the bundled raw database into the files directory once. Returns true when the file
     * already exists or the copy completes, and false on any exception. The check is by existence
     * only. A newer raw resource never replaces an existing file, and a copy that stops partway
     * is removed, so a later call copies again.
     */
    public final boolean copyMatchDbFromRaw() {
        boolean copyOk = true;
        InputStream rawStream = null;
        FileOutputStream dbStream = null;
        try {
            // getFilesDir() is the directory openFileOutput writes to, so the existence check here
            // and every later open find the copy.
            File dbFile = new File(getFilesDir(), "match.db");
            if (!dbFile.exists()) {
                rawStream = getResources().openRawResource(R.raw.match);
                dbStream = openFileOutput("match.db", MODE_PRIVATE);
                // Each read fills at most 1048576 bytes; for example, a 2.5 MiB resource can take
                // reads of 1048576, 1048576 and 524288 bytes before read returns -1.
                byte[] data = new byte[1048576];
                int bytesRead = 0;

                for (;;) {
                    bytesRead = rawStream.read(data);
                    // read returns -1 at the end of the stream; a zero return is also treated as
                    // the end.
                    if (bytesRead <= 0)
                        break;

                    dbStream.write(data, 0, bytesRead);
                }
                // Streams are closed here on success; the catch block closes them on failure.
                dbStream.close();
                rawStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            copyOk = false;
            // A copy that stopped partway is closed and removed, so the next call copies again.
            try {
                if (dbStream != null) dbStream.close();
                if (rawStream != null) rawStream.close();
            } catch (Exception closeError) {
            }
            new File(getFilesDir(), "match.db").delete();
        }
        return copyOk;
    }

    /**
     * Handles picker results; only RESULT_OK is processed and a null Intent changes nothing.
     * Status and table are recomputed first. The name in extra intent_star is then stripped of 座
     * and, if non-empty, written to the side that the request code and status choose. The other
     * side is rebuilt from savedMyStar or selectedIndex, the buttons and title are rewritten, and
     * the database is copied if needed, reopened and queried.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            updateMatchStarStatus();
            switch (requestCode) {
            // Left-button pick: the chosen sign replaces the left side and savedMyStar, and the
            // right side is rebuilt from selectedIndex.
            case requestSelectMyStar: {
                Logger.log(TAG, "onActivityResult 1.match_table=" + matchTable);
                Logger.log(TAG, "onActivityResult 1.mMatchStarStatus=" + matchStarStatus);
                if (data != null) {
                    // Table 0 comes only with status 3, so the inner switch needs just that case.
                    if (matchTable == 0) {
                        String starName = data.getStringExtra("intent_star");
                        starName = stripZodiacSuffix(starName);
                        Logger.log(TAG, "onActivityResult first_star=" + starName);
                        if (!TextUtils.isEmpty(starName)) {
                            switch (matchStarStatus) {
                            case 3: // xxx vs xxx
                                // This branch and the final else do the same work; only the
                                // sexFlagTwo branch stores the pick in himStar and shows it on the
                                // left.
                                if (sexFlagOne.equals(getResources().getString(R.string.male))) {
                                    myStar = starName;
                                    savedMyStar = findStarIndex(starName);

                                    // Example: with selectedIndex 7 the right side becomes
                                    // findStarName(7), so a left pick keeps the sign the right
                                    // button last held.
                                    himStar = findStarName(selectedIndex);
                                    // Under the Taiwan locale both names go through an index
                                    // lookup and back to resource text; a name whose index falls
                                    // outside 0 to 11 becomes empty.
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(myStar + "座");
                                    himStarButton.setText(himStar + "座");
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1.mySex=" + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 1.himSex=" + himSex);
                                    pairTitle.setText(myStar + "座" + "vs" + himStar + "座");
                                    // If the copy check fails, no query runs, and the view keeps
                                    // its earlier result while the buttons and title already show
                                    // the new pair.
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResult(findStarIndex(myStar), findStarIndex(himStar));
                                    }
                                } else if (sexFlagTwo.equals(getResources().getString(R.string.male))) {
                                    // sexFlagTwo male: the pick is stored as himStar and shown on
                                    // the left button, the right button shows myStar, and
                                    // himStar's index goes first to the query.
                                    himStar = starName;
                                    savedMyStar = findStarIndex(starName);

                                    myStar = findStarName(selectedIndex);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(himStar + "座");
                                    himStarButton.setText(myStar + "座");
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2.himSex=" + himSex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 2.mySex=" + mySex);
                                    pairTitle.setText(himStar + "座" + "vs" + myStar + "座");
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResult(findStarIndex(himStar), findStarIndex(myStar));
                                    }
                                } else {
                                    myStar = starName;
                                    savedMyStar = findStarIndex(starName);

                                    himStar = findStarName(selectedIndex);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(myStar + "座");
                                    himStarButton.setText(himStar + "座");
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3.mySex=" + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR NOT_SEX_TABLE 3.himSex=" + himSex);
                                    pairTitle.setText(myStar + "座" + "vs" + himStar + "座");
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResult(findStarIndex(myStar), findStarIndex(himStar));
                                    }
                                }
                                break;
                            default:
                                break;
                            }
                        }
                        // Reset after every table-0 result, even one with an empty name, so a flag
                        // set before a pick applies only to that pick.
                        sexFlagOne = getResources().getString(R.string.none);
                        sexFlagTwo = getResources().getString(R.string.none);
                    } else if (matchTable == 1) {
                        String starName = data.getStringExtra("intent_star");
                        starName = stripZodiacSuffix(starName);
                        if (!TextUtils.isEmpty(starName)) {
                            switch (matchStarStatus) {
                            // Status 1 already implies mySex is male, so this test holds whenever
                            // the case is reached.
                            case 1: // male vs female
                                if (mySex.equals(getResources().getString(R.string.male))) {
                                    myStar = starName;
                                    savedMyStar = findStarIndex(starName);

                                    himStar = findStarName(selectedIndex);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(myStar + mySex);
                                    himStarButton.setText(himStar + himSex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1.mySex=" + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 1.himSex=" + himSex);
                                    pairTitle.setText(myStar + mySex + "vs" + himStar + himSex);
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        // Male side first: myStar with mySex, then himStar with
                                        // himSex.
                                        showMatchResultWithSex(findStarIndex(myStar), findStarIndex(himStar), mySex, himSex);
                                    }

                                }
                                break;
                            // Status 2 implies himSex is male, so the left-button pick becomes
                            // himStar, the male side. Example outside the Taiwan locale: picking
                            // sign index 3 sets savedMyStar to 3 and queries (3,
                            // findStarIndex(myStar), himSex, mySex).
                            case 2: // female vs male
                                if (himSex.equals(getResources().getString(R.string.male))) {
                                    himStar = starName;
                                    savedMyStar = findStarIndex(starName);

                                    myStar = findStarName(selectedIndex);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(himStar + himSex);
                                    himStarButton.setText(myStar + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2.himSex=" + himSex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR HAVE_SEX_TABLE 2.mySex=" + mySex);
                                    pairTitle.setText(himStar + himSex + "vs" + myStar + mySex);
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResultWithSex(findStarIndex(himStar), findStarIndex(myStar), himSex, mySex);
                                    }
                                }
                                break;

                            // Not reached, because table 1 is only set together with status 1 or
                            // 2.
                            case 3:
                            default: // xxx vs xxx

                                break;
                            }
                        }
                    }
                }
            }

                break;
            // Right-button pick, the mirror of the block above: the chosen sign replaces the right
            // side and selectedIndex, and the left side is rebuilt from savedMyStar.
            case requestSelectHimStar: {
                if (data != null) {
                    Logger.log(TAG, "onActivityResult 2.match_table=" + matchTable);
                    Logger.log(TAG, "onActivityResult 2.mMatchStarStatus=" + matchStarStatus);
                    if (matchTable == 0) {
                        String starName = data.getStringExtra("intent_star");
                        starName = stripZodiacSuffix(starName);
                        if (!TextUtils.isEmpty(starName)) {
                            switch (matchStarStatus) {
                            case 3: // xxx vs xxx
                                if (sexFlagOne.equals(getResources().getString(R.string.male))) {
                                    himStar = starName;
                                    selectedIndex = findStarIndex(starName);

                                    myStar = findStarName(savedMyStar);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(myStar + "座");
                                    himStarButton.setText(himStar + "座");
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1.mySex=" + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 1.himSex=" + himSex);
                                    pairTitle.setText(myStar + "座" + "vs" + himStar + "座");
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResult(findStarIndex(myStar), findStarIndex(himStar));
                                    }
                                } else if (sexFlagTwo.equals(getResources().getString(R.string.male))) {
                                    // sexFlagTwo male: the pick becomes myStar, shown on the
                                    // right, while himStar rebuilt from savedMyStar stays on the
                                    // left and goes first to the query.
                                    myStar = starName;
                                    selectedIndex = findStarIndex(starName);
                                    himStar = findStarName(savedMyStar);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(himStar + "座");
                                    himStarButton.setText(myStar + "座");
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2.himSex=" + himSex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 2.mySex=" + mySex);
                                    pairTitle.setText(himStar + "座" + "vs" + myStar + "座");
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResult(findStarIndex(himStar), findStarIndex(myStar));
                                    }
                                } else {
                                    himStar = starName;
                                    selectedIndex = findStarIndex(starName);
                                    Logger.log("devtrace", "onActivityResult 2.NOT_SEX_TABLE mSelectStarBefore1=" + savedMyStar);
                                    myStar = findStarName(savedMyStar);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    myStarButton.setText(myStar + "座");
                                    himStarButton.setText(himStar + "座");
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3.mySex=" + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 NOT_SEX_TABLE 3.himSex=" + himSex);
                                    pairTitle.setText(myStar + "座" + "vs" + himStar + "座");
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResult(findStarIndex(myStar), findStarIndex(himStar));
                                    }
                                }
                                break;
                            default:
                                break;
                            }
                        }
                        // The same one-pick reset as for left-button results.
                        sexFlagOne = getResources().getString(R.string.none);
                        sexFlagTwo = getResources().getString(R.string.none);
                    } else if (matchTable == 1) {
                        String starName = data.getStringExtra("intent_star");
                        starName = stripZodiacSuffix(starName);
                        if (!TextUtils.isEmpty(starName)) {
                            switch (matchStarStatus) {
                            // Status 1 implies himSex is female; the partner is on the right, so
                            // the pick fills himStar.
                            case 1: // male vs female
                                if (himSex.equals(getResources().getString(R.string.female))) {
                                    himStar = starName;
                                    selectedIndex = findStarIndex(starName);

                                    myStar = findStarName(savedMyStar);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    himStarButton.setText(himStar + himSex);
                                    myStarButton.setText(myStar + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1.mySex=" + mySex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 1.himSex=" + himSex);
                                    pairTitle.setText(myStar + mySex + "vs" + himStar + himSex);
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResultWithSex(findStarIndex(myStar), findStarIndex(himStar), mySex, himSex);
                                    }
                                }
                                break;
                            // Status 2 implies mySex is female; the user is on the right, so the
                            // pick becomes myStar, and the male partner's sign comes back from
                            // savedMyStar.
                            case 2: // female vs male
                                if (mySex.equals(getResources().getString(R.string.female))) {
                                    myStar = starName;
                                    selectedIndex = findStarIndex(starName);
                                    himStar = findStarName(savedMyStar);
                                    if (StarUtils.isTaiwanLocale()) {
                                        myStar = loadMyStarName(findStarIndex(myStar));
                                        himStar = loadHimStarName(findStarIndex(himStar));
                                    }
                                    himStarButton.setText(myStar + mySex);
                                    myStarButton.setText(himStar + himSex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2.himStar=" + himStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2.himSex=" + himSex);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2.myStar=" + myStar);
                                    Logger.log(TAG, "RESULT_DLGCHOOSESTAR2 HAVE_SEX_TABLE 2.mySex=" + mySex);
                                    pairTitle.setText(himStar + himSex + "vs" + myStar + mySex);
                                    if (copyMatchDbFromRaw()) {
                                        matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching),
                                                null);
                                        showMatchResultWithSex(findStarIndex(himStar), findStarIndex(myStar), himSex, mySex);
                                    }
                                }
                                break;

                            case 3:
                            default: // xxx vs xxx

                                break;
                            }
                        }
                    }
                }
            }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Builds the first pairing without user input: the user's sign index and sex come from
     * preferences, the partner gets a fixed default sign and the opposite sex, and the first
     * result is queried at once. matchQuery and matchingInfo are created here before the
     * copy-and-open step because that first query needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme runs before setContentView so the translucent, untitled theme applies to the
        // inflated layout.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.matchstar);

        // Requests a 32-bit RGBA window surface.
        getWindow().setFormat(android.graphics.PixelFormat.RGBA_8888);
        hostActivity = this;

        starDao = new DatabaseHelper(this);

        matchingInfo = new MathingInfo();
        pairTitle = (TextView) findViewById(R.id.pair_title);
        matchSummary = (TextView) findViewById(R.id.match_title);

        ratingSecond = (RatingBar) findViewById(R.id.rating_second);
        ratingFirst = (RatingBar) findViewById(R.id.rating_first);
        ratingThird = (RatingBar) findViewById(R.id.rating_third);
        ratingFourth = (RatingBar) findViewById(R.id.rating_fourth);
        description = (TextView) findViewById(R.id.description_detail);

        labelOne = (TextView) findViewById(R.id.label_first);
        labelTwo = (TextView) findViewById(R.id.label_second);
        labelThree = (TextView) findViewById(R.id.label_third);
        labelFour = (TextView) findViewById(R.id.label_fourth);

        starImage = (ImageView) findViewById(R.id.myStarImageView);
        myStarButton = (Button) findViewById(R.id.mySelectStar);
        himStarButton = (Button) findViewById(R.id.hisSelectStar);

        myLayout = (RelativeLayout) findViewById(R.id.topMenu);

        actionButton = (Button) findViewById(R.id.title_btn_back);
        pairLayout = (RelativeLayout) findViewById(R.id.second_star_layout);
        // One listener instance handles clicks from all six views.
        MatchStarActivityClickListener listener = new MatchStarActivityClickListener(this);
        starImage.setOnClickListener(listener);
        myStarButton.setOnClickListener(listener);
        himStarButton.setOnClickListener(listener);
        myLayout.setOnClickListener(listener);
        pairLayout.setOnClickListener(listener);
        actionButton.setOnClickListener(listener);

        myGenderLabel = getResources().getString(R.string.none);
        himGenderLabel = getResources().getString(R.string.none);

        altMyGenderLabel = getResources().getString(R.string.none);
        altHimGenderLabel = getResources().getString(R.string.none);

        // The flags start as none, so a first table-0 pick takes the default branch unless they
        // are set before it.
        sexFlagOne = getResources().getString(R.string.none);
        sexFlagTwo = getResources().getString(R.string.none);
        // Fixed default partner sign, stripped of 座 so that findStarIndex and the button texts
        // receive the bare name.
        himStar = "白羊座";
        himStar = stripZodiacSuffix(himStar);

        himStarIndex = findStarIndex(himStar);

        // A missing preference reads as -1 and falls back to index 0.
        myStarIndex = StarUtils.getPrefInt(this, "mystar_version2", -1);
        if (myStarIndex == -1) {
            myStarIndex = 0;
        }

        myStar = MyApplication.getInstance().getSignName(myStarIndex);
        myStar = stripZodiacSuffix(myStar);
        // The fallback R.string.none leads to table 0 and the sign-only query below.
        mySex = StarUtils.getPrefString(this.hostActivity, "mysex_version2", getResources().getString(R.string.none));

        // Under the Taiwan locale both names are replaced by resource text for the same indices.
        if (StarUtils.isTaiwanLocale()) {
            myStar = loadMyStarName(myStarIndex);
            himStar = loadHimStarName(himStarIndex);
        }

        // Derives the partner's sex as the opposite of the user's: male gives female and table 1,
        // female gives male and table 1, none gives none and table 0.
        if (mySex.equals(getResources().getText(R.string.male))) {
            himSex = (String) getResources().getText(R.string.female);
            matchTable = 1;
        } else if (mySex.equals(getResources().getText(R.string.female))) {
            himSex = (String) getResources().getText(R.string.male);
            matchTable = 1;
        } else if (mySex.equals(getResources().getText(R.string.none))) {
            himSex = (String) getResources().getText(R.string.none);
            matchTable = 0;
        }
        matchQuery = new StarLuckDatabase(this);

        // Seeds status, button texts and the two saved indices the way onActivityResult expects:
        // the male side is on the left when the sexes differ, and the user is on the left
        // otherwise.
        if (mySex.equals(getResources().getString(R.string.male)) && himSex.equals(getResources().getString(R.string.female))) {
            pairTitle.setText(myStar + "男" + "vs" + himStar + "女");
            myStarButton.setText(myStar + "男");
            himStarButton.setText(himStar + "女");

            savedMyStar = findStarIndex(myStar);
            selectedIndex = findStarIndex(himStar);
            matchStarStatus = 1;
        } else if (himSex.equals(getResources().getString(R.string.male)) && mySex.equals(getResources().getString(R.string.female))) {
            // User female: the partner's sign goes on the left with the male label, so savedMyStar
            // holds the partner's index and selectedIndex the user's.
            pairTitle.setText(himStar + "男" + "vs" + myStar + "女");
            myStarButton.setText(himStar + "男");
            himStarButton.setText(myStar + "女");

            savedMyStar = findStarIndex(himStar);
            selectedIndex = findStarIndex(myStar);
            matchStarStatus = 2;
        } else {
            pairTitle.setText(myStar + "座" + "vs" + himStar + "座");
            myStarButton.setText(myStar + "座");
            himStarButton.setText(himStar + "座");
            savedMyStar = findStarIndex(myStar);
            selectedIndex = findStarIndex(himStar);
            matchStarStatus = 3;
        }
        // First query: table 0 uses the sign-only view; table 1 passes the male side first, which
        // is the partner when the user is female.
        if (copyMatchDbFromRaw()) {
            matchDb = SQLiteDatabase.openOrCreateDatabase(new File(getFilesDir(), m_matching), null);

            if (matchTable == 0) {
                showMatchResult(findStarIndex(myStar), findStarIndex(himStar));
            } else if (matchTable == 1) {
                if (mySex.equals(getResources().getText(R.string.female))) {
                    showMatchResultWithSex(findStarIndex(himStar), findStarIndex(myStar), himSex, mySex);
                } else {
                    showMatchResultWithSex(findStarIndex(myStar), findStarIndex(himStar), mySex, himSex);
                }

            }
        }
    }

    /**
     * Dismisses any open popup before the activity goes away, so its window does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Reports the pause to the analytics agent after the framework pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reports the resume to the analytics agent; any exception from that call is swallowed, so it
     * cannot stop the screen from resuming.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
        }
    }

    /**
     * Closes the popup when the screen leaves view; actionMenu stays set, so onDestroy calls
     * dismiss on it again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (actionMenu != null) {
            actionMenu.dismiss();
        }

    }

}
