/*
 * Three private string fields with no accessors or constructor.
 */
package cc.jalnotra.jy365.data;

/**
 * 一条用户学习记录：课程编号、上次位置和当前进度
 */
public class UserstudyInfo {
	private String CourseNumber;
	private String LastLocation;
	private String currentProgress;
}
