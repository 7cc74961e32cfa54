package cc.jalnotra.jy365.appinterface;

/**
 *	注册帐号（验证码为空时发送验证码）
 */
public class GetCreateAccount extends HttpAppInterface {

	public GetCreateAccount(String MobileNo,String PWD,String SmgCode) {
		super(null);
		url += "?method=CreateAccount&MobileNo="+encodeParam(MobileNo)+"&PWD="+encodeParam(PWD)+"&SmgCode="+encodeParam(SmgCode);
	}

	@Override
	public String connect() {
		return connectText();
	}
}
