/*
 * Static helpers that turn date strings into Date objects and back with SimpleDateFormat, plus a
 * few pattern strings to pass in. Each call builds its own formatter. A null source or a parse
 * failure returns null after printing the stack trace.
 */
package cc.jalnotra.jy365.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHelper {
	public static final String YYYY_MM_DD_HH_MM_SS = "yyyy/MM/dd HH:mm:ss";
	public static final String NEWYYYY_MM_DD = "yyyy-MM-dd";
	
	public static final String YYYY_MM_DD = "yyyy.MM.dd";
	
	public static final String YYYYMMDD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
	
	

	/**
	 * 
	 * 将字符串日期从原格式转换为新格式
	 * 
	 * @param sourceDate
	 *            原字符串日期
	 * @param oldpattern
	 *            原日期格式
	 * @param newpattern
	 *            新日期格式
	 * 
	 * @return String
	 */
	public static String getDateText(String sourceDate, String oldpattern,
			String newpattern) {
		String lDateText = null;
		if (sourceDate != null) {
			try {
				// Parsing stops at the end of the pattern and ignores trailing text, and the
				// default lenient mode rolls out-of-range fields over; for example, converting
				// yyyy/MM/dd HH:mm:ss input to NEWYYYY_MM_DD keeps only the date part.
				SimpleDateFormat sdf = new SimpleDateFormat(oldpattern);
				Date lOldDate = sdf.parse(sourceDate);

				SimpleDateFormat sdf1 = new SimpleDateFormat(newpattern);
				lDateText = sdf1.format(lOldDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return lDateText;
	}

	/**
	 * 
	 * 根据格式，字符串转日期
	 * 
	 * @param sourceDate
	 *            原字符串日期
	 * @param pattern
	 *            日期格式
	 * @return Date
	 */
	public static Date getDateByPattern(String sourceDate, String pattern) {
		Date lDate = null;
		if (sourceDate != null) {
			// The formatter is built outside the try, so a null or invalid pattern throws to the
			// caller instead of returning null; the same holds in getTextByDate.
			SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
			try {
				lDate = sdf1.parse(sourceDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return lDate;
	}

	/**
	 * 
	 * 根据格式,日期转字符串
	 * 
	 * @param sourceDate
	 *            原日期
	 * @param pattern
	 *            转换后格式
	 * @return String
	 */
	public static String getTextByDate(Date sourceDate, String pattern) {
		String lDateText = null;
		if (sourceDate != null) {
			SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
			try {
				lDateText = sdf1.format(sourceDate);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return lDateText;
	}

}
