package cc.jalnotra.jy365.appinterface;

/**
 *	检查版本更新，返回 版本号;下载地址
 */
public class CheckVersion extends HttpAppInterface {

	public CheckVersion() {
		super(null);
		url += "?method=CheckVersion";
	}

	@Override
	public String connect() {
		return connectText();
	}
}
