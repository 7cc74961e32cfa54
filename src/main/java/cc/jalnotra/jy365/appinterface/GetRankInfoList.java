/*
 * Retrieves a ranking list over a plain GET, with every parameter in the query string. When
 * totalCount is positive, it maps the RankInfoList array of the JSON reply to RankInfo objects.
 * The constructor builds the full URL once, and connect reuses it for the request and for each log
 * hook call.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.RankInfo;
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

public class GetRankInfoList extends HttpAppInterface {

	/**
	 * Holds the rank type exactly as passed in, before URL encoding.
	 */
	public String ranktypes;
	
	public GetRankInfoList(String ranktype,int totalCount) {
		super(null);
		ranktypes = ranktype;
		// totalCount is appended as a plain number and the rank type is URL-encoded; for example
		// ("x y", 20) adds ?method=getRankInfoList&ranktype=x+y&totalCount=20.
		url += "?method="+ "getRankInfoList"+"&ranktype="+encodeParam(ranktype)+"&totalCount="+totalCount;
	}

	@Override
	public List<RankInfo> connect() {
		saveConnectlog(url);
		List<RankInfo> datalist = null;
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				InputStream instream = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				for (String sResponse; (sResponse = reader.readLine()) != null;) {
					s = s.append(sResponse);
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				// A missing totalCount field or a non-numeric value throws, is caught and ends in
				// null, just like a count of zero.
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					java.lang.reflect.Type type = new TypeToken<List<RankInfo>>() {}.getType();
					datalist = gson.fromJson(jsonObject.get("RankInfoList").toString(), type);
				}else{
					// The finally block still runs after this early return, so the body of an
					// empty result is logged too.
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
