/*
 * One day's score and date, both strings, read-only.
 */
package cn.velnorex.mobile.owner.model;

/** 每日积分 */
public class ScoreHistoryVO {
	private String score;
	private String scoreDate;

	public String getScore() { return score; }
	public String getScoreDate() { return scoreDate; }
}
