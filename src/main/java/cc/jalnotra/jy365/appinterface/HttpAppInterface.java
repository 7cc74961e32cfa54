package cc.jalnotra.jy365.appinterface;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 实现类模板
 */
public abstract class HttpAppInterface {

	/**
	 * The jy365.url system property overrides this endpoint; each instance may append its own
	 * query string to it.
	 */
	String url = System.getProperty("jy365.url", "http://study.example/ipad/default.aspx");
	DefaultHttpClient lClient;
	List<NameValuePair> lNameValuePairs;
	Context context;

	/**
	 * context may be null; every subclass here passes null except UpdateUserCourse.
	 */
	public HttpAppInterface(Context context) {
		this.context = context;
		// Both timeouts are 60000 ms, i.e. 60 seconds.
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is
		// established.
		// The default value is zero, that means the timeout is not used.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		lClient = new DefaultHttpClient(httpParameters);
		lNameValuePairs = new ArrayList<NameValuePair>();
	}

	public abstract Object connect();

	/**
	 * These log hooks do nothing in this class; every request calls them.
	 */
	public void saveConnectlog(String pUrl) {
	}

	public void saveStatusCode(int statusCode, String pUrl) {
	}

	public void saveResultlog(String result, String pUrl) {
	}

	// Encodes a value for use as a URL query parameter
	static String encodeParam(String value) {
		// A null value becomes the literal text "null" in the query.
		if (value == null) {
			return "null";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this fallback is not reached in
			// practice.
			return value;
		}
	}
}
