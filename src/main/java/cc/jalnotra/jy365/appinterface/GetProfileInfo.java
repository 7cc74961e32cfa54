/*
 * Validates a user and returns the profile the service answers with, mapped from the whole JSON
 * reply into a Profile by the shared Gson instance. The user ID is URL-encoded into the query
 * string, while the password goes in the posted form. connect reports the URL, the status code and
 * the raw reply through the base-class hooks.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 *	获取用户信息
 */
public class GetProfileInfo extends HttpAppInterface {

	public GetProfileInfo(String UserID,String Password) {
		super(null);
		// encodeParam turns a null ID into the literal text null and encodes spaces as plus signs,
		// so "a b" becomes userid=a+b.
		url += "?method=ValidateUser&userid=" + encodeParam(UserID);
		// 密码放在提交的表单里，不进网址和日志
		lNameValuePairs.add(new BasicNameValuePair("password", Password));
	}

	@Override
	public Profile connect() {
		saveConnectlog(url);
		Profile datalist = null;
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
				Gson gson = GsonFactory.getGsonInstance();
				java.lang.reflect.Type type = new TypeToken<Profile>() {}.getType();
				// The body must be a JSON object that maps onto Profile; a body that fails to
				// parse throws, is caught below and yields null, as does any non-200 status.
				datalist = gson.fromJson(s.toString(), type);
			}

		} catch (Exception e) {
			datalist = null;
			e.printStackTrace();
		} finally {
			// This runs on every path, success or failure, so the partial or full body always
			// reaches the result log hook.
			saveResultlog(s.toString(), url);
		}
		return datalist;
	}
}
