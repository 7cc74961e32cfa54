/*
 * Holds the app's shared constants, grouped by nested class: course entry points, rank and
 * course-list types, screen size codes, server settings and addresses, the SharedPreferences name
 * and keys, an intent action, version field keys and server method names. All of them are
 * compile-time constants, so they are inlined into the code that uses them.
 */
package cc.jalnotra.jy365.util;

/**
 * 全局常量
 */
public class GobalConstants {

	/** 课件详情访问入口的常量 **/
	public static class Coursefrom {
		/**
		 * Each value equals its field name, so any string compared against these must use the
		 * exact upper-case text.
		 */
		public final static String MYCOURSEUNFINISH = "MYCOURSEUNFINISH";//我的课程未完成
		public final static String MYCOURSEFINISH = "MYCOURSEFINISH";//我的课程已完成
		public final static String MYCOURSEALL = "MYCOURSEALL";//我的课程全部
		public final static String COURSELIBRARY = "COURSELIBRARY";//课程库
		public final static String HOMECOURSE = "HOMECOURSE";//首页课程
		public final static String HOMEMYCOURSE = "HOMEMYCOURSE";//首页我的课程
	}

	/**
	 * Ranktype 1 学分排行 2 学时排行 3 学习排行 4 课件进度排行 5 股票排行
	 */
	public static class Ranktype{
		/**
		 * Codes 1 to 5 are each used once but declared out of numeric order; studyrank is 3 and
		 * Course is 2.
		 */
		public final static int scorerank=1;
		public final static int studyrank=3;
		public final static int Course=2;
		public final static int coursewarerank=4;
		public final static int Stocks=5;
	}
	

	/** 我的课程类型的常量 **/
	public static class MyCourseType {
		/**
		 * These are stored as byte, so an int compared with them is matched after widening; the
		 * values are 0, 1 and 2.
		 */
		public static final byte all = 0;// 全部
		public static final byte unfinish = 1;// 未完成							
		public static final byte finish = 2;// 已完成
	}
	
	/**屏幕尺寸常量**/
	public static class ScreenSize{
		/**
		 * Codes 0 to 5, each used once and listed out of order, with NORMALSIZE as 2.
		 */
		public static final int SIZE21 = 0;
		
		public static final int SIZE31 = 3;
		
		public static final int SIZE32 = 1;
		
		public static final int SIZE41 = 4;
		
		public static final int SIZE61 = 5;
		
		public static final int NORMALSIZE = 2;
	}

	/** URL地址的常量 **/
	public static class URL {
		/*****************************************************************************************
		 * 如果要测试不同项目的接口，请在这里修改
		 ***************************************************************************************************/
		public  static  final String PlatformNo = "1"; //调用接口的指定Head部分平台编号，按项目要求填对应的值
		public  static  final String NEWCOURSECHANNEL = "新增课程";
		public  static  final String NEWARTICLECHANNEL = "时政要闻";
		/** 访问帮助网页的地址 **/
		public static final String HELPURL = "http://docs.example:8080/update/android/help/help.html";
		public static final String DEFAULTPREFIX = "http://portal.example/ipad/default.aspx";
   }
	public static class sharedPreference {
		/**
		 * This is the name of the preferences file, and each KEY_ string below is a lookup key, so
		 * renaming one makes values saved under the old text unreachable.
		 */
		public static final String sharedpreference_name = "jy365";
		public static final String KEY_SCREENSIZE = "screensize";
		public static final String KEY_USERMAIL = "usermail";
		public static final String KEY_USERPASSWORD = "userpassword";
		public static final String KEY_IMEI = "imei";
		public static final String KEY_USERISREMEMEBERPW = "userisrememeberpw";
		public static final String KEY_USERISAUTOLOGIN = "userisautologin";
		
	}
	public static class IntentFilterAction {
		  /**
		   * An IntentFilter matches this action only by this exact string.
		   */
		  public static final String UPDATEVERSION = "updateversion";
	}
	public static class Version {
		public static final String url = "url";
		public static final String note = "note";
		
	}
	/**
	 * Method is an inner, non-static class, yet its constants are read as
	 * GobalConstants.Method.name without an instance, because constant fields belong to the class.
	 */
	public class Method {
		public  static  final String getUserCourseInfo = "getUserCourseInfo";
		public  static  final String getCourseInfoList = "getCourseInfoList";
		public  static final String getArticleInfoList = "getArticleInfoList";
		public  static final String getRankInfoList = "getRankInfoList";
		public  static final String UploadTimeNode = "UploadTimeNode";
		public  static final String SyncUserStudyData = "SyncUserStudyData";
		public  static final String getArticleInfoContent = "getArticleInfoContent";
		public  static final String ValidateUser = "ValidateUser";
		public  static final String SetUserPassword ="SetUserPassword";
		public  static final String CheckLoginStatus ="CheckLoginStatus";
		public  static final String UpdateLoginStatus ="UpdateLoginStatus";
		/**
		 * The field name has a get prefix, but the value is CreateAccount.
		 */
		public  static final String getCreateAccount ="CreateAccount";
		public  static final String getNoticeInfoList ="getNoticeInfoList";
		public  static final String getArticleChannelInfoList ="getArticleChannelInfoList";
		public  static final String getNoticeInfoContent ="getNoticeInfoContent";
		public  static final String getChannelInfoList ="getChannelInfoList";
		
	}

}
