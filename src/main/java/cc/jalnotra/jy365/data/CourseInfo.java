/*
 * Describes one course. It holds catalogue data such as number, name, type, credit hours, URLs,
 * description, duration, SCO count, teacher, image and exam id, plus a Float score and links to
 * the previous and next course numbers. It also holds local download state: a file path, current
 * and total byte counts, a progress string and a size string. Values only pass in and out through
 * the setters and the long constructor; no method computes anything from them.
 */
package cc.jalnotra.jy365.data;

public class CourseInfo {
	private String Course_Number;
	private String Course_Name;
	private int Course_Type;
	private String Credit_hour;
	private String Course_CreateDate;
	private String DOWNLOAD_URL;
	private String ONLINE_URL;
	private String DESCRIPTION;
	private String Duration;
	private int SCO_Count;
	private String Teachername;
	private String Course_img;
	private String Exam_id;
	/**
	 * Boxed Float, so an unset or null-set score reads back as null, and unboxing it to float
	 * throws NullPointerException.
	 */
	private Float Score;
	private String PreCourseNum;
	private String NextCourseNum;
	private String localFilePath;
	/**
	 * currentSize and totalSize are longs that default to 0. No code here relates them to each
	 * other, to CourseSize or to currentProgress, which are kept as strings.
	 */
	private long currentSize;
	private long totalSize; 
	private String selectIdentifier;
	private String currentProgress;
	private String imageLocalPath;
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
	 * Package-private, so outside cc.jalnotra.jy365.data a CourseInfo can only come from the long
	 * constructor below.
	 */
	CourseInfo(){
		
	}
	/**
	 * Arguments are positional and many share the String type, so swapping two of them compiles
	 * silently. After this constructor, PreCourseNum, NextCourseNum, localFilePath and CourseSize
	 * stay null and currentSize and totalSize stay 0; they must be set through their setters.
	 */
	public CourseInfo(String course_Number, String course_Name, int course_Type,
			String credit_hour, String course_CreateDate, String dOWNLOAD_URL,
			String oNLINE_URL, String dESCRIPTION, String duration,
			int sCO_Count, String teachername, String course_img,
			String exam_id, Float score,String selectIdentifier,String currentProgress,String imageLocalPath) {
		// Calls Object's constructor explicitly, which has no further effect.
		super();
		Course_Number = course_Number;
		Course_Name = course_Name;
		Course_Type = course_Type;
		Credit_hour = credit_hour;
		Course_CreateDate = course_CreateDate;
		DOWNLOAD_URL = dOWNLOAD_URL;
		ONLINE_URL = oNLINE_URL;
		DESCRIPTION = dESCRIPTION;
		Duration = duration;
		SCO_Count = sCO_Count;
		Teachername = teachername;
		Course_img = course_img;
		Exam_id = exam_id;
		Score = score;
		// The last three parameters need this. because their names match the fields exactly. The
		// others differ from their fields in letter case, so a plain assignment reaches the field.
		this.selectIdentifier=selectIdentifier;
		this.currentProgress=currentProgress;
		this.imageLocalPath=imageLocalPath;
	}
	public String getCourseSize() {
		return CourseSize;
	}
	public void setCourseSize(String courseSize) {
		CourseSize = courseSize;
	}
	public String getImageLocalPath() {
		return imageLocalPath;
	}
	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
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
	public String getSelectIdentifier() {
		return selectIdentifier;
	}
	public void setSelectIdentifier(String selectIdentifier) {
		this.selectIdentifier = selectIdentifier;
	}
	public String getCurrentProgress() {
		return currentProgress;
	}
	public void setCurrentProgress(String currentProgress) {
		this.currentProgress = currentProgress;
	}
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public String getCourse_Number() {
		return Course_Number;
	}
	public void setCourse_Number(String course_Number) {
		Course_Number = course_Number;
	}
	public String getCourse_Name() {
		return Course_Name;
	}
	public void setCourse_Name(String course_Name) {
		this.Course_Name = course_Name;
	}
	public int getCourse_Type() {
		return Course_Type;
	}
	public void setCourse_Type(int course_Type) {
		this.Course_Type = course_Type;
	}
	public String getCredit_hour() {
		return Credit_hour;
	}
	public void setCredit_hour(String credit_hour) {
		this.Credit_hour = credit_hour;
	}
	public String getCourse_CreateDate() {
		return Course_CreateDate;
	}
	public void setCourse_CreateDate(String course_CreateDate) {
		this.Course_CreateDate = course_CreateDate;
	}
	public String getDOWNLOAD_URL() {
		return DOWNLOAD_URL;
	}
	public void setDOWNLOAD_URL(String dOWNLOAD_URL) {
		this.DOWNLOAD_URL = dOWNLOAD_URL;
	}
	public String getONLINE_URL() {
		return ONLINE_URL;
	}
	public void setONLINE_URL(String oNLINE_URL) {
		this.ONLINE_URL = oNLINE_URL;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		this.DESCRIPTION = dESCRIPTION;
	}
	public int getSCO_Count() {
		return SCO_Count;
	}
	public void setSCO_Count(int sCO_Count) {
		this.SCO_Count = sCO_Count;
	}
	public String getTeachername() {
		return Teachername;
	}
	public void setTeachername(String teachername) {
		this.Teachername = teachername;
	}
	public String getCourse_img() {
		return Course_img;
	}
	public void setCourse_img(String course_img) {
		this.Course_img = course_img;
	}
	public String getExam_id() {
		return Exam_id;
	}
	public void setExam_id(String exam_id) {
		this.Exam_id = exam_id;
	}
	public Float getScore() {
		return Score;
	}
	public void setScore(Float score) {
		this.Score = score;
	}
	
	
}
