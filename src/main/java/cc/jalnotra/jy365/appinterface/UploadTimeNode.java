/*
 * Posts a user's time node for a course and returns the reply body as a plain string, without JSON
 * parsing. The three values go in the form body under lowercase field names. connect reports the
 * URL, status and body through the base-class hooks.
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
 *	上传课程时间节点
 */
public class UploadTimeNode extends HttpAppInterface {

	public UploadTimeNode(String UserID, String CourseNumber, String TimeNode) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "UploadTimeNode"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		lNameValuePairs.add(new BasicNameValuePair("coursenumber", CourseNumber));
		lNameValuePairs.add(new BasicNameValuePair("timenode", TimeNode));
	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		// An empty string comes back for a non-200 status or an exception, and also for a
		// successful but empty reply, so callers cannot tell these cases apart.
		String datalist = "";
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
				// Lines are joined with no separators, because readLine removes the line ends.
				datalist = s.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			saveResultlog(s.toString(), url);
		}
		return datalist;
	}
}
