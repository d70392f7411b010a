package com.pridelin.starluck.member;

/**
 * 一个星座的今日运势：日运势文件里的一项，也是 DAY 表的一行
 */
public final class DayFortune {
	/** 星座编号 0-11（JSON name，DAY 表 name） */
	public Integer zodiacIndex;
	/** 运势正文（content） */
	public String content;
	/** 爱情指数（lovenum，DAY 表 daylovenum） */
	public float loveScore;
	/** 工作指数（jobnum，DAY 表 dayworknum） */
	public float jobScore;
	/** 健康指数（health，DAY 表 dayhealthnum） */
	public String health;
	/** 幸运颜色 */
	public String color;
	/** 幸运数字 */
	public String number;
	/** 速配星座（match，DAY 表 friend） */
	public String match;
	/** 红心日 MMdd（goodtime） */
	public String goodTime;
	/** 黑梅日 MMdd（badtime） */
	public String badTime;
	/** 红心日、黑梅日那一行的提示（good） */
	public String good;
	/** bad，只保存 */
	public String bad;
	/** 取得日期 yyyy-M-d（DAY 表 time） */
	public String date;
	/** 1 繁体（台湾），0 简体（DAY 表 language_version） */
	public int languageVersion;
}
