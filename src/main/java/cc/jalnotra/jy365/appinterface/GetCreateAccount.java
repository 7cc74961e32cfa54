/*
 * Registers an account with the server. The mobile number and SMS code go URL-escaped into the
 * query, and the password goes into a UTF-8 form body. The response body is returned as one
 * string, or "" on a non-200 status or an exception.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 *	注册帐号（验证码为空时发送验证码）
 */
public class GetCreateAccount extends HttpAppInterface {

	public GetCreateAccount(String MobileNo,String PWD,String SmgCode) {
		super(null);
		url += "?method=CreateAccount&MobileNo="+encodeParam(MobileNo)+"&SmgCode="+encodeParam(SmgCode);
		// 密码放在提交的表单里，不进网址和日志
		lNameValuePairs.add(new BasicNameValuePair("PWD", PWD));
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		String Result="";
		try {
			HttpPost lHttpPost = new HttpPost(url);
			// The form holds the PWD pair added in the constructor; without this entity the server
			// receives no password.
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				// Lines are joined without separators.
				for (String sResponse; (sResponse = reader.readLine()) != null;) {
					s = s.append(sResponse);
				}
				Result=s.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Logs against url only, which holds no password; the logged body may be partial if
			// reading failed.
			saveResultlog(s.toString(), url);
		}
		return Result;
	}
}
