/*
 * Holds one login session's data for the whole Android process: user identity, credit strings,
 * course, article and channel lists, and a few integer selection values, each behind a plain
 * getter and setter. Android creates one instance of the Application subclass per process before
 * any activity starts. Components share this state by reaching that same object, so whatever one
 * sets, the next one reads. Nothing here is written to storage, and if the process is killed every
 * field starts over from its default.
 */
package cc.jalnotra.jy365.application;

import android.app.Application;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

import java.util.List;

/**
 * Takes effect only when the manifest names it as the application class; otherwise Android creates
 * a plain Application, and casting getApplication() to this type throws ClassCastException.
 */
public class UserAllInfoApplication extends Application {
	private String userid;
	private String username;
	private String password;// 本次登录的密码，只留在内存中
	private int number=0;
	private String needCredit;
	private String totalCredit;
	/**
	 * The list setters store the caller's reference as is, so later changes the caller makes to
	 * that list are seen through the getter, and the reverse.
	 */
	private List<CourseInfo> mCourseInfoList;
	private List<UserCourseInfo> mALLUserCourseInfo;
	private List<UserCourseInfo> mUserCourseInfoList;//当前用户学习的课程列表
	private List<ArticleInfo> mArticleInfoList;
	private List<ChannelInfo> mCourseChannelList;
	private List<String> selectIndexList;
	private UserCourseInfo userCourseInfo;
	/**
	 * These three fields are boxed Integers that start at 0. A setter given null stores null, and
	 * unboxing that value into an int throws NullPointerException.
	 */
	private Integer channelID=0;
	private Integer infoState=0;
	private Integer seekindex=0; 
	@Override
	public void onCreate() {
		// Each setter below is handed the field's own current value. After onCreate the counters
		// are therefore still 0, and the lists, credit strings, userid and userCourseInfo are
		// still null. username and password are not touched and stay null until their setters run.
		super.onCreate();
		this.setNeedCredit(needCredit);
		this.setTotalCredit(totalCredit);
		this.setmCourseInfoList(mCourseInfoList);
		this.setmALLUserCourseInfo(mALLUserCourseInfo);
		this.setmUserCourseInfoList(mUserCourseInfoList);
		
		this.setmArticleInfoList(mArticleInfoList);
		this.setmCourseChannelList(mCourseChannelList);
		this.setNumber(number);
		this.setUserid(userid);
		this.setSelectIndexList(selectIndexList) ;
		this.setUserCourseInfo(userCourseInfo);
		this.setChannelID(channelID);
		this.setInfoState(infoState);
		this.setSeekindex(seekindex);
	}
	public Integer getSeekindex() {
		return seekindex;
	}
	public void setSeekindex(Integer seekindex) {
		this.seekindex = seekindex;
	}
	public Integer getInfoState() {
		return infoState;
	}
	public void setInfoState(Integer infoState) {
		this.infoState = infoState;
	}
	public Integer getChannelID() {
		return channelID;
	}
	public void setChannelID(Integer channelID) {
		this.channelID = channelID;
	}
	public UserCourseInfo getUserCourseInfo() {
		return userCourseInfo;
	}
	public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
		this.userCourseInfo = userCourseInfo;
	}
	public List<String> getSelectIndexList() {
		return selectIndexList;
	}
	public void setSelectIndexList(List<String> selectIndexList) {
		this.selectIndexList = selectIndexList;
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
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public List<ChannelInfo> getmCourseChannelList() {
		return mCourseChannelList;
	}
	public void setmCourseChannelList(List<ChannelInfo> mCourseChannelList) {
		this.mCourseChannelList = mCourseChannelList;
	}
	
	public List<ArticleInfo> getmArticleInfoList() {
		return mArticleInfoList;
	}
	public void setmArticleInfoList(List<ArticleInfo> mArticleInfoList) {
		this.mArticleInfoList = mArticleInfoList;
	}
	
	public List<UserCourseInfo> getmALLUserCourseInfo() {
		return mALLUserCourseInfo;
	}
	public void setmALLUserCourseInfo(List<UserCourseInfo> mALLUserCourseInfo) {
		this.mALLUserCourseInfo = mALLUserCourseInfo;
	}
	public List<UserCourseInfo> getmUserCourseInfoList() {
		return mUserCourseInfoList;
	}
	public void setmUserCourseInfoList(List<UserCourseInfo> mUserCourseInfoList) {
		this.mUserCourseInfoList = mUserCourseInfoList;
	}
	public String getNeedCredit() {
		return needCredit;
	}
	public void setNeedCredit(String needCredit) {
		this.needCredit = needCredit;
	}
	public String getTotalCredit() {
		return totalCredit;
	}
	public void setTotalCredit(String totalCredit) {
		this.totalCredit = totalCredit;
	}
	public List<CourseInfo> getmCourseInfoList() {
		return mCourseInfoList;
	}
	public void setmCourseInfoList(List<CourseInfo> mCourseInfoList) {
		this.mCourseInfoList = mCourseInfoList;
	}
}
