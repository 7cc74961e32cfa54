/*
 * Checks a user's credentials and mac value with the service and returns the integer Result field
 * of the JSON reply. The ID and mac go URL-encoded into the query string, and the password goes in
 * the posted form. It returns -1 for a non-200 status, for a reply that is not JSON, and for a
 * missing or non-numeric Result.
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
import org.json.JSONObject;

/**
 *	登陆信息获取
 */
public class ValidateUser extends HttpAppInterface {

	public ValidateUser(String UserID,String Password,String mac) {
		super(null);
		// The query key here is UserID, whereas GetProfileInfo calls the same method with userid.
		url += "?method=ValidateUser&UserID="+encodeParam(UserID)+"&mac="+encodeParam(mac);
		// 密码放在提交的表单里，不进网址和日志
		lNameValuePairs.add(new BasicNameValuePair("password", Password));
	}

	@Override
	public Integer connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				for (String sResponse; (sResponse = reader.readLine()) != null;) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// The finally block logs the body before this value is returned.
				return Integer.parseInt(jsonObject.get("Result").toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return -1;
	}
}
