/*
 * Read-only holder of a user's profile and credit figures, all kept as strings. It has no setters
 * or constructor, so its fields can be filled only by reflection, as Gson does when JSON keys
 * match these exact field names, capitalisation included.
 */
package cc.jalnotra.jy365.data;

/**
 * 用户个人信息和学分
 */
public class Profile {
	private String Username;
	private String Usergroup;
	private String UserZW;
	private String NeedCredit;
	private String NeedRequiredCredit;
	private String TotalCredit;
	private String ElectiveCredit;
	private String RequiredCredit;
	private String Learncount;
	private String ScoreRank;
	public String getUsername() {
		return Username;
	}
	public String getUsergroup() {
		return Usergroup;
	}
	public String getUserZW() {
		return UserZW;
	}
	public String getNeedCredit() {
		return NeedCredit;
	}
	public String getNeedRequiredCredit() {
		return NeedRequiredCredit;
	}
	public String getTotalCredit() {
		return TotalCredit;
	}
	public String getElectiveCredit() {
		return ElectiveCredit;
	}
	public String getRequiredCredit() {
		return RequiredCredit;
	}
	public String getLearncount() {
		return Learncount;
	}
	public String getScoreRank() {
		return ScoreRank;
	}
}
