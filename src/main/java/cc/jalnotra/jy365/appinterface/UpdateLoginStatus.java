package cc.jalnotra.jy365.appinterface;

public class UpdateLoginStatus extends HttpAppInterface {

	public UpdateLoginStatus(String UserID,String islogin,String mac) {
		super(null);
		url += "?method=UpdateLoginStatus&userid="+encodeParam(UserID)+"&islogin="+encodeParam(islogin)+"&Mac="+encodeParam(mac);
	}

	@Override
	public String connect() {
		return connectText();
	}
}
