/*
 * Uploads a user's study data and receives a list of UserstudyInfo records in reply. The payload
 * string is posted unchanged in the Data form field. connect then parses the reply, checks
 * totalCount and maps the UserStudyInfoList array with the shared Gson instance. A null result
 * covers a non-200 status, a count of zero and every caught exception alike.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.UserstudyInfo;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 *	同步用户学习数据
 *
 */
public class SyncUserStudyData  extends HttpAppInterface{

	public SyncUserStudyData(String UserID,String Data) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "SyncUserStudyData"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", UserID));
		// Data is one form value whose format is whatever the caller built; UrlEncodedFormEntity
		// percent-encodes it as UTF-8 for the body.
		lNameValuePairs.add(new BasicNameValuePair("Data", Data));
	}

	@Override
	public List<UserstudyInfo> connect() {
		saveConnectlog(url);
		List<UserstudyInfo> datalist = null;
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
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					java.lang.reflect.Type type = new TypeToken<List<UserstudyInfo>>() {}.getType();
					// The JSON key is UserStudyInfoList with a capital S, while the element type
					// is UserstudyInfo; the key must match the reply exactly or get returns an
					// error that ends in null.
					datalist = gson.fromJson(jsonObject.get("UserStudyInfoList").toString(), type);
				}else{
					// The finally block below still logs the body after this early return.
					return null;
				}
			}

		} catch (Exception e) {
			datalist = null;
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return datalist;
	}
}
