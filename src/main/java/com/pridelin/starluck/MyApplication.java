/*
 * Application object that holds the app-wide lookup data: twelve ZodiacInfo entries with date
 * ranges and icons, sign-name and index maps in both simplified and traditional spelling, month
 * and weekday labels, and two string-keyed recommendation caches. onCreate stores the instance for
 * the static getInstance accessor and builds the zodiac list, while every other map is created on
 * its first read. Callers find a sign by name with findZodiacByName or getZodiacIndexByName, or by
 * date with getZodiacIndex, then use the index against the list and getSignName. clearCaches and
 * clearRecommendCaches empty different sets of maps, and the lazy getters refill what clearCaches
 * nulls.
 */
package com.pridelin.starluck;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.pridelin.recommand.AppInfo;
import com.pridelin.recommand.ListCache;
import com.pridelin.starluck.control.Logger;
import com.pridelin.starluck.control.StarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Application singleton that builds the zodiac list and caches sign names, month and weekday labels and
 * recommendation entries. Each cache is built lazily on first access, and the ones dropped by
 * clearCaches are rebuilt the next time they are read.
 */
public class MyApplication extends Application {
	/**
	 * Recommendation entries keyed by string; created empty by either the getter or the putter,
	 * emptied but kept by clearRecommendCaches, and untouched by clearCaches.
	 */
	Map recommendItems;
	/**
	 * Recommendation groups keyed by string, created and cleared the same way as recommendItems.
	 */
	Map recommendGroups;
	/**
	 * Twelve ZodiacInfo entries whose list position equals their index field, 0 to 11; null until
	 * initZodiacs runs and again after clearCaches.
	 */
	ArrayList zodiacs = null;
	/**
	 * Month labels keyed 0 to 11, where key 0 holds month_1.
	 */
	Map monthLabels;
	/**
	 * Maps both simplified and traditional sign names, without the 座 suffix, to indexes 0 to 11.
	 */
	Map signIndexes;
	/**
	 * Index 0 to 11 to a sign name carrying the 座 suffix.
	 */
	Map signNamesWithSuffix;
	/**
	 * Weekday labels with Sunday at key 0.
	 */
	Map weekdayLabels;

	/**
	 * Set in onCreate; getInstance returns null if it is read before the framework has called
	 * onCreate.
	 */
	static MyApplication instance;

	/**
	 * 获取应用程序实例
	 * 
	 * @return
	 */
	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 创建ZODIAC
	 * 
	 * @param name
	 *            ZODIAC名称
	 * @param start
	 *            ZODIAC起始时间毫秒
	 * @param end
	 *            ZODIAC结束时间毫秒
	 * @return ZodiacInfo
	 */
	private ZodiacInfo createZodiac(String name, String traditionalName,
			long start, long end, Integer index, Drawable iconNormal,
			Drawable iconPressed, Drawable tagIcon, Drawable tipsIcon,
			Drawable scrollbarIcon) {
		// Creates the entry with this application as its owner and copies every argument into its
		// public fields; nothing is checked, so start may be later than end.
		ZodiacInfo zodiac = new ZodiacInfo(this);
		zodiac.name = name;
		zodiac.traditionalName = traditionalName;
		zodiac.startMillis = start;
		zodiac.endMillis = end;
		zodiac.index = index;
		zodiac.iconNormal = iconNormal;
		zodiac.iconPressed = iconPressed;
		zodiac.tagIcon = tagIcon;
		zodiac.tipsIcon = tipsIcon;
		zodiac.scrollbarIcon = scrollbarIcon;
		return zodiac;
	}

	/**
	 * 获取表示某月某日的起始时间毫秒
	 * 
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return long
	 */
	private static long getDayStartMillis(int month, int day) {
		// Calendar.getInstance starts from the current moment, so the result uses the current year
		// and keeps the current minutes, seconds and milliseconds; only month, day and hour
		// change.
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so month 3 becomes 2.
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		// Hour 1 puts the start an hour into the day, leaving the 11 o'clock probe in
		// getZodiacIndex after it.
		c.set(Calendar.HOUR_OF_DAY, 1);
		return c.getTimeInMillis();
	}

