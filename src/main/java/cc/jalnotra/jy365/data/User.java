/*
 * Bean for one row of the local user table: uid key, userid and password; uid has a setter but no
 * getter.
 */
package cc.jalnotra.jy365.data;

/**
 * 本地保存的用户名和密码
 */
public class User {
	private int uid;
	private String userid;
	private String password;
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
