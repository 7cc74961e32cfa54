/*
 * Drives a screen with two lists of course videos: one still downloading, whose data and adapter
 * belong to MainActivity, and one of finished downloads kept here. Three tab buttons switch which
 * button is selected, and the two list tabs also swap which ListView is visible and set the clear
 * flag. That flag decides what the clear-all dialog empties. Opening the finished tab scans
 * storage for mp4 files, lists those whose name maps to a course record and deletes the rest.
 * MainActivity passes completed downloads to sendDownloadList, which moves a row from its list
 * into this one.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.PlayCourseAdapter;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.SystemSetting;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadFragment extends Fragment {
	private Button downinfoBt;
	private Button unDownloadBt;
	private Button downloadBt;
	private Button clear_fileBt;
	private ListView unDownloadListView;
	private ListView DownloadListView;
	private List<PathInfo> DownloadList;
	private List<PathInfo> DownloadLists;
	private PlayCourseAdapter playCourseAdapter;
	private PathInfoDao pathInfoDao;
	/**
	 * False while the downloading tab is shown and true on the finished tab; dialog() reads it to
	 * choose which list to empty.
	 */
	private boolean clear = false;
	/**
	 * The last PathInfo given to sendDownloadList, starting as an empty one; only its course id is
	 * compared, to skip a repeat.
	 */
	public PathInfo infos = new PathInfo();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.downloadfragment, container,
				false);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs here rather than in onCreateView because views are looked up through the
		// activity, which finds them only once this fragment's layout is in its hierarchy.
		initdata();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initdata() {
		downinfoBt = (Button) getActivity().findViewById(R.id.down_bt);
		unDownloadBt = (Button) getActivity().findViewById(R.id.undownload_bt);
		downloadBt = (Button) getActivity().findViewById(R.id.download_bt);
		clear_fileBt=(Button) getActivity().findViewById(R.id.clear_file);
		unDownloadListView = (ListView) getActivity().findViewById(
				R.id.undownload_listview);
		// The downloading list uses MainActivity's adapter, so its rows are shared with the
		// activity and changed from there.
		unDownloadListView
				.setAdapter(((MainActivity) getActivity())
						.getCourseDownloadAdapter());
		DownloadListView = (ListView) getActivity().findViewById(
				R.id.download_listview);
		DownloadList = new ArrayList<PathInfo>();
		DownloadLists = new ArrayList<PathInfo>();
		// The adapter holds this DownloadList object, so the code below clears and refills the
		// same list rather than replacing it.
		playCourseAdapter = new PlayCourseAdapter(DownloadList, getActivity());
		DownloadListView.setAdapter(playCourseAdapter);
		// A zero cache color hint is transparent, so no solid color is drawn behind rows while
		// scrolling.
		DownloadListView.setCacheColorHint(0);
		pathInfoDao = new PathInfoDao(getActivity().getApplicationContext());
		((MainActivity) getActivity()).getCourseDownloadAdapter()
				.notifyDataSetChanged();

		// Starts on the downloading tab, which matches clear being false.
		downinfoBt.setSelected(false);
		unDownloadBt.setSelected(true);
		downloadBt.setSelected(false);
		downinfoBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This tab changes only which button is selected; neither list's visibility
				// changes.
				downinfoBt.setSelected(true);
				unDownloadBt.setSelected(false);
				downloadBt.setSelected(false);

			}
		});

		unDownloadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downinfoBt.setSelected(false);
				unDownloadBt.setSelected(true);
				downloadBt.setSelected(false);
				unDownloadListView.setVisibility(View.VISIBLE);
				DownloadListView.setVisibility(View.GONE);
				clear = false;

			}
		});

		downloadBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downinfoBt.setSelected(false);
				unDownloadBt.setSelected(false);
				downloadBt.setSelected(true);
				unDownloadListView.setVisibility(View.GONE);
				DownloadListView.setVisibility(View.VISIBLE);
				clear = true;
				// The list is rebuilt on every tap, so emptying it first keeps entries from
				// repeating. The adapter is notified once the scan has filled the list.
				DownloadList.clear();

				// Files without a matching course record are deleted
				FindFile ff = new FindFile();
				List<HashMap<String, String>> list = ff.getMp4PathFromSD();
				for (int i = 0; i < list.size(); i++) {
					// The dot is escaped, as split takes a regex. name[0] is the text before
					// ".mp4", used as the lookup key.
					String[] name = list.get(i).get("name").split("\\.mp4");

					// Example: a file named "lesson.mp4" splits to name[0] "lesson", which is
					// looked up; a record with a non-empty course name is listed, otherwise the
					// file at that entry's "path" is deleted.
					PathInfo p = pathInfoDao.findPathInfoByName(name[0]);
					if (p.getCourseName() != null
							&& !p.getCourseName().equals("")) {
						DownloadList.add(p);
					} else {
						FindFile flieDoing = new FindFile();
						flieDoing.RecursionDeleteFile(new File(list.get(i).get(
								"path")));
					}
				}
				playCourseAdapter.notifyDataSetChanged();

			}
		});
		clear_fileBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
	}
	
	

	/**
	 * On OK, clear picks the action: on the downloading tab MainActivity's list is emptied and its
	 * adapter refreshed; on the finished tab the folder from SystemSetting.GetCqDownVideo() is
	 * deleted and the finished list emptied. Cancel only dismisses.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getString(R.string.surequitallmp4));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!clear) {
					((MainActivity) getActivity()).getDownloadList().clear();
					((MainActivity) getActivity())
							.getCourseDownloadAdapter().notifyDataSetChanged();
				} else if (clear) {
					FindFile flieDoing = new FindFile();
					flieDoing.RecursionDeleteFile(new File(SystemSetting
							.GetCqDownVideo()));
					DownloadList.clear();
					playCourseAdapter.notifyDataSetChanged();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();


	}

	/**
	 * Removes by index from the list MainActivity returns from getmDownloadList, so position must
	 * lie within that list.
	 */
	public void removePosition(int position) {
		((MainActivity) getActivity()).getmDownloadList().remove(position);
	}

	/**
	 * The finished row always leaves the downloading list. A course id equal to the last one is not
	 * listed again; each new id is appended to DownloadLists and, once, to DownloadList, so three
	 * distinct calls give 3 rows.
	 */
	public void sendDownloadList(PathInfo pathInfo, int position) {
		if (pathInfo != null) {
			if (!pathInfo.getCourseId().equals(infos.getCourseId())) {
				DownloadLists.add(pathInfo);
				DownloadList.add(pathInfo);
				playCourseAdapter.notifyDataSetChanged();
			}
			// Removal and the update of infos happen even for a repeated id, so a repeat still
			// clears its row from the downloading list.
			removePosition(position);
			infos = pathInfo;
		}
	}
}
