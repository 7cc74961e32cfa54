package cc.jalnotra.jy365.appinterface;

/**
 *	检查用户是否在别处登录
 */
public class CheckLoginStatus extends HttpAppInterface {

	public CheckLoginStatus(String UserID,String mac) {
		super(null);
		url += "?method=CheckLoginStatus&userid="+encodeParam(UserID)+"&mac="+encodeParam(mac);
	}

	@Override
	public String connect() {
		return connectText();
	}
}
