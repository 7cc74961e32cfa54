/*
 * Fetches one user's record for one course over GET and returns the UserCourseInfoList array of
 * the reply as UserCourseInfo objects. Both identifiers are URL-encoded into the query string.
 * connect reads the full body and maps it only when totalCount is positive. It then reports the
 * URL, status and body through the inherited hooks.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 *	用户课程信息获取
 */
public class GetUserCosureInfo  extends HttpAppInterface{

	public GetUserCosureInfo(String UserID,String Coursenumber) {
		super(null);
		// The query names are sent exactly as written, UserID and Coursenumber, while other
		// requests in this package spell the user field differently.
		url += "?method="+ "getUserCourseInfo"+"&UserID="+encodeParam(UserID)+"&Coursenumber="+encodeParam(Coursenumber);
	}

	@Override
	public List<UserCourseInfo> connect() {
		saveConnectlog(url);
		List<UserCourseInfo> datalist = null;
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			// Any status other than 200 skips parsing and returns the initial null without raising
			// an exception.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				for (String sResponse; (sResponse = reader.readLine()) != null;) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// For example, a reply with totalCount 1 maps its one-element array, while
				// totalCount 0 returns null instead of an empty list.
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					java.lang.reflect.Type type = new TypeToken<List<UserCourseInfo>>() {}.getType();
					datalist = gson.fromJson(jsonObject.get("UserCourseInfoList").toString(), type);
				}else{
					return null;
				}
			}

		} catch (Exception e) {
			datalist = null;
			e.printStackTrace();
		} finally {
			// Logs the body on every path, including the early null return and caught exceptions.
			saveResultlog(s.toString(), url);
		}
		return datalist;
	}
}
