/*
 * Fetches one article by id and maps the whole JSON reply onto an ArticleInfo. The constructor
 * adds the method and the id to the inherited form pairs. connect posts them as UTF-8 to url, and
 * on status 200 it hands the complete body to Gson with no count check.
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class GetArticleInfoContent  extends HttpAppInterface{
	/**
	 * The id is sent as its decimal text, so id 42 goes out as Articleid=42 in the form body.
	 */
	public GetArticleInfoContent(int Articleid){
		super(null);
		//接口名
		lNameValuePairs.add(
					new BasicNameValuePair("method","getArticleInfoContent"));
		//文章编号
		lNameValuePairs.add(
				new BasicNameValuePair("Articleid", String.valueOf(Articleid)));
	}
	
	/**
	 * 
	 * @return 校园新闻信息
	 */
	public ArticleInfo connect(){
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
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<ArticleInfo>(){}.getType();
				// The body is read as a single object, not as a list inside a totalCount envelope
				// like the list requests.
				ArticleInfo articleInfo = gson.fromJson(s.toString(), type);
				return articleInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here still runs the finally block, so the reply text is logged before null
			// reaches the caller.
			return null;
		}finally{
			saveResultlog(s.toString(), url);
		}
		// Reached only when the status is not 200.
		return null;
	}

}
