/*
 * A page that shows one day's fortune. The constructor inflates day_view, looks up its child views
 * and keeps the content hidden until bind. bind fills the views from a DayFortune and loads the
 * keyword list for the fortune's match field from StarLuckDatabase into the KeyWords view. It
 * labels the page with today's date, using MyApplication's month and weekday labels. A heart line
 * appears only when today's month and day equal the fortune's goodTime or badTime. findItemAt
 * hit-tests keyword items by their drawn bounds.
 */
package com.pridelin.starluck.control;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridelin.starluck.MyApplication;
import com.pridelin.starluck.R;
import com.pridelin.starluck.database.StarLuckDatabase;
import com.pridelin.starluck.member.DayFortune;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DayView extends LinearLayout
{
  Activity activity;
  MyApplication app;
  TextView dateText;
  StarLuckDatabase dataLoader;
  TextView monthText;
  /**
   * Items searched by findItemAt; an item is found only once its bounds have been set.
   */
  ArrayList dayItems;
  TextView extraText;
  DayFortune fortune;
  TextView heartText;
  KeyWords keyWords;
  TextView keywordText;
  RelativeLayout contentLayout;
  LinearLayout redHeartLayout;
  RatingBar ratingOne;
  RatingBar ratingTwo;
  int selectedIndex;
  TextView subtitleText;
  TextView summaryText;
  TextView titleText;
  TextView weekdayNameText;
  TextView yearText;

  public DayView(Activity paramActivity)
  {
    super(paramActivity);
    this.activity = paramActivity;
    // The inflated layout fills this view.
    addView(LayoutInflater.from(this.activity).inflate(R.layout.day_view, null), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    this.contentLayout = ((RelativeLayout)findViewById(R.id.day_content_layout));
    this.contentLayout.setVisibility(View.GONE);
    this.monthText = ((TextView)findViewById(R.id.day_text));
    this.yearText = ((TextView)findViewById(R.id.day_weekday_text));
    this.weekdayNameText = ((TextView)findViewById(R.id.day_weekday_name));
    this.dateText = ((TextView)findViewById(R.id.day_date_text));
    this.titleText = ((TextView)findViewById(R.id.day_title));
    this.subtitleText = ((TextView)findViewById(R.id.day_subtitle));
    this.summaryText = ((TextView)findViewById(R.id.day_summary));
    this.ratingOne = ((RatingBar)findViewById(R.id.day_rating_one));
    this.extraText = ((TextView)findViewById(R.id.day_extra_text));
    this.ratingTwo = ((RatingBar)findViewById(R.id.day_rating_two));
    this.keywordText = ((TextView)findViewById(R.id.day_keyword_text));
    this.heartText = ((TextView)findViewById(R.id.day_heart_text));
    this.redHeartLayout = ((LinearLayout)findViewById(R.id.day_red_heart_layout));
    this.app = MyApplication.getInstance();
  }

  // index of the item whose bounds contain the point, or -1
  static int findItemAt(DayView paramDayView, int paramInt1, int paramInt2)
  {
    // Returns the first match in list order; items whose bounds are still null, such as ones not
    // yet drawn by KeyWords.onDraw, never match.
    int i = 0;
    for (KeyWordItem localKeyWordItem : (ArrayList<KeyWordItem>)paramDayView.dayItems)
    {
      if ((localKeyWordItem.bounds != null) && (localKeyWordItem.bounds.contains(paramInt1, paramInt2)))
        return i;
      i++;
    }
    i = -1;
    return i;
  }

  private ArrayList loadKeywords(String paramString)
  {
    // Opens a new StarLuckDatabase on every call and keeps only the latest in dataLoader.
    this.dataLoader = new StarLuckDatabase(this.activity);
    return this.dataLoader.getContactsByStar(paramString);
  }

  public final void bind(DayFortune paramDayFortune)
  {
    // A null fortune leaves the view unchanged, and still hidden if it was never bound.
    if (paramDayFortune != null)
    {
      this.contentLayout.setVisibility(View.VISIBLE);
      this.fortune = paramDayFortune;
      String match = this.fortune.match;
      // keyWords is looked up here, so setKeywords works only after the first bind; each bind also
      // installs a new DayViewTouchListener in place of the previous one.
      this.keyWords = ((KeyWords)findViewById(R.id.day_keywords));
      this.keyWords.setItems(loadKeywords(match));
      this.keyWords.setOnTouchListener(new DayViewTouchListener(this));
      this.titleText.setText(paramDayFortune.color);
      this.subtitleText.setText(paramDayFortune.number);
      this.summaryText.setText(paramDayFortune.content);
      this.keywordText.setText(paramDayFortune.match);
      this.ratingOne.setRating(paramDayFortune.loveScore);
      this.extraText.setText(paramDayFortune.health);
      this.ratingTwo.setRating(paramDayFortune.jobScore);
      // The date shown is the device's current time, not the fortune's own date field.
      long l1 = System.currentTimeMillis();
      Calendar localCalendar = Calendar.getInstance();
      localCalendar.setTimeInMillis(l1);
      Logger.info("star", "year:" + localCalendar.get(Calendar.YEAR) + ";month:" + localCalendar.get(Calendar.MONTH) + ";day:" + localCalendar.get(Calendar.DAY_OF_MONTH) + ";num:" + localCalendar.get(Calendar.DAY_OF_WEEK));
      // The month (0–11) is the key into getMonthLabels.
      this.dateText.setText(String.valueOf(localCalendar.get(Calendar.DAY_OF_MONTH)));
      this.monthText.setText((CharSequence)this.app.getMonthLabels().get(Integer.valueOf(localCalendar.get(Calendar.MONTH))));
      this.yearText.setText(String.valueOf(localCalendar.get(Calendar.YEAR)));
      Logger.info("star", "day of week:" + (localCalendar.get(Calendar.DAY_OF_WEEK) - 1));
      Logger.info("star", "bbb:" + this.app.getWeekdayLabels().get(localCalendar.get(Calendar.DAY_OF_WEEK) - 1));
      // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives keys 0 to 6; a Wednesday, 4,
      // reads label 3.
      this.weekdayNameText.setText((CharSequence)this.app.getWeekdayLabels().get(Integer.valueOf(localCalendar.get(Calendar.DAY_OF_WEEK) - 1)));
      // This is MMdd in the default locale, e.g. 0305 for 5 March, compared with goodTime and
      // badTime.
      String str = new SimpleDateFormat("MMdd").format(new Date(l1));
      // Hidden first, so rebinding on a day that matches neither goodTime nor badTime clears an
      // earlier heart line.
      this.redHeartLayout.setVisibility(View.GONE);
      // goodTime and badTime must be non-null. The red day wins when both match.
      if (paramDayFortune.goodTime.equals(str))
      {
        this.redHeartLayout.setVisibility(View.VISIBLE);
        Spannable localSpannable = new SpannableString("红心日: " + paramDayFortune.good);
        // The whole red-day line gets one colour.
        localSpannable.setSpan(new ForegroundColorSpan(-4193790), 0, localSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.heartText.setText(localSpannable);
      }
      else if (paramDayFortune.badTime.equals(str))
      {
        this.redHeartLayout.setVisibility(View.VISIBLE);
        Spannable localSpannable = new SpannableString("黑梅日: " + paramDayFortune.good);
        // The black-day line has two colours: the prefix in black and the rest, from the prefix
        // length to the end, in blue.
        localSpannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, "黑梅日: ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        localSpannable.setSpan(new ForegroundColorSpan(Color.BLUE), "黑梅日: ".length(), localSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.heartText.setText(localSpannable);
      }
    }
  }

  public final void setKeywords(String paramString)
  {
    // The same keyword reload as in bind, for a new star text.
    ArrayList localArrayList = loadKeywords(paramString);
    this.keyWords.setItems(localArrayList);
  }
}
