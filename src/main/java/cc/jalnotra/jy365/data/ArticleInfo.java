/*
 * Plain data holder for one article: id, title, author, body, image reference, creation date,
 * channel number and a local image path, each with a getter and setter and no checks.
 */
package cc.jalnotra.jy365.data;

public class ArticleInfo {
	/**
	 * The class declares no constructor, so the implicit public one is used, and the int fields
	 * stay 0 and the String fields null until their setters run.
	 */
	private int Articleid;
	private String Articletitle;
	private String ArticleAuthor;
	private String articleContent;
	private String Articleimg;
	private String Articlecreatedate;
	private int Articlechannel;
	/**
	 * Kept apart from Articleimg; neither setter copies one into the other.
	 */
	private String imageLocalPath;
	public String getImageLocalPath() {
		return imageLocalPath;
	}
	public void setImageLocalPath(String imageLocalPath) {
		this.imageLocalPath = imageLocalPath;
	}
	public int getArticleid() {
		return Articleid;
	}
	public void setArticleid(int articleid) {
		Articleid = articleid;
	}
	public String getArticletitle() {
		return Articletitle;
	}
	public void setArticletitle(String articletitle) {
		this.Articletitle = articletitle;
	}
	
	
	public String getArticleContent() {
		return articleContent;
	}
	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
	public int getArticlechannel() {
		return Articlechannel;
	}
	public void setArticlechannel(int articlechannel) {
		Articlechannel = articlechannel;
	}
	public String getArticlecreatedate() {
		return Articlecreatedate;
	}
	public void setArticlecreatedate(String articlecreatedate) {
		this.Articlecreatedate = articlecreatedate;
	}
	public String getArticleimg() {
		return Articleimg;
	}
	public void setArticleimg(String articleimg) {
		this.Articleimg = articleimg;
	}
	public String getArticleAuthor() {
		return ArticleAuthor;
	}
	public void setArticleAuthor(String articleAuthor) {
		this.ArticleAuthor = articleAuthor;
	}
}
