/*
 * Fetches one page of articles from a named channel and maps the JSON reply onto ArticleInfo
 * objects. The constructor stores the method, page size, page number and channel name as form
 * pairs. connect posts them as UTF-8 to url, reads the reply, and returns the articleInfoList
 * array only when totalCount is above zero. Otherwise it returns null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ArticleInfo;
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

public class GetArticleInfoList  extends HttpAppInterface{
	/**
	 * With PageCount 10 and Page 2, the form carries PageCount=10 and Page=2, and which rows come
	 * back depends on the server's page numbering. UrlEncodedFormEntity encodes the channel name
	 * as UTF-8, so non-ASCII names need no escaping here.
	 */
	public GetArticleInfoList(int PageCount,int Page,String ChannelName){
		super(null);
		//接口名
		lNameValuePairs.add(
					new BasicNameValuePair("method","getArticleInfoList"));
		//单次获取数据的条数
		lNameValuePairs.add(
				new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		//当前页
		lNameValuePairs.add(
				new BasicNameValuePair("Page", String.valueOf(Page)));
		//频道名称
		lNameValuePairs.add(
				new BasicNameValuePair("ChannelName", ChannelName));
	}
	
	/**
	 * 
	 * @return 校园新闻信息列表
	 */
	@SuppressWarnings("unchecked")
	public List<ArticleInfo> connect(){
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
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}
			JSONObject jsonObject = new JSONObject(s.toString());
			// Only a positive totalCount leads to parsing. A count of 0 returns null even if the
			// array is present, so an empty page looks the same as a failed request.
			if(Integer.parseInt(jsonObject.get("totalCount").toString()) > 0){
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<ArticleInfo>>(){}.getType();
				// This key is articleInfoList in lowerCamel case, while the other list requests
				// use ChannelInfoList and CourseInfoList. Each key must match the reply exactly,
				// or get throws and null is returned.
				List<ArticleInfo> datalist = gson.fromJson(jsonObject.get("articleInfoList").toString(), type);
				return datalist;
			}}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Logs the raw reply on success, on null and on exceptions alike.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