	/**
	 * 获取表示某月某日的结束时间毫秒
	 * 
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return long
	 */
	private static long getDayEndMillis(int month, int day) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		// Hour 23 keeps the end after the 11 o'clock probe of the same day, so the last day of a
		// range still matches.
		c.set(Calendar.HOUR_OF_DAY, 23);
		return c.getTimeInMillis();
	}

	/**
	 * 初始化ZODIAC对象，因为有时需要重复用该对象，初始化一次重复次数用
	 */
	private void initZodiacs() {
		// Signs are added in index order 0 to 11, so list position equals the index field, and
		// each one loads five drawables (off, on, tag, tips and scrollbar), 60 loads in all.
		zodiacs = new ArrayList();
		zodiacs.add(this.createZodiac("白羊", "牡羊", getDayStartMillis(3, 21),
				getDayEndMillis(4,19), 0, getDrawable2(R.drawable.ic_aries_off_small),
				getDrawable2(R.drawable.ic_aries_on_small),
				getDrawable2(R.drawable.ic_aries_tag),
				getDrawable2(R.drawable.tips_aries),
				getDrawable2(R.drawable.ic_aries_scrollbar)));

		zodiacs.add(this.createZodiac("金牛", "金牛", getDayStartMillis(4, 20),
				getDayEndMillis(5,20), 1, getDrawable2(R.drawable.ic_taurus_off_small),
				getDrawable2(R.drawable.ic_taurus_on_small),
				getDrawable2(R.drawable.ic_taurus_tag),
				getDrawable2(R.drawable.tips_taurus),
				getDrawable2(R.drawable.ic_taurus_scrollbar)));

		zodiacs.add(this.createZodiac("双子", "雙子", getDayStartMillis(5, 21),
				getDayEndMillis(6, 21), 2, getDrawable2(R.drawable.ic_gemini_off_small),
				getDrawable2(R.drawable.ic_gemini_on_small),
				getDrawable2(R.drawable.ic_gemini_tag),
				getDrawable2(R.drawable.tips_gemini),
				getDrawable2(R.drawable.ic_gemini_scrollbar)));

		zodiacs.add(this.createZodiac("巨蟹", "巨蟹", getDayStartMillis(6, 22),
				getDayEndMillis(7, 22), 3, getDrawable2(R.drawable.ic_cancer_off_small),
				getDrawable2(R.drawable.ic_cancer_on_small),
				getDrawable2(R.drawable.ic_cancer_tag),
				getDrawable2(R.drawable.tips_cancer),
				getDrawable2(R.drawable.ic_cancer_scrollbar)));

		zodiacs.add(this.createZodiac("狮子", "獅子", getDayStartMillis(7, 23),
				getDayEndMillis(8, 22), 4, getDrawable2(R.drawable.ic_leo_off_small),
				getDrawable2(R.drawable.ic_leo_on_small),
				getDrawable2(R.drawable.ic_leo_tag),
				getDrawable2(R.drawable.tips_leo),
				getDrawable2(R.drawable.ic_leo_scrollbar)));

		zodiacs.add(this.createZodiac("处女", "處女", getDayStartMillis(8, 23),
				getDayEndMillis(9, 23), 5, getDrawable2(R.drawable.ic_virgo_off_small),
				getDrawable2(R.drawable.ic_virgo_on_small),
				getDrawable2(R.drawable.ic_virgo_tag),
				getDrawable2(R.drawable.tips_virgo),
				getDrawable2(R.drawable.ic_virgo_scrollbar)));

		zodiacs.add(this.createZodiac("天秤", "天秤", getDayStartMillis(9, 24),
				getDayEndMillis(10, 23), 6, getDrawable2(R.drawable.ic_libra_off_small),
				getDrawable2(R.drawable.ic_libra_on_small),
				getDrawable2(R.drawable.ic_libra_tag),
				getDrawable2(R.drawable.tips_libra),
				getDrawable2(R.drawable.ic_libra_scrollbar)));

		zodiacs.add(this.createZodiac("天蝎", "天蠍", getDayStartMillis(10, 24),
				getDayEndMillis(11, 21), 7, getDrawable2(R.drawable.ic_scorpio_off_small),
				getDrawable2(R.drawable.ic_scorpio_on_small),
				getDrawable2(R.drawable.ic_scorpio_tag),
				getDrawable2(R.drawable.tips_scorpio),
				getDrawable2(R.drawable.ic_scorpio_scrollbar)));

		zodiacs.add(this.createZodiac("射手", "射手", getDayStartMillis(11, 22),
				getDayEndMillis(12, 21), 8, getDrawable2(R.drawable.ic_sagittarius_off_small),
				getDrawable2(R.drawable.ic_sagittarius_on_small),
				getDrawable2(R.drawable.ic_sagittarius_tag),
				getDrawable2(R.drawable.tips_sagittarius),
				getDrawable2(R.drawable.ic_sagittarius_scrollbar)));

		// Both ends take the current year, so this range runs from 22 December back to 19 January
		// of that same year and ends before it starts; no date lies strictly inside it.
		zodiacs.add(this.createZodiac("魔羯", "魔羯", getDayStartMillis(12, 22),
				getDayEndMillis(1, 19), 9, getDrawable2(R.drawable.ic_capricornus_off_small),
				getDrawable2(R.drawable.ic_capricornus_on_small),
				getDrawable2(R.drawable.ic_capricornus_tag),
				getDrawable2(R.drawable.tips_capricornus),
				getDrawable2(R.drawable.ic_capricornus_scrollbar)));

		zodiacs.add(this.createZodiac("水瓶", "水瓶", getDayStartMillis(1, 20),
				getDayEndMillis(2, 18), 10, getDrawable2(R.drawable.ic_aquarius_off_small),
				getDrawable2(R.drawable.ic_aquarius_on_small),
				getDrawable2(R.drawable.ic_aquarius_tag),
				getDrawable2(R.drawable.tips_aquarius),
				getDrawable2(R.drawable.ic_aquarius_scrollbar)));

		zodiacs.add(this.createZodiac("双鱼", "雙魚", getDayStartMillis(2, 19),
				getDayEndMillis(3, 20), 11, getDrawable2(R.drawable.ic_pisces_off_small),
				getDrawable2(R.drawable.ic_pisces_on_small),
				getDrawable2(R.drawable.ic_pisces_tag),
				getDrawable2(R.drawable.tips_pisces),
				getDrawable2(R.drawable.ic_pisces_scrollbar)));
	}

	private Drawable getDrawable2(int res) {
		// Loads the drawable for a resource id from the application's resources; used for all five
		// icons of each sign.
		return getResources().getDrawable(res);
	}

	public MyApplication() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("star", "myapplication");
		// The instance is published before initZodiacs, so getInstance already returns this object
		// while the list is being built.
		instance = this;
		// Only the zodiac list is built at startup; the other maps wait for their first getter
		// call.
		initZodiacs();
	}

	/**
	 * 根据中文名称获取星座名称
	 * @param name
	 * @return
	 */
	public final ZodiacInfo findZodiacByName(String name) {
		// An empty or null name returns null without touching the list.
		if(!TextUtils.isEmpty(name)) {
			// Removes every 座, so "双鱼座" becomes "双鱼".
			String shortName = name.replace("座", "");
			Iterator i = this.getZodiacs().iterator();
			while(i.hasNext()) {
				ZodiacInfo zodiac = (ZodiacInfo) i.next();
				// Compares only the simplified name field, so a traditional spelling that differs,
				// such as "雙魚座", finds nothing and returns null; spellings shared by both forms,
				// such as "金牛座", still match.
				if(zodiac.name.equals(shortName))
					return zodiac;
			}
		}
		return null;
	}
	
	/**
	 * 取得星座列表
	 * 
	 * @return ArrayList
	 */
	public final ArrayList getZodiacs() {
		// Rebuilds the list after clearCaches has nulled it; the same list object is returned each
		// time, not a copy.
		if (zodiacs == null) {
			this.initZodiacs();
		}
		return zodiacs;
	}

	/**
	 * 根据月日取得星座索引，未匹配时返回9
	 * 
	 * @param month
	 * @param day
	 * @return
	 */
	public final int getZodiacIndex(int month, int day) {
		// Returned when no range contains the date, which covers 22 December to 19 January because
		// the entry with index 9 never matches; those dates therefore still get 9.
		int fallbackIndex = 9;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		// 11 o'clock sits between the hour-1 starts and the hour-23 ends, so a boundary day still
		// matches under strict comparisons: 19 April at 11:00 is before the index-0 end at 23:00
		// that day, giving 0, and 20 April at 11:00 is after the index-1 start at 01:00, giving 1.
		c.set(Calendar.HOUR_OF_DAY, 11);
		Logger.log("time", month + "/" + day + "/fetch:"
				+ StarUtils.formatChineseDate(c.getTimeInMillis()));
		// Reads the field directly rather than through getZodiacs, so this null check must stay
		// for calls made after clearCaches.
		if (this.zodiacs == null) {
			this.initZodiacs();
		}
		long dateMillis = c.getTimeInMillis();
		for (Iterator i = this.zodiacs.iterator(); i.hasNext();) {
			ZodiacInfo z = (ZodiacInfo) i.next();
			// The first matching entry wins, but list order has no effect because the stored
			// ranges do not overlap.
			if (dateMillis > z.startMillis && dateMillis < z.endMillis) {
				Logger.log("time", "star:" + z.name);
				return z.index.intValue();
			}
		}
		return fallbackIndex;
	}

	/**
	 * 根据星座名称获取所引ID
	 * 
	 * @param name
	 * @return
	 */
	public final int getZodiacIndexByName(String name) {
		// Built once; names spelled the same in both forms are put twice with the same value,
		// leaving 18 distinct keys.
		if (this.signIndexes == null) {
			this.signIndexes = new HashMap();
			// trad
			this.signIndexes.put("牡羊", 0);
			this.signIndexes.put("金牛", 1);
			this.signIndexes.put("雙子", 2);
			this.signIndexes.put("巨蟹", 3);
			this.signIndexes.put("獅子", 4);
			this.signIndexes.put("處女", 5);
			this.signIndexes.put("天秤", 6);
			this.signIndexes.put("天蠍", 7);
			this.signIndexes.put("射手", 8);
			this.signIndexes.put("魔羯", 9);
			this.signIndexes.put("水瓶", 10);
			this.signIndexes.put("雙魚", 11);
			// simple
			this.signIndexes.put("白羊", 0);
			this.signIndexes.put("金牛", 1);
			this.signIndexes.put("双子", 2);
			this.signIndexes.put("巨蟹", 3);
			this.signIndexes.put("狮子", 4);
			this.signIndexes.put("处女", 5);
			this.signIndexes.put("天秤", 6);
			this.signIndexes.put("天蝎", 7);
			this.signIndexes.put("射手", 8);
			this.signIndexes.put("魔羯", 9);
			this.signIndexes.put("水瓶", 10);
			this.signIndexes.put("双鱼", 11);
		}
		// Names must be given without the 座 suffix; an unknown or null name makes get return null,
		// and unboxing that null to int throws NullPointerException.
		return (Integer) this.signIndexes.get(name);
	}

	/**
	 * 返回带“座”后缀的星座名称	
	 * @param index
	 * @return
	 */
	public final String getSignName(int index) {
		// The simplified puts run after the traditional ones on the same keys 0 to 11 and replace
		// them, so only simplified names are returned, e.g. index 0 gives "白羊座".
		if(this.signNamesWithSuffix == null) {
			this.signNamesWithSuffix = new HashMap();
			//trad
			this.signNamesWithSuffix.put(0, "牡羊座");
			this.signNamesWithSuffix.put(1, "金牛座");
			this.signNamesWithSuffix.put(2, "雙子座");
			this.signNamesWithSuffix.put(3, "巨蟹座");
			this.signNamesWithSuffix.put(4, "獅子座");
			this.signNamesWithSuffix.put(5, "處女座");
			this.signNamesWithSuffix.put(6, "天秤座");
			this.signNamesWithSuffix.put(7, "天蠍座");
			this.signNamesWithSuffix.put(8, "射手座");
			this.signNamesWithSuffix.put(9, "魔羯座");
			this.signNamesWithSuffix.put(10, "水瓶座");
			this.signNamesWithSuffix.put(11, "雙魚座");
			//simple
			this.signNamesWithSuffix.put(0, "白羊座");
			this.signNamesWithSuffix.put(1, "金牛座");
			this.signNamesWithSuffix.put(2, "双子座");
			this.signNamesWithSuffix.put(3, "巨蟹座");
			this.signNamesWithSuffix.put(4, "狮子座");
			this.signNamesWithSuffix.put(5, "处女座");
			this.signNamesWithSuffix.put(6, "天秤座");
			this.signNamesWithSuffix.put(7, "天蝎座");
			this.signNamesWithSuffix.put(8, "射手座");
			this.signNamesWithSuffix.put(9, "魔羯座");
			this.signNamesWithSuffix.put(10, "水瓶座");
			this.signNamesWithSuffix.put(11, "双鱼座");
		}
		// An index outside 0 to 11 returns null.
		return (String) this.signNamesWithSuffix.get(index);
	}
	
	/**
	 * 取得月份名称
	 * 
	 * @return Map
	 */
	public final Map getMonthLabels() {
		// Keys are zero-based like Calendar.MONTH, so key 0 holds month_1 and key 11 holds
		// month_12; the cached map itself is returned.
		if (this.monthLabels == null) {
			this.monthLabels = new HashMap();
			/**
			 * 根据ID取得月份名称
			 */
			this.monthLabels.put(0, getString(R.string.month_1));
			this.monthLabels.put(1, getString(R.string.month_2));
			this.monthLabels.put(2, getString(R.string.month_3));
			this.monthLabels.put(3, getString(R.string.month_4));
			this.monthLabels.put(4, getString(R.string.month_5));
			this.monthLabels.put(5, getString(R.string.month_6));
			this.monthLabels.put(6, getString(R.string.month_7));
			this.monthLabels.put(7, getString(R.string.month_8));
			this.monthLabels.put(8, getString(R.string.month_9));
			this.monthLabels.put(9, getString(R.string.month_10));
			this.monthLabels.put(10, getString(R.string.month_11));
			this.monthLabels.put(11, getString(R.string.month_12));

		}
		return this.monthLabels;
	}

	/**
	 * 取得星期名称
	 * 
	 * @return Map
	 */
	public final Map getWeekdayLabels() {
		// Weekday labels are keyed 0 to 6 and the cached map itself is returned.
		if (this.weekdayLabels == null) {
			this.weekdayLabels = new HashMap();
			/**
			 * 根据ID取得星期名称
			 */
			this.weekdayLabels.put(0, getString(R.string.luck_sunday));
			this.weekdayLabels.put(1, getString(R.string.luck_monday));
			this.weekdayLabels.put(2, getString(R.string.luck_tuesday));
			this.weekdayLabels.put(3, getString(R.string.luck_wednesday));
			this.weekdayLabels.put(4, getString(R.string.luck_thursday));
			this.weekdayLabels.put(5, getString(R.string.luck_friday));
			this.weekdayLabels.put(6, getString(R.string.luck_saturday));

		}
		return this.weekdayLabels;
	}

	/**
	 * 取得在线推荐项
	 * 
	 * @param key
	 * @return
	 */
	public final AppInfo getRecommendItem(String key) {
		// Creates an empty map on first use so later puts and removes have a target; a missing key
		// returns null.
		if (this.recommendItems == null) {
			this.recommendItems = new HashMap();
		}
		return (AppInfo) this.recommendItems.get(key);
	}

	/**
	 * 删除推荐项
	 * 
	 * @param key
	 */
	public final void removeRecommendItem(String key) {
		// Before any get or put the map is null and there is nothing to remove.
		if (this.recommendItems != null) {
			this.recommendItems.remove(key);
		}
	}

	/**
	 * Empties both recommendation maps in place; the map objects stay, so later gets and puts
	 * reuse them.
	 */
	public final void clearRecommendCaches() {
		if (this.recommendItems != null) {
			this.recommendItems.clear();
		}
		if (this.recommendGroups != null) {
			this.recommendGroups.clear();
		}
	}

	/**
	 * Drops zodiacs, monthLabels and weekdayLabels so they rebuild lazily on next use. signIndexes,
	 * signNamesWithSuffix and the recommendation maps are kept.
	 */
	public final void clearCaches() {
		// Each list or map is cleared before its field is nulled, so a caller still holding the
		// returned object sees it empty.
		if (this.zodiacs != null) {
			this.zodiacs.clear();
			this.zodiacs = null;
		}
		if (this.monthLabels != null) {
			this.monthLabels.clear();
			this.monthLabels = null;
		}
		if (this.weekdayLabels != null) {
			this.weekdayLabels.clear();
			this.weekdayLabels = null;
		}
	}

	/**
	 * 在线推荐项
	 * 
	 * @param key
	 * @return
	 */
	public final ListCache getRecommendGroup(String key) {
		// Same lazy creation as getRecommendItem; a missing key returns null.
		if (this.recommendGroups == null) {
			this.recommendGroups = new HashMap();
		}
		return (ListCache) this.recommendGroups.get(key);
	}

	public final void putRecommendItem(String key, AppInfo value) {
		if (this.recommendItems == null) {
			this.recommendItems = new HashMap();
		}
		// The lock is the map object itself, so puts on the same map are serialized with each
		// other; the getters read without taking it.
		synchronized (this.recommendItems) {
			this.recommendItems.put(key, value);
		}
	}

	public final void putRecommendGroup(String key, ListCache value) {
		if (this.recommendGroups == null) {
			this.recommendGroups = new HashMap();
		}
		// Locks on the group map just as putRecommendItem locks on the item map.
		synchronized (this.recommendGroups) {
			this.recommendGroups.put(key, value);
		}
	}

}
