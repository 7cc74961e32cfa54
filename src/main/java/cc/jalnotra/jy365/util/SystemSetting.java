package cc.jalnotra.jy365.util;

import android.os.Environment;

import java.io.File;

/**
 * 提供SD卡路径，视频数据保存路径等<br/>
 */
public class SystemSetting {


	/**得到SD卡路径**/
	public static String getSDCardPath(){
		// With no card mounted the card's path is still returned: no files are found there and
		// writes fail, so callers carry on without cached files instead of crashing.
		File sdDir = null;
		boolean sdCardExist = isSDcardExist();  //判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();//获取根目录
		}
		return (sdDir != null ? sdDir : Environment.getExternalStorageDirectory()).toString();
	}
	
	public static boolean isSDcardExist(){
		return android.os.Environment.getExternalStorageState()
        .equals(android.os.Environment.MEDIA_MOUNTED);
	}
	/**得到视频存放路径**/
	public static String GetCqDownVideo()
	{
	    String CqDownVideo="CqDownVideo";
	    CqDownVideo=getSDCardPath()+"/"+CqDownVideo;
	    File f1 = null;
	    f1 = new File(CqDownVideo);
	    if(!f1.exists())
	    {
	      f1.mkdir();//在该路径下面创建一目录
	    }     
	    CqDownVideo=CqDownVideo+"/video";
	    File f2 = null;
	    f2 = new File(CqDownVideo);
	    if(!f2.exists())
	    {
	      f2.mkdir();    //在该路径下面创建一目录  
	    }
	    return f2.getAbsolutePath();
	}
	  
	  
	  /**
	   * 得到图片存放路径
	   */
	  
	 public static String GetCqDownImage()
		{
		    String CqDownVideo="CqDownVideo";
		    CqDownVideo=getSDCardPath()+"/"+CqDownVideo;
		    File f1 = null;
		    f1 = new File(CqDownVideo);
		    if(!f1.exists())
		    {
		      f1.mkdir();//在该路径下面创建一目录
		    }     
		    CqDownVideo=CqDownVideo+"/image";
		    File f2 = null;
		    f2 = new File(CqDownVideo);
		    if(!f2.exists())
		    {
		      f2.mkdir();    //在该路径下面创建一目录  
		    }
		    return f2.getAbsolutePath();
		}
}
