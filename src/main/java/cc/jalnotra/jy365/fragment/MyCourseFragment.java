/*
 * Lists the signed-in user's courses under three tabs: all, unfinished and finished. initdata
 * shows a progress dialog, wires the tab buttons and starts one background fetch, which stores
 * every course in mALLUserCourseInfo. It then posts refresh to the UI thread. refresh filters that
 * full list by the current tab into mUserCourseInfoList, the list the adapter shows, so switching
 * tabs only refilters and never refetches. A tapped row is handed to MainActivity, which opens the
 * play page.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.MyCourseAdapter;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends Fragment {
	
	private Button studyinfoBt;
	
	private Button unfinishcourseBt;
	
	private Button finishcourseBt;
	
	private Button mDownloadmanager;
	
	private ListView mMyCourseListView;
	
	/**
	 * The adapter holds this same list, so refresh refills it in place and then notifies the
	 * adapter.
	 */
	private List<UserCourseInfo> mUserCourseInfoList;
	
	/**
	 * Every course fetched for the user; each tab filters from it.
	 */
	private List<UserCourseInfo> mALLUserCourseInfo;
	
	private MyCourseAdapter mMyCourseAdapter;
	
	/**
	 * Starts as unfinish to match the tab selected in initdata; the refresh posted after the fetch
	 * uses whichever tab is current when it runs.
	 */
	private byte myCourseType = GobalConstants.MyCourseType.unfinish;
	
	private ProgressDialog progress;
	
	private void initdata() {
		// Shown before the fetch; the fetch thread dismisses it, or it is dismissed at once when
		// there is no network.
		progress = new ProgressDialog(getActivity());
		progress.setTitle("请稍等...");
		progress.setMessage("正在加载数据,请稍等。。。");
		progress.setCanceledOnTouchOutside(false);
		progress.setIndeterminate(false);
		progress.show();
		mDownloadmanager = (Button) getActivity().findViewById(R.id.downloadmanager);
		studyinfoBt = (Button) getActivity().findViewById(R.id.studyinfo_bt);
		unfinishcourseBt = (Button) getActivity().findViewById(R.id.unfinishcourse_bt);
		finishcourseBt = (Button) getActivity().findViewById(R.id.finishcourse_bt);
		mMyCourseListView = (ListView) getActivity().findViewById(R.id.mycourse_listview);
		// Hidden until refresh finds at least one row for the current tab.
		mMyCourseListView.setVisibility(View.GONE);
		mALLUserCourseInfo = new ArrayList<UserCourseInfo>();
		mUserCourseInfoList = new ArrayList<UserCourseInfo>();
		mMyCourseAdapter = new MyCourseAdapter(mUserCourseInfoList, getActivity());
		mMyCourseListView.setAdapter(mMyCourseAdapter);
		mMyCourseListView.setCacheColorHint(0);
		studyinfoBt.setSelected(false);
		unfinishcourseBt.setSelected(true);
		finishcourseBt.setSelected(false);
		studyinfoBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				studyinfoBt.setSelected(true);
				unfinishcourseBt.setSelected(false);
				finishcourseBt.setSelected(false);
				myCourseType = GobalConstants.MyCourseType.all;
				refresh(myCourseType);
			}
		});
		unfinishcourseBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				studyinfoBt.setSelected(false);
				unfinishcourseBt.setSelected(true);
				finishcourseBt.setSelected(false);
				myCourseType = GobalConstants.MyCourseType.unfinish;
				refresh(myCourseType);
			}
		});
		finishcourseBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				studyinfoBt.setSelected(false);
				unfinishcourseBt.setSelected(false);
				finishcourseBt.setSelected(true);
				myCourseType = GobalConstants.MyCourseType.finish;
				refresh(myCourseType);
			}
		});
		mDownloadmanager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).onclikDown();
			}
		});
		
		mMyCourseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the filtered list the adapter shows, not the full course list.
				UserCourseInfo lUserCourseInfo = mUserCourseInfoList.get(position);
				((MainActivity)getActivity()).setUserCourseInfo(lUserCourseInfo);
				((MainActivity)getActivity()).toPlayPage();
			}
		});
		if (NetworkStatus.getNetWorkStatus(getActivity()) > 0) {
			// The stored user mail is sent as the user id.
			new GetUserCosureInfoThread(LightDBHelper.getUserMail(getActivity())).start();
		} else {
			progress.dismiss();
			Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.mycoursefragment, container, false);
		return contentView;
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
	
	// type 0: all courses, 1: unfinished (progress below 100), 2: finished (progress 100)
	private void refresh(byte type) {
		// Rebuilt from mALLUserCourseInfo on each call, so a tab switch needs no new fetch.
		mUserCourseInfoList.clear();
		for (int i = 0; i < mALLUserCourseInfo.size(); i++) {
			UserCourseInfo lUserCourseInfo = mALLUserCourseInfo.get(i);
			if (type == GobalConstants.MyCourseType.all) {
				mUserCourseInfoList.add(lUserCourseInfo);
			} else if (type == GobalConstants.MyCourseType.unfinish) {
				// A "%" suffix, as in "45%", is dropped before parsing. Float.valueOf throws
				// NumberFormatException on other non-numeric text and NullPointerException on
				// null. A value such as "99.5" counts as unfinished.
				if (Float.valueOf(lUserCourseInfo.getCurrentProgress().replace("%", "")) < 100) {
					mUserCourseInfoList.add(lUserCourseInfo);
				}
			} else if (type == GobalConstants.MyCourseType.finish) {
				// Only a value equal to 100, such as "100" or "100%", counts as finished; a value
				// such as "120" passes neither this test nor the unfinished one and appears only
				// under all.
				if (Float.valueOf(lUserCourseInfo.getCurrentProgress().replace("%", "")) == 100) {
					mUserCourseInfoList.add(lUserCourseInfo);
				}
			}
		}
		// An empty tab hides the list instead of showing it with no rows.
		if (mUserCourseInfoList.size() > 0) {
			mMyCourseListView.setVisibility(View.VISIBLE);
		} else {
			mMyCourseListView.setVisibility(View.GONE);
		}
		
		mMyCourseAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Fetches the user's courses once; on a null or empty result the full list keeps whatever it
	 * held before.
	 */
	class GetUserCosureInfoThread extends Thread {
		
		private Handler handler;
		
		private String userid;
		
		public GetUserCosureInfoThread(String userid) {
			// new Handler() binds to the Looper of the building thread; initdata builds this from
			// onActivityCreated on the UI thread, so the posted refresh runs there.
			handler = new Handler();
			this.userid = userid;
		}
		
		@Override
		public void run() {
			
			List<UserCourseInfo> lUserCourseInfoList = new GetUserCosureInfo(userid, "").connect();
			if (lUserCourseInfoList != null && lUserCourseInfoList.size() > 0) {
				mALLUserCourseInfo.clear();
				mALLUserCourseInfo.addAll(lUserCourseInfoList);
				progress.dismiss();
			} else {
				progress.dismiss();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// With no courses refresh is skipped, so the list stays hidden as initdata
					// left it.
					if (mALLUserCourseInfo != null && mALLUserCourseInfo.size() > 0) {
						refresh(myCourseType);
					}
				}
			});
		}
	}
}
