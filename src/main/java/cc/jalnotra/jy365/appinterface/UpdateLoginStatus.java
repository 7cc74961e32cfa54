/*
 * Reports a user's login state and mac value to the service and returns the raw reply text without
 * parsing it. All three values go URL-encoded into the query string, and the POST carries no body.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

public class UpdateLoginStatus extends HttpAppInterface {

	public UpdateLoginStatus(String UserID,String islogin,String mac) {
		super(null);
		// For example, islogin "1" and mac "a:b" produce islogin=1&Mac=a%3Ab, since URLEncoder
		// escapes the colon.
		url += "?method=UpdateLoginStatus&userid="+encodeParam(UserID)+"&islogin="+encodeParam(islogin)+"&Mac="+encodeParam(mac);
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		// Starts empty, so a non-200 status or an exception returns an empty string rather than
		// null.
		String Result="";
		try {
			HttpPost lHttpPost = new HttpPost(url);
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				for (String sResponse; (sResponse = reader.readLine()) != null;) {
					s = s.append(sResponse);
				}
				Result=s.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return Result;
	}
}
