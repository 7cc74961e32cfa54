/*
 * Lists downloaded course paths and starts video playback when a row is tapped. On a tap,
 * find_MaxID is queried with the row's course id and the user mail from LightDBHelper. If the
 * result has no user id, a new record starting at time node "000000" is added and read back
 * through find_Id_Name. The record found is turned by getIntent into extras for
 * VideoPlayerActivity. After each tap, when a network is present, a background thread walks all
 * saved records and calls GetUserCosureInfo.connect for each one belonging to that user. The
 * pathInfoDao field is replaced with a new PathInfoDao in getView, the click handler, getIntent
 * and the thread.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.VideoPlayerActivity;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.io.Serializable;
import java.util.List;

public class PlayCourseAdapter extends BaseAdapter
{
	private List<PathInfo> mDownloadList;
	private PathInfoDao pathInfoDao;

	private Context mContext;

	public PlayCourseAdapter(List<PathInfo> pDownloadList, Context pContext)
	{
		mDownloadList = pDownloadList;
		mContext = pContext;
	}

	@Override
	public int getCount()
	{
		return mDownloadList.size();
	}

	@Override
	public Object getItem(int pPosition)
	{
		return mDownloadList.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition)
	{
		return pPosition;
	}

	@Override
	public View getView(int pPosition, View pConvertView, ViewGroup pParent)
	{
		final PathInfo pathInfo = mDownloadList.get(pPosition);
		HolderView lHolderView;
		// Every call inflates a fresh row and ignores pConvertView, so rows are never recycled and
		// the holder is not kept as a tag.
		pConvertView = LayoutInflater.from(mContext).inflate(R.layout.playcourseadapter, null);
		lHolderView = new HolderView();
		lHolderView.setPlaytitle((TextView) pConvertView.findViewById(R.id.playTitle));
		lHolderView.setPlayLayout((RelativeLayout) pConvertView.findViewById(R.id.playlayout));
		lHolderView.getPlaytitle().setText(pathInfo.getCourseName());
		pathInfoDao = new PathInfoDao(mContext);
		lHolderView.getPlayLayout().setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				pathInfoDao = new PathInfoDao(mContext);
				PathInfo pathInfo1 = pathInfoDao.find_MaxID(pathInfo.getCourseId(), LightDBHelper.getUserMail(mContext));
				// The result is read without a null check; a null or empty user id on it is taken
				// as no saved record for this course and user.
				if (pathInfo1.getUserId() == null || pathInfo1.getUserId().equals(""))
				{
					PathInfo newPathInfo = new PathInfo();
					newPathInfo.setCourseId(pathInfo.getCourseId());
					newPathInfo.setCourseName(pathInfo.getCourseName());
					newPathInfo.setPathName(pathInfo.getPathName());
					newPathInfo.setTimeNode("000000");
					newPathInfo.setUserId(LightDBHelper.getUserMail(mContext));
					pathInfoDao.addPathInfo(newPathInfo);
					// The new record is looked up by the row's course id. A lookup that gives no
					// positive id opens nothing.
					newPathInfo = pathInfoDao.find_Id_Name(pathInfo.getCourseId(), LightDBHelper.getUserMail(mContext));
					if (newPathInfo.getId() > 0)
					{
						getIntent(newPathInfo);
					}
				}
				else
				{
					getIntent(pathInfo1);

				}
				// The sync thread starts after the player is launched, and only when the network
				// status is above zero.
				if (NetworkStatus.getNetWorkStatus(mContext) > 0)
				{
					new addUserCouserInfo().start();
				}

			}
		});
		return pConvertView;
	}

	private Intent getIntent(PathInfo pathInfo)
	{
		pathInfoDao = new PathInfoDao(mContext);
		Intent intent = new Intent();
		intent.putExtra("id", pathInfo.getId() + "");
		intent.putExtra("courseId", pathInfo.getCourseId());
		intent.putExtra("courseName", pathInfo.getCourseName());
		intent.putExtra("username", pathInfo.getUserId());
		// State 1 sends a time node of "0" whatever is saved; any other state sends the saved time
		// node, and the state goes out as the text "1" or "0".
		if (pathInfo.getState() == 1)
		{
			intent.putExtra("timeNode","0");
			intent.putExtra("state", "1");
		}
		else
		{
			intent.putExtra("state", "0");
			intent.putExtra("timeNode", pathInfo.getTimeNode());
		}
		intent.putExtra("pathName", pathInfo.getPathName());
		intent.setClass(mContext, VideoPlayerActivity.class);
		// The activity is started here, so callers need not use the returned intent.
		mContext.startActivity(intent);
		return intent;
	}

	class HolderView implements Serializable
	{
		private static final long serialVersionUID = 8202294968497901240L;
		private TextView playtitle;
		private RelativeLayout playLayout;

		public RelativeLayout getPlayLayout()
		{
			return playLayout;
		}

		public void setPlayLayout(RelativeLayout pPlayLayout)
		{
			playLayout = pPlayLayout;
		}

		public TextView getPlaytitle()
		{
			return playtitle;
		}

		public void setPlaytitle(TextView pPlaytitle)
		{
			playtitle = pPlaytitle;
		}

	}

	class addUserCouserInfo extends Thread
	{
		@Override
		public void run()
		{
			pathInfoDao = new PathInfoDao(mContext);
			List<PathInfo> l = pathInfoDao.listPathInfo();
			for (int i = 0; i < l.size(); i++)
			{
				// Each record's user id is compared with the signed-in user's mail, so connect
				// runs once per matching record.
				if (l.get(i).getUserId().equals(LightDBHelper.getUserMail(mContext)))
				{
					GetUserCosureInfo info = new GetUserCosureInfo(LightDBHelper.getUserMail(mContext), l.get(i).getCourseId());
					info.connect();
				}
			}
			super.run();
		}
	}
}
