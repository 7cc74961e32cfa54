/*
 * Requests the course channel list and maps the ChannelInfoList array of the JSON reply onto
 * ChannelInfo objects. The constructor puts the method name into url as a query string instead of
 * a form pair. connect still posts the inherited form pairs as the body, and it parses the reply
 * only when totalCount is above zero.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ChannelInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class GetChannelInfoList  extends HttpAppInterface{
	public GetChannelInfoList(){
		super(null);
		// Appending with ? assumes the inherited url carries no query string yet.
		url = url + "?method="+"getChannelInfoList";
	}
	
	/**
	 * 
	 * @return 课件频道列表
	 */
	@SuppressWarnings("unchecked")
	public List<ChannelInfo> connect(){
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			// 定义HttpPost对象
			HttpPost lHttpPost = new HttpPost(url);
			//添加请求参数
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,"UTF-8"));
			//发送请求并等待响应
			HttpResponse response = lClient.execute(lHttpPost);
			// The status is logged before it is checked, so failed responses are recorded too.
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			//若状态码为200，则请求成功
			if( HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				//读取服务器返回过来的json字符串数据
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					// Lines are joined without their breaks, which leaves the JSON meaning
					// unchanged.
					s = s.append(sResponse);
				}
			JSONObject jsonObject = new JSONObject(s.toString());
			// totalCount is parsed from its text, so both 3 and "3" pass. A 0, a missing key or a
			// non-integer ends in null.
			if(Integer.parseInt(jsonObject.get("totalCount").toString()) > 0){
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<ChannelInfo>>(){}.getType();
				List<ChannelInfo> datalist = gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
				return datalist;
			}}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs after every outcome, logging the reply text or an empty string if nothing was
			// read.
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
