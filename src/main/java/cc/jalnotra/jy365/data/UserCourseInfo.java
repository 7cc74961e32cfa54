/*
 * Records one course as a particular user studies it. It holds course number, name, type and
 * credit, begin and end times, a progress string, the last node id and location, teacher,
 * description, duration and URLs. It also holds an index, links to the previous and next course
 * numbers, and local download state. Many fields repeat those of CourseInfo under their own names,
 * but no code here converts between the two classes.
 */
package cc.jalnotra.jy365.data;

public class UserCourseInfo {
	/**
	 * An int starting at 0; nothing here ties it to a position in any list.
	 */
	private int index;
	private String CourseNumber;
	private String CourseName;
	private int CourseType;
	private String CourseCredit;
	/**
	 * BeginTime and EndTime are plain strings, with no format check and no ordering rule between
	 * them.
	 */
	private String BeginTime;
	private String EndTime;
	private String currentProgress;
	/**
	 * LastNodeid and LastLocation are opaque strings; this class stores them and never parses
	 * them.
	 */
	private String LastNodeid;
	private String LastLocation;
	private String Teachername;
	private String DESCRIPTION;
	private String Duration;
	private String DOWNLOAD_URL;
	private String ONLINE_URL;
	private String localFilePath;
	/**
	 * The byte counts default to 0 and localFilePath to null until set, so a fresh object reports
	 * 0 of 0 bytes and no local path.
	 */
	private long currentSize;
	private long totalSize;
	private String PreCourseNum;
	private String NextCourseNum;
	private String CourseSize;
	
	
	public String getPreCourseNum() {
		return PreCourseNum;
	}

	public void setPreCourseNum(String preCourseNum) {
		PreCourseNum = preCourseNum;
	}

	public String getNextCourseNum() {
		return NextCourseNum;
	}

	public void setNextCourseNum(String nextCourseNum) {
		NextCourseNum = nextCourseNum;
	}

	/**
	 * This is the only constructor, and it is package-private. Outside cc.jalnotra.jy365.data,
	 * instances can't be created with new, so they come from code inside this package, and every
	 * field starts at 0 or null.
	 */
	UserCourseInfo(){
		
	}
	
	
	public String getCourseSize() {
		return CourseSize;
	}


	public void setCourseSize(String courseSize) {
		CourseSize = courseSize;
	}


	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
	}


	public String getCourseNumber() {
		return CourseNumber;
	}
	public void setCourseNumber(String courseNumber) {
		CourseNumber = courseNumber;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public int getCourseType() {
		return CourseType;
	}
	public void setCourseType(int courseType) {
		CourseType = courseType;
	}
	public String getCourseCredit() {
		return CourseCredit;
	}
	public void setCourseCredit(String courseCredit) {
		CourseCredit = courseCredit;
	}
	public String getBeginTime() {
		return BeginTime;
	}
	public void setBeginTime(String beginTime) {
		BeginTime = beginTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getCurrentProgress() {
		return currentProgress;
	}
	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}
	public String getLastNodeid() {
		return LastNodeid;
	}
	public void setLastNodeid(String lastNodeid) {
		LastNodeid = lastNodeid;
	}
	public String getLastLocation() {
		return LastLocation;
	}
	public void setLastLocation(String lastLocation) {
		LastLocation = lastLocation;
	}
	public String getTeachername() {
		return Teachername;
	}
	public void setTeachername(String teachername) {
		Teachername = teachername;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}

	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}
	public void setDOWNLOAD_URL(String dOWNLOAD_URL) {
		DOWNLOAD_URL = dOWNLOAD_URL;
	}
	public String getONLINE_URL() {
		return ONLINE_URL;
	}
	public void setONLINE_URL(String oNLINE_URL) {
		ONLINE_URL = oNLINE_URL;
	}
	public String getLocalFilePath() {
		return localFilePath;
	}
	public void setLocalFilePath(String localFilePath) {
		this.localFilePath = localFilePath;
	}
	public long getTotalSize() {
		return totalSize;
	}
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}
	public long getCurrentSize() {
		return currentSize;
	}
	public void setCurrentSize(long currentSize) {
		this.currentSize = currentSize;
	}
}
