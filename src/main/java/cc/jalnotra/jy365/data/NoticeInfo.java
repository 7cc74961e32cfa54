/*
 * Plain data holder for one notice: id, title, URL, creation date, image and author, with getters,
 * setters and a constructor that sets all six.
 */
package cc.jalnotra.jy365.data;

public class NoticeInfo {
	private int Noticeid;
	private String Noticetitle;
	private String NoticeUrl;
	private String Noticecreatedate;
	private String Noticeimg;
	private String NoticeAuthor;
	/**
	 * Package-private, so code outside cc.jalnotra.jy365.data must use the six-argument
	 * constructor. An instance made here keeps Noticeid at 0 and every String null.
	 */
	NoticeInfo(){
		
	}
	
	public String getNoticeUrl() {
		return NoticeUrl;
	}
	public void setNoticeUrl(String noticeUrl) {
		NoticeUrl = noticeUrl;
	}
	public int getNoticeid() {
		return Noticeid;
	}
	public void setNoticeid(int noticeid) {
		Noticeid = noticeid;
	}
	public String getNoticetitle() {
		return Noticetitle;
	}
	public void setNoticetitle(String noticetitle) {
		Noticetitle = noticetitle;
	}
	public String getNoticecreatedate() {
		return Noticecreatedate;
	}
	public void setNoticecreatedate(String noticecreatedate) {
		Noticecreatedate = noticecreatedate;
	}
	public String getNoticeimg() {
		return Noticeimg;
	}
	public void setNoticeimg(String noticeimg) {
		Noticeimg = noticeimg;
	}
	public String getNoticeAuthor() {
		return NoticeAuthor;
	}
	public void setNoticeAuthor(String noticeAuthor) {
		NoticeAuthor = noticeAuthor;
	}
	/**
	 * Parameters map in order to the fields they are named after; five are Strings, so a swapped
	 * pair still compiles.
	 */
	public NoticeInfo(int noticeid, String noticetitle, String noticeUrl,
			String noticecreatedate, String noticeimg, String noticeAuthor) {
		super();
		Noticeid = noticeid;
		Noticetitle = noticetitle;
		NoticeUrl = noticeUrl;
		Noticecreatedate = noticecreatedate;
		Noticeimg = noticeimg;
		NoticeAuthor = noticeAuthor;
	}
	
	
}
