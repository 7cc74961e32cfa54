/*
 * Describes one channel by id, name, parent id and status, and can carry up to three ArticleInfo
 * objects in fixed slots.
 */
package cc.jalnotra.jy365.data;

public class ChannelInfo {
	private int Channel_id;//频道id
	private  String Channel_name;//频道名称
	private int Parent_ID;//父频道id
	private int status; //频道状态
	
	/**
	 * Each slot is set on its own and stays null until its setter runs; nothing keeps the three
	 * distinct or in any order.
	 */
	private ArticleInfo firstArticleInfo;
	private ArticleInfo secondArticleInfo;
	private ArticleInfo thirdArticleInfo;
	public ArticleInfo getFirstArticleInfo() {
		return firstArticleInfo;
	}
	public void setFirstArticleInfo(ArticleInfo firstArticleInfo) {
		this.firstArticleInfo = firstArticleInfo;
	}
	public ArticleInfo getSecondArticleInfo() {
		return secondArticleInfo;
	}
	public void setSecondArticleInfo(ArticleInfo secondArticleInfo) {
		this.secondArticleInfo = secondArticleInfo;
	}
	public ArticleInfo getThirdArticleInfo() {
		return thirdArticleInfo;
	}
	public void setThirdArticleInfo(ArticleInfo thirdArticleInfo) {
		this.thirdArticleInfo = thirdArticleInfo;
	}
	public int getChannel_id() {
		return Channel_id;
	}
	public void setChannel_id(int channel_id) {
		this.Channel_id = channel_id;
	}
	public String getChannel_name() {
		return Channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.Channel_name = channel_name;
	}
	public int getParent_ID() {
		return Parent_ID;
	}
	public void setParent_ID(int parent_ID) {
		this.Parent_ID = parent_ID;
	}
	/**
	 * Package-private, so only code in cc.jalnotra.jy365.data can build an empty channel.
	 * Elsewhere the two-argument constructor must be used, and it leaves Parent_ID and status at
	 * 0.
	 */
	ChannelInfo(){
		
	}
	public ChannelInfo(int channel_id,String channl_name){
		this.Channel_id=channel_id;
		this.Channel_name=channl_name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
}
