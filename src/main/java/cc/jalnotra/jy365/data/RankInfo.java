/*
 * One leaderboard row with no setters, so it is filled only by reflection.
 */
package cc.jalnotra.jy365.data;

/**
 * 排行榜的一行：名次、名称和数值
 */
public class RankInfo {
	private int index;
	private String name;
	private String value;
	public int getIndex() {
		return index;
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
}
