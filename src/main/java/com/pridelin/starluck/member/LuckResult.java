package com.pridelin.starluck.member;

public final class LuckResult {
	/**
	 * Boxed, so it stays null until assigned.
	 */
	public Integer zodiacIndex;
    public float loveScore;
    public String loveText;
    public float workScore;
    public String moneyText;
    /**
     * Unlike the other float scores, this one is a String.
     */
    public String careerScore;
    public String careerText;
    public float healthScore;
    public String healthText;
    public String summaryText;
    public int languageVersion;
    public int weekNumber;
}
