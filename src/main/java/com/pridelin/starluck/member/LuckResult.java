/*
 * Mutable holder for one luck reading: zodiac index, love, work and health scores with texts,
 * language version and week number.
 */
package com.pridelin.starluck.member;

public final class LuckResult {
	public Integer zodiacIndex;
    public float loveScore;
    public String content;
    public float workScore;
    public String healthContent;
    public String loveContent1;
    public String note;
    public float healthScore;
    public String loveContent2;
    public String workContent;
    public int languageVersion;
    public int weekNumber;
}
