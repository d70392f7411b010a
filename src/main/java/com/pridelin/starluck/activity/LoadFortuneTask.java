/*
 * Decides in the background whether the twelve cached daily fortunes must be reloaded, then binds
 * the result to the day pages on the UI thread. doInBackground takes the cached list as its first
 * argument. It returns either a fresh list from DayActivity.loadMembers or null when the cache
 * still holds. onPostExecute binds a non-null list, item by item, to the children of the
 * activity's pageControl.
 */
package com.pridelin.starluck.activity;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.pridelin.starluck.ZodiacInfo;
import com.pridelin.starluck.control.DayView;
import com.pridelin.starluck.control.StarUtils;
import com.pridelin.starluck.member.DayFortune;

import java.util.ArrayList;

final class LoadFortuneTask extends AsyncTask
{
  final DayActivity activity;

  LoadFortuneTask(DayActivity paramDayActivity)
  {
    this.activity = paramDayActivity;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    ArrayList localArrayList = ((ArrayList[])paramArrayOfObject)[0];
    ArrayList localObject;
    // Anything other than exactly 12 entries, including null, is reloaded; otherwise the first
    // entry stands for the whole list's date and language.
    if ((localArrayList != null) && (localArrayList.size() != 0) && (localArrayList.size() == 12))
    {
      DayFortune localDayFortune = (DayFortune)localArrayList.get(0);
      // reload when the cached data is not from today
      if (!StarUtils.formatChineseDate(StarUtils.parseDate(localDayFortune.date)).equals(StarUtils.formatChineseDate(System.currentTimeMillis())))
      {
        localObject = this.activity.loadMembers();
      }
      else
      {
        // reload when the cached data does not match the current locale
        boolean bool = StarUtils.isTaiwanLocale();
        // The cache is kept (null returned) only when the language version agrees with the locale;
        // for example, a cached languageVersion of 0 under a Taiwan locale triggers a reload,
        // while 0 elsewhere keeps the cache.
        localObject = ((localDayFortune.languageVersion == 0) && bool) || ((localDayFortune.languageVersion == 1) && !bool) ? this.activity.loadMembers() : null;
      }
    }
    else
    {
      localObject = this.activity.loadMembers();
    }
    return localObject;
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    ArrayList localArrayList = (ArrayList)paramObject;
    super.onPostExecute(localArrayList);
    if (!this.activity.isFinishing())
    {
      if (localArrayList != null)
      {
        this.activity.primaryText.setVisibility(View.GONE);
        int k = localArrayList.size();
        int i = 0;
        while (i < k)
        {
          // Child i of pageControl must be a DayView; any exception, such as a missing child, ends
          // binding early and leaves the remaining pages as they were.
          try
          {
            DayView localDayView = (DayView)this.activity.pageControl.getChildAt(i);
            DayFortune localDayFortune = (DayFortune)localArrayList.get(i);
            Drawable localDrawable = ((ZodiacInfo)this.activity.starInfos.get(localDayFortune.zodiacIndex)).tagIcon;
            localDayView.bind(localDayFortune);
            i++;
          }
          catch (Exception localException)
          {
            break;
          }
        }
      }
      // Shown again whenever activity.members is null, whether or not a list was just bound.
      if (this.activity.members == null)
        this.activity.primaryText.setVisibility(View.VISIBLE);
    }
  }
}
