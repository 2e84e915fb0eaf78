/*
 * Score fields as strings and the money amount as a float, read-only after parsing.
 */
package cn.velnorex.mobile.owner.model;

/** 积分与钱包 */
public class ScoreVO {
	private String totalScore;
	private float money;
	private String hisScore;

	public String getTotalScore() { return totalScore; }
	public float getMoney() { return money; }
	public String getHisScore() { return hisScore; }
}
