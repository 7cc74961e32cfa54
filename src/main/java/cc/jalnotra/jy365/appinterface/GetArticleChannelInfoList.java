/*
 * Requests the list of article channels and turns the JSON reply into ChannelInfo objects. The
 * constructor only adds the method pair to the inherited form parameters. connect posts those
 * pairs as a UTF-8 form to the inherited url through lClient, reads the reply, and parses the
 * ChannelInfoList array only when totalCount is above zero. Each call passes the url, status code
 * and raw reply to the inherited save methods.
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class GetArticleChannelInfoList  extends HttpAppInterface{
	public GetArticleChannelInfoList(){
		super(null);
		//接口名
		lNameValuePairs.add(
					new BasicNameValuePair("method","getArticleChannelInfoList"));
	}
	
	/**
	 * 
	 * @return 校园新闻频道列表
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
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			//若状态码为200，则请求成功
			if( HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				//读取服务器返回过来的json字符串数据
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				// readLine drops the line breaks, and JSON needs none between tokens, so the
				// joined text parses the same.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
			JSONObject jsonObject = new JSONObject(s.toString());
			// totalCount is read through toString, so both a number and a numeric string work. A
			// missing key or a non-integer throws, is caught below, and ends in null, and so does
			// a count of 0.
			if(Integer.parseInt(jsonObject.get("totalCount").toString()) > 0){
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<ChannelInfo>>(){}.getType();
				List<ChannelInfo> channelInfoList = gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
				return channelInfoList;
			}}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Runs on every path, including the return above and exceptions, so the log gets
			// whatever text was read, empty if the request failed before reading.
			saveResultlog(s.toString(), url);
		}
		// Null covers a non-200 status, a zero count and any exception alike.
		return null;
	}
}
