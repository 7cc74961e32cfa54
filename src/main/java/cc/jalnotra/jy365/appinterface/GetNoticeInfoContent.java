package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.NoticeInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Fetches one notice's detail with a GET; the id goes in the query string.
 */
public class GetNoticeInfoContent  extends HttpAppInterface{
	public GetNoticeInfoContent(int Noticeid){
		super(null);
		//url拼接
		url = url + "?method=" + "getNoticeInfoContent" + "&Noticeid=" + Noticeid;
	}
	
	/**
	 * 
	 * @return 通知详情
	 */
	public NoticeInfo connect(){
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			// 定义HttpGet对象
			HttpGet lHttpGet = new HttpGet(url);
			//发送请求并等待响应
			HttpResponse response = lClient.execute(lHttpGet);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			//若状态码为200，则请求成功
			if( HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
				//读取服务器返回过来的json字符串数据
				InputStream instream = response.getEntity().getContent();
				//下面这段代码用于读取InputStream
				InputStreamReader reader = new InputStreamReader(instream, "UTF-8");
				char[] b=new char[1024];
				int temp;
				while (true) {
	               
					// Reads 1024-char chunks until end of stream, which read signals with -1.
					temp=reader.read(b);
					if(temp==-1){
	                    break;
	                }
					// The reader decodes the whole stream as UTF-8, so a character whose bytes
					// straddle two reads stays whole.
					s = s.append(b,0,temp);

	            }
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<NoticeInfo>(){}.getType();
				// The whole body is the NoticeInfo object; non-200 statuses and errors return
				// null.
				NoticeInfo data= gson.fromJson(s.toString(), type);
				return data;

				}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
