/*
 * Lists cached videos and images from directories given by SystemSetting, and deletes files or
 * whole directory trees.
 */
package cc.jalnotra.jy365.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查找和删除SD卡上缓存的视频和图片
 */
public class FindFile {

	/** 下载目录下的视频文件，每项含 name 和 path **/
	public List<HashMap<String, String>> getMp4PathFromSD() {
		return getFiles(SystemSetting.GetCqDownVideo(), ".mp4");
	}

	/** 图片目录下的图片文件，每项含 name 和 path **/
	public List<HashMap<String, String>> getimagePathFromSD() {
		return getFiles(SystemSetting.GetCqDownImage(), ".jpg");
	}

	private List<HashMap<String, String>> getFiles(String dir, String suffix) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Only direct children are checked, and the suffix match is case-sensitive, so clip.MP4 is
		// skipped; a missing directory gives null and therefore an empty list.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && file.getName().endsWith(suffix)) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("name", file.getName());
					map.put("path", file.getAbsolutePath());
					list.add(map);
				}
			}
		}
		return list;
	}

	/** 删除文件，或删除文件夹及其中的内容 **/
	public void RecursionDeleteFile(File file) {
		// Depth-first: children go before their directory, which can be deleted only once it is
		// empty; a plain file has no listing and is deleted directly.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				RecursionDeleteFile(child);
			}
		}
		file.delete();
	}
}
