/*
 * Downloads course videos and cover images to external storage and prepares the app's storage
 * folders. The two video methods stream an HTTP body into the video folder from SystemSetting. As
 * they go, they write the total and running byte counts onto the course object, then rename the
 * file and record its path on that same object. downloadImage names an image after an article id
 * or a course number. The path helpers build folders under a yunwuyu directory, some of them
 * hidden from the media scanner by a .nomedia folder.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileHelper {
	private static final int BUFFER_SIZE = 4096;
	
	/**
	 * Only what is set on the message, so the handler tells events apart by the flag alone;
	 * handler must not be null.
	 */
	public static void sendMsg(int flag, Handler handler) {
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }
	/**
	 * 
	 * 下载影片到SD卡指定路径里面<br/>
	 * 
	 * @param lCourseInfo 课程信息
	 * 
	 * @return 设置了本地保存全路径的课程信息，失败返回null
	 */
	public static CourseInfo downloadCourseFile(Context context, CourseInfo lCourseInfo) {
		// The object passed in is filled in and returned; a null input, or a null or empty
		// DOWNLOAD_URL, returns null before any connection is made.
		CourseInfo lCI = null;
		if (lCourseInfo == null) {
			return lCI;
		} else {
			lCI = lCourseInfo;
		}
		String url = lCI.getDOWNLOAD_URL();
		if(url==null || url.equals("")){
			return null;
		}
		OutputStream out = null;
		InputStream zipin = null;
		HttpURLConnection lConn = null;
		try {
			URL lUrl = new URL(url);
			lConn = (HttpURLConnection) lUrl.openConnection();
			// Asking for identity encoding stops HttpURLConnection from transparently
			// gzip-decoding, so getContentLength matches the bytes read; it is -1 when the server
			// sends no length.
			lConn.setRequestProperty("Accept-Encoding", "identity");
			lConn.connect();
			int lContentLength = lConn.getContentLength();
			lCI.setTotalSize(lContentLength);
			zipin = lConn.getInputStream();
			// The temporary name has no dot before mp4: course number A12 writes .../video/A12mp4,
			// which is renamed below to A12.mp4.
			String formName=SystemSetting.GetCqDownVideo() + "/" + lCI.getCourse_Number()+"mp4";
			out = new FileOutputStream(formName);
			int l = -1;
			// Progress is updated after every chunk of up to 10240 bytes, so a 25000-byte body
			// reports 10240, 20480 and then 25000 when each read fills the buffer.
			byte[] b = new byte[10240];
			int downloaded = 0;
			while ((l = zipin.read(b)) != -1) {
				out.write(b, 0, l);
				downloaded += l;
				lCI.setCurrentSize(downloaded);
			}
			out.flush();
			// The streams are closed and the connection dropped before the rename, and the locals
			// are set to null so they are not used again.
			out.close();
			out = null;
			zipin.close();
			zipin = null;
			lConn.disconnect();

               File oldfile=new File(formName);
               // If the written file is missing, an empty one is created, so the rename and the
               // stored path still point at a file.
               if(!oldfile.exists()) {
            	   try {
						oldfile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}	            	   
               }
               File newfile= new File(SystemSetting.GetCqDownVideo() + "/" + lCI.getCourse_Number()+".mp4");
     		   if(!oldfile.renameTo(newfile)){//重命名失败则沿用原来的路径
     			    formName=SystemSetting.GetCqDownVideo() + "/" + lCI.getCourse_Number()+"mp4";
     		   }else{
     			   formName=SystemSetting.GetCqDownVideo() + "/" + lCI.getCourse_Number()+".mp4";	
     		   }
			lCI.setLocalFilePath(formName);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a bad URL, a network error or a missing folder, returns null,
			// but the object passed in keeps the sizes already set on it.
			lCI = null;
		}
		return lCI;
	}
	
	/**
	 * 
	 * 下载影片到SD卡指定路径里面<br/>
	 * 
	 * @param lCourseInfo 课程信息
	 * 
	 * @return 设置了本地保存全路径的课程信息，失败返回null
	 */
	public static UserCourseInfo downloadUserCourseFile(Context context, UserCourseInfo lCourseInfo) {
		// Same steps as downloadCourseFile, for a UserCourseInfo, whose number for the file name
		// comes from getCourseNumber.
		UserCourseInfo lCI = null;
		if (lCourseInfo == null) {
			return lCI;
		} else {
			lCI = lCourseInfo;
		}
		String url = lCI.getDOWNLOAD_URL();
		if(url==null || url.equals("")){
			return null;
		}
		OutputStream out = null;
		InputStream zipin = null;
		HttpURLConnection lConn = null;
		try {
			URL lUrl = new URL(url);
			lConn = (HttpURLConnection) lUrl.openConnection();
			lConn.setRequestProperty("Accept-Encoding", "identity");
			lConn.connect();
			int lContentLength = lConn.getContentLength();
			lCI.setTotalSize(lContentLength);
			zipin = lConn.getInputStream();
			
			String formName=SystemSetting.GetCqDownVideo() + "/" + lCI.getCourseNumber()+"mp4";
			out = new FileOutputStream(formName);
			int l = -1;
			byte[] b = new byte[10240];
			int downloaded = 0;
			while ((l = zipin.read(b)) != -1) {
				// Here the running count is recorded before the chunk is written, so the reported
				// size can briefly run one chunk ahead of the file on disk.
				downloaded += l;
				lCI.setCurrentSize(downloaded);
				out.write(b, 0, l);
			}
			out.flush();		
			out.close();
			out = null;
			zipin.close();
			zipin = null;
			lConn.disconnect();

               File oldfile=new File(formName);
               if(!oldfile.exists()) {
            	   try {
						oldfile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}	            	   
               }
               File newfile= new File(SystemSetting.GetCqDownVideo() + "/" + lCI.getCourseNumber()+".mp4");
     		   if(!oldfile.renameTo(newfile)){//重命名失败则沿用原来的路径
     			    formName=SystemSetting.GetCqDownVideo() + "/" + lCI.getCourseNumber()+"mp4";
     		   }else{
     			   formName=SystemSetting.GetCqDownVideo() + "/" + lCI.getCourseNumber()+".mp4";	
     		   }
			lCI.setLocalFilePath(formName);

		} catch (Exception e) {
			e.printStackTrace();
			lCI = null;
		}
		return lCI;
	}

	/**
	 * 
	 * 将网络图片下载到本地指定文件夹，
	 * 
	 * @param url
	 *            网络图片路径
	 * @param lObject
	 *            课程信息或文章信息，用于生成文件名
	 * @return 返回下载的本地文件地址
	 * @throws IOException
	 */
	public static String downloadImage(String url, Object lObject) throws IOException {
		// The object decides the file name: below, an ArticleInfo is checked first and is named by
		// article id, and a CourseInfo is named by course number.
		CourseInfo lCourseInfo = null;
		ArticleInfo lArticleInfo = null;
		if(lObject instanceof CourseInfo){
			lCourseInfo = (CourseInfo)lObject;
		}else if(lObject instanceof ArticleInfo){
			lArticleInfo = (ArticleInfo)lObject;
		}
        if(url == null){
            return null;
        }
        InputStream lIs = null;
        OutputStream out = null;
        File file = null;
        String filePath = "";
        HttpGet lHttpGet;
        HttpResponse lRes;
        int downloaded = 0;
        DefaultHttpClient lClient = new DefaultHttpClient();
            lHttpGet = new HttpGet(url);
            // Network errors from execute are not caught and reach the caller as the declared
            // IOException.
            lRes = lClient.execute(lHttpGet);
            // Only status 200 is read; any other status returns null without touching the body.
            if (lRes.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    lIs = lRes.getEntity().getContent();
                    //video pic
                    if(lArticleInfo != null){
                    	// For example, article id 7 saves to the image folder as 7.jpg, replacing
                    	// any earlier file of that name, since FileOutputStream truncates.
                    	filePath =  SystemSetting.GetCqDownImage()
                                + "/"
                                + lArticleInfo.getArticleid() + ".jpg";
                     }else if(lCourseInfo != null){
                            filePath =  SystemSetting.GetCqDownImage()
                                    + "/"
                                    + lCourseInfo.getCourse_Number() + ".jpg";
                    }
                    file = new File(filePath);
                    out = new FileOutputStream(file);
                    byte[] b = new byte[1024];
                    int l = -1;
                    while ((l = lIs.read(b)) != -1) {
                            out.write(b, 0, l);
                            downloaded += l;
                    }
                    out.flush();
                    out.close();
                    out = null;
            }else{
                    return null;
            }

            // Succeeds when any bytes were read; an empty download returns null.
            if(downloaded > 0){
                    return filePath;
            }else{
                    return null;
            }
    }

	/**
	 * Simply get InputSteam, FileInputStream or ByteArrayInputStream's byte
	 * data stream.
	 *
	 * @param inputStream
	 *            input stream.
	 * @return byte data
	 * @throws IOException
	 */
	public static byte[] toByteArray(InputStream inputStream) throws IOException {
		// Reads the stream to its end into memory; the stream is left open for the caller to
		// close.
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		copy(inputStream, output);
		return output.toByteArray();
	}

	/**
	 * Copy from one stream to another.
	 * @param from source stream to read from.
	 * @param to target stream to write to.
	 * @return Total number of bytes copied.
	 * @throws IOException Can be <pre>from.read()</pre> or <pre>to.write()</pre>
	 */
	public static long copy(InputStream from, OutputStream to) throws IOException {
		// Reads until read returns -1; a 10000-byte stream might arrive as 4096, 4096 and 1808,
		// giving 10000, and the long total can count past the int range.
		byte[] buf = new byte[BUFFER_SIZE];
		long total = 0;
		while (true) {
			int r = from.read(buf);
			if (r == -1) {
				break;
			}
			to.write(buf, 0, r);
			total += r;
		}
		return total;
	}

	/**
	 * 
	 * 获取头像存放得路径
	 * 
	 * @return String
	 */
	public static String getAvatarPath() {
		// The trailing separator lets callers append a file name directly.
		String str = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "yunwuyu" + File.separator
				+ "avatar" + File.separator;

		// 生成隐藏目录.nomedia,使媒体扫描忽略该目录下的文件
		setNoMediaPath(str);

		// setNoMediaPath has already created this folder through mkdirs as the parent of .nomedia,
		// so this check usually finds it present.
		File file = new File(str);
		// 不存在创建
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return str;
	}
	
	/**
	 * 
	 * 获取临时头像存放得路径
	 * 
	 * @return String
	 */
	public static String getTempAvatarPath() {
		String str = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "yunwuyu" + File.separator
				+ "tempavatar" + File.separator;

		// 生成隐藏目录.nomedia,使媒体扫描忽略该目录下的文件
		setNoMediaPath(str);

		File file = new File(str);
		// 不存在创建
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return str;
	}
	
	/**
	 * 
	 * 获取数据文件存放得路径
	 * 
	 * @return String
	 */
	public static String getDataPath() {
		String str = Environment.getExternalStorageDirectory().toString()
				+ File.separator + "yunwuyu" + File.separator
				+ "data" + File.separator;

		// 生成隐藏目录.nomedia,使媒体扫描忽略该目录下的文件
		setNoMediaPath(str);

		File file = new File(str);
		// 不存在创建
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return str;
	}
	/**
	 * 
	 * 获取照片存放得路径<br/>
	 * 
	 * @return String
	 */
	public static String getPhotoPath() {
		String str = Environment.getExternalStorageDirectory().toString()
				+ File.separator
				+ "yunwuyu" + File.separator + "photo"
				+ File.separator;

		// Unlike the avatar, temp avatar and data folders, no .nomedia folder is made here, so the
		// media scanner may list these photos; getLogPath works the same way.
		File file = new File(str);
		// 不存在创建
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return str;
	}
	/**
	 * 
	 * 获取LOG存放得路径<br/>
	 * 
	 * @return String
	 */
	public static String getLogPath() {
		String str = Environment.getExternalStorageDirectory().toString()
				+ File.separator
				+ "yunwuyu" + File.separator + "log"
				+ File.separator;

		File file = new File(str);
		// 不存在创建
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return str;
	}
	
	/**
	 * 
	 * 获取图片data文件夹的路径
	 * 
	 * @return String
	 */
	public static String getImageDataPath(){
		// Nested two levels under cache; mkdirs creates any missing parents, and like the photo
		// and log folders it gets no .nomedia folder.
		String str = Environment.getExternalStorageDirectory().toString()
		+ File.separator + "yunwuyu" + File.separator
		+ "cache" + File.separator + "imagedata" + File.separator;
		
		File file = new File(str);
	
		if(!file.isDirectory()){
			file.mkdirs();
		}
		return str;
	}
	
	/**
	 * 
	 * 在指定目录下创建一个.nomedia目录<br/>
	 * @param str
	 *            路径
	 *
	 * @return path+".nomedia/"
	 */
	public static String setNoMediaPath(String str) {
		// 生成隐藏目录.nomedia,使媒体扫描忽略该目录下的文件
		str = str + ".nomedia/";
		// The input must end in a separator: "/sd/yunwuyu/avatar/" becomes
		// "/sd/yunwuyu/avatar/.nomedia/". The mkdirs result is ignored, so the path is returned
		// even if creation failed.
		File file = new File(str);
		// 不存在创建
		if (!file.isDirectory()) {
			file.mkdirs();
		}
		return str;
	}
}
