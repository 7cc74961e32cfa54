/*
 * Runs a settings menu screen whose rows either open an app or a web page, or swap a sub-page into
 * one shared container under a common header with a title, a back button and a save button. Each
 * sub-page builder inflates a fresh layout and, where server data is needed, starts a worker
 * Thread subclass. Each of those threads builds its Handler when it is constructed and posts its
 * result back, where the result fills a rank list, a profile view, a version dialog or a password
 * toast. Shared state ties this together: currentType decides what back and save do, and each rank
 * list and adapter must exist before the thread that fills it runs. initdata looks its views up
 * through the activity, so it runs from onActivityCreated, once the fragment's view exists.
 */
package cc.jalnotra.jy365.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.activity.HtmlActivity;
import cc.jalnotra.jy365.activity.MainActivity;
import cc.jalnotra.jy365.adapter.CourserankAdapter;
import cc.jalnotra.jy365.adapter.CoursewareRankAdapter;
import cc.jalnotra.jy365.adapter.ScoreRankAdapter;
import cc.jalnotra.jy365.adapter.StocksrankAdapter;
import cc.jalnotra.jy365.adapter.StudyRankAdapter;
import cc.jalnotra.jy365.appinterface.CheckVersion;
import cc.jalnotra.jy365.appinterface.GetProfileInfo;
import cc.jalnotra.jy365.appinterface.GetRankInfoList;
import cc.jalnotra.jy365.appinterface.SetUserPassword;
import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.data.RankInfo;
import cc.jalnotra.jy365.data.User;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.UserDao;
import cc.jalnotra.jy365.handler.DownloadThread;
import cc.jalnotra.jy365.handler.NotifyHandler;
import cc.jalnotra.jy365.handler.NotifyThread;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.GobalConstants;
import cc.jalnotra.jy365.util.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * All views are looked up in initdata, and every sub-page replaces whatever the shared container
 * held before it.
 */
public class MoreFragment extends Fragment
{

    /**
     * mBiglayout holds the menu of rows and mSmalllayout is the single container for whichever
     * sub-page is open. The other layouts are menu rows that get their click listeners in
     * initdata.
     */
    private RelativeLayout mBiglayout, mSmalllayout, mCourserankLayout,
            mUpgradelayoutLayout, mStudyRankLayout, mScoreRankLayout,
            mCoursewareRankLayout, mSettingLayout, mProfileInfoLayout,
            mAboutlayout, mChongqingDownLayout, mTrafficDownLayout,
            mHelplayout, mStocksranklayout;
    /**
     * Tapping it asks the host MainActivity to switch to its download tab.
     */
    private Button downlayout;
    /**
     * Header buttons shared by every sub-page. Back shows while any sub-page is open, and save
     * shows only on the password pane.
     */
    private Button mSaveBt, mBackBt;
    private TextView mTitleTv;
    private ListView mScoreRankListView;
    /**
     * Backing lists for the five rank pages. Each page builder assigns a new empty list, and the
     * fetch thread fills it later on the main thread.
     */
    private List<RankInfo> mScoreRankList, mStudyRankList,
            mCoursewareRankList, mCourserankList, mStocksrankList;
    private ListView mStudyRankListView;
    private ListView mCoursewareRankListView, mCourserankListView,
            mStocksranklayoutListView;
    /**
     * Each adapter is rebuilt with its list whenever its rank page opens, and
     * GetRankInfoListThread notifies it after filling the list.
     */
    private StudyRankAdapter mStudyRankAdapter;
    private CoursewareRankAdapter mCoursewareRankAdapter;
    private CourserankAdapter mCourserankAdapter;
    private StocksrankAdapter stocksrankAdapter;

    private ScoreRankAdapter mScoreRankAdapter;
    /**
     * Read by the back and save listeners, and set to 2 only by the password row on the profile
     * setting page.
     */
    private int currentType = 0;// 0 设置，2 修改密码
    private EditText mSurePwEt, mPwEt;
    /**
     * These are assigned only in getProfileSettingLayout, so they stay null until that page has
     * been opened once.
     */
    RelativeLayout mOperateLayout, mPwSettingLayout;

    /**
     * Holds the last result of checkPackageManager. Each call overwrites it, and it is null when
     * the package was not found.
     */
    private PackageInfo packageInfo;
    /**
     * Created only after a successful password change, to write the new password into the local
     * user table.
     */
    private UserDao userDao;

    /**
     * Uses getActivity().findViewById for every view, so the fragment's view must already be
     * inside the activity when this runs. After the lookups it wires one listener to each menu row
     * and to the two header buttons.
     */
    private void initdata()
    {
        mCourserankLayout = (RelativeLayout) getActivity().findViewById(
                R.id.courselayout);
        mProfileInfoLayout = (RelativeLayout) getActivity().findViewById(
                R.id.profileinfolayout);
        mBiglayout = (RelativeLayout) getActivity()
                .findViewById(R.id.big_layout);
        mSmalllayout = (RelativeLayout) getActivity().findViewById(
                R.id.small_layout);
        mSettingLayout = (RelativeLayout) getActivity().findViewById(
                R.id.settinglayout);
        mHelplayout = (RelativeLayout) getActivity().findViewById(
                R.id.helplayout);
        mUpgradelayoutLayout = (RelativeLayout) getActivity().findViewById(
                R.id.upgradelayout);
        downlayout = (Button) getActivity().findViewById(R.id.downlayout);
        mScoreRankLayout = (RelativeLayout) getActivity().findViewById(
                R.id.scorelayout);
        mStudyRankLayout = (RelativeLayout) getActivity().findViewById(
                R.id.studylayout);
        mCoursewareRankLayout = (RelativeLayout) getActivity().findViewById(
                R.id.coursewarelayout);
        mStocksranklayout = (RelativeLayout) getActivity().findViewById(
                R.id.stocksranklayout);
        mChongqingDownLayout = (RelativeLayout) getActivity().findViewById(
                R.id.chongqingdownlayout);
        mTrafficDownLayout = (RelativeLayout) getActivity().findViewById(
                R.id.trafficdownlayout);

        mAboutlayout = (RelativeLayout) getActivity().findViewById(
                R.id.aboutlayout);
        mBackBt = (Button) getActivity().findViewById(R.id.moreback_bt);
        mSaveBt = (Button) getActivity().findViewById(R.id.moresave_bt);
        mTitleTv = (TextView) getActivity().findViewById(R.id.title_tv);
        // The cast ties this fragment to a MainActivity host; any other host would fail here on
        // the first tap.
        downlayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((MainActivity) getActivity()).goDownloadTab();
            }
        });
        // Checks the network before building the page, because the page starts its fetch at once.
        // Offline, only a toast shows and the menu stays visible.
        mCourserankLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    mBackBt.setVisibility(View.VISIBLE);
                    mSaveBt.setVisibility(View.GONE);
                    mBiglayout.setVisibility(View.GONE);
                    mSmalllayout.setVisibility(View.VISIBLE);
                    mTitleTv.setText(getString(R.string.courserank));
                    // Clears the previously opened sub-page, so the container holds exactly one
                    // page at a time.
                    mSmalllayout.removeAllViewsInLayout();
                    mSmalllayout.addView(getCourserankLayout());
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The version check runs off the main thread; CheckVersionThread later posts either a
        // dialog or a toast back.
        mUpgradelayoutLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    new CheckVersionThread().start();
                }
                else
                {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens a fixed help page in HtmlActivity, which receives the page address through the
        // "url" extra.
        mHelplayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    Intent lInent = new Intent(getActivity(),
                            HtmlActivity.class);
                    lInent.putExtra("url", "http://help.example:8080/update/android/help/help.html");
                    getActivity().startActivity(lInent);
                }
                else
                {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // If the package is installed the app is launched; otherwise a download address is handed
        // to whatever activity handles ACTION_VIEW.
        mChongqingDownLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    String infos = "cn.ffcs.wisdom.city.cq";
                    // A null result means PackageManager did not find the package, which sends
                    // control to the browser branch.
                    PackageInfo packageInfos = checkPackageManager(infos);
                    if (packageInfos == null)
                    {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri
                                .parse("http://153.cn/i/?vt=cq");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    else if (packageInfos != null)
                    {
                        startAppByPackageName(infos);
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Makes the same installed-or-download choice as the row above, for a second package with
        // its own download address.
        mTrafficDownLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    String infos = "road.newcellcom.cq.ui";
                    PackageInfo packageInfos = checkPackageManager(infos);
                    if (packageInfos == null)
                    {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri
                                .parse("http://203.0.113.10/TrafficeViewCQ.apk");
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                    else if (packageInfos != null)
                    {
                        startAppByPackageName(infos);
                    }
                }
                else
                {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Needs no network because the settings page itself makes no request. currentType stays 0
        // until the password row inside the page is tapped.
        mSettingLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {// profilesettinglayout

                mBackBt.setVisibility(View.VISIBLE);
                mSaveBt.setVisibility(View.GONE);
                mBiglayout.setVisibility(View.GONE);
                mSmalllayout.setVisibility(View.VISIBLE);
                mTitleTv.setText(getString(R.string.profilesetting));
                mSmalllayout.removeAllViewsInLayout();
                mSmalllayout.addView(getProfileSettingLayout());

            }
        });
        // Skips any check here because getProfileInfoLayout checks the network itself. Offline, it
        // still shows the empty page along with a toast.
        mProfileInfoLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                mBackBt.setVisibility(View.VISIBLE);
                mSaveBt.setVisibility(View.GONE);
                mBiglayout.setVisibility(View.GONE);
                mSmalllayout.setVisibility(View.VISIBLE);
                mTitleTv.setText(getString(R.string.profileinfo));
                mSmalllayout.removeAllViewsInLayout();
                mSmalllayout.addView(getProfileInfoLayout());

            }
        });
        // The about page is static layout content and starts no thread.
        mAboutlayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mBackBt.setVisibility(View.VISIBLE);
                mSaveBt.setVisibility(View.GONE);
                mBiglayout.setVisibility(View.GONE);
                mSmalllayout.setVisibility(View.VISIBLE);
                mTitleTv.setText(getString(R.string.aboutus));
                mSmalllayout.removeAllViewsInLayout();
                mSmalllayout.addView(getAboutUsLayout());
            }
        });

        // Opens the score rank page, which fetches 20 entries; the header and container steps
        // match the other rank rows.
        mScoreRankLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    mBackBt.setVisibility(View.VISIBLE);
                    mSaveBt.setVisibility(View.GONE);
                    mBiglayout.setVisibility(View.GONE);
                    mSmalllayout.setVisibility(View.VISIBLE);
                    mTitleTv.setText(getString(R.string.scorerank));
                    mSmalllayout.removeAllViewsInLayout();
                    mSmalllayout.addView(getScoreRankLayout());
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Opens the study rank page under the same network rule as the other rank rows.
        mStudyRankLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    mBackBt.setVisibility(View.VISIBLE);
                    mSaveBt.setVisibility(View.GONE);
                    mBiglayout.setVisibility(View.GONE);
                    mSmalllayout.setVisibility(View.VISIBLE);
                    mTitleTv.setText(getString(R.string.studyrank));
                    mSmalllayout.removeAllViewsInLayout();
                    mSmalllayout.addView(getStudyRankLayout());
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Opens the courseware rank page under the same network rule as the other rank rows.
        mCoursewareRankLayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    mBackBt.setVisibility(View.VISIBLE);
                    mSaveBt.setVisibility(View.GONE);
                    mBiglayout.setVisibility(View.GONE);
                    mSmalllayout.setVisibility(View.VISIBLE);
                    mTitleTv.setText(getString(R.string.coursewarerank));
                    mSmalllayout.removeAllViewsInLayout();
                    mSmalllayout.addView(getCoursewareRankLayout());
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Opens the stocks rank page under the same network rule as the other rank rows.
        mStocksranklayout.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
                {
                    mBackBt.setVisibility(View.VISIBLE);
                    mSaveBt.setVisibility(View.GONE);
                    mBiglayout.setVisibility(View.GONE);
                    mSmalllayout.setVisibility(View.VISIBLE);
                    mTitleTv.setText(getString(R.string.stocksrank));
                    mSmalllayout.removeAllViewsInLayout();
                    mSmalllayout.addView(getStocksranklayout());
                }
                else
                {
                    Toast.makeText(getActivity(), getString(R.string.no_network),
                            Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Back works on two levels. For example, going menu, then profile settings, then password
        // sets currentType to 2. The first back returns to the settings pane and sets it to 0, and
        // the second back returns to the menu.
        mBackBt.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentType == 0)
                {
                    // The old sub-page stays inside the hidden container until the next row tap
                    // replaces it.
                    mBackBt.setVisibility(View.GONE);
                    mSaveBt.setVisibility(View.GONE);
                    mBiglayout.setVisibility(View.VISIBLE);
                    mSmalllayout.setVisibility(View.GONE);
                    mTitleTv.setText(getString(R.string.setting));
                }
                else
                {
                    // mOperateLayout and mPwSettingLayout are set here, because currentType only
                    // becomes 2 from the password row inside that page.
                    mOperateLayout.setVisibility(View.VISIBLE);
                    mPwSettingLayout.setVisibility(View.GONE);
                    mBackBt.setVisibility(View.VISIBLE);
                    mSaveBt.setVisibility(View.GONE);
                    mBiglayout.setVisibility(View.GONE);
                    mSmalllayout.setVisibility(View.VISIBLE);
                    mTitleTv.setText(getString(R.string.profilesetting));
                    currentType = 0;

                }

            }
        });
        // Save acts only when currentType is 2; in any other state the tap does nothing.
        mSaveBt.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (currentType == 2)
                {
                    // The check uses the opposite test to the menu rows: a status below 1 means
                    // offline.
                    if (NetworkStatus.getNetWorkStatus(getActivity()) < 1)
                    {
                        Toast.makeText(getActivity(),
                                getString(R.string.no_network), Toast.LENGTH_SHORT)
                                .show();
                    }
                    else if ((mPwEt.getText() == null || mPwEt.getText()
                            .toString().equals(""))
                            || (mSurePwEt.getText() == null || mSurePwEt
                            .getText().toString().equals(""))
                            || !mSurePwEt.getText().toString()
                            .equals(mPwEt.getText().toString()))
                    {
                        // Rejects input when either field is empty or the two differ. For example,
                        // "abc" and "abc" pass, while "abc" and "abd", or two empty fields, get
                        // this toast.
                        Toast.makeText(getActivity(), "两次密码不一致或密码为空",
                                Toast.LENGTH_SHORT).show();

                    }
                    else
                    {
                        // Sends the confirmation text, which equals the first field after the
                        // check above. The save button is passed in so the thread can block repeat
                        // taps while the request runs.
                        new UpdatePassworeThread(mSurePwEt.getText().toString(),
                                mSaveBt).start();
                    }
                }
            }
        });

    }

    /**
     * Each opening inflates a fresh copy and stores its two panes and both password fields in
     * fields. The back and save listeners use those fields to switch panes and read the input.
     */
    private View getProfileSettingLayout()
    {
        View settingLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.profilesettinglayout, null);
        mOperateLayout = (RelativeLayout) settingLayout.findViewById(R.id.operate_layout);
        mPwSettingLayout = (RelativeLayout) settingLayout.findViewById(R.id.pwsetting_layout);
        RelativeLayout lPwLayout = (RelativeLayout) settingLayout.findViewById(R.id.pw_layout);
        mPwEt = (EditText) settingLayout.findViewById(R.id.pw_et);
        mSurePwEt = (EditText) settingLayout.findViewById(R.id.surepw_et);
        // Switches into password mode: the operate pane hides, the password pane and save button
        // show, and currentType becomes 2 for the back and save listeners.
        lPwLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                currentType = 2;
                mTitleTv.setText(getString(R.string.pwsetting));
                mSaveBt.setVisibility(View.VISIBLE);
                mOperateLayout.setVisibility(View.GONE);
                mPwSettingLayout.setVisibility(View.VISIBLE);
            }
        });
        return settingLayout;
    }

    /**
     * 个人信息
     */
    private View getProfileInfoLayout()
    {
        // Returns the inflated view at once, before any data arrives. GetProfileInfoThread fills
        // its text views later, so the page first appears blank.
        View prfileinfoLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.profileinfolayout, null);

        if (NetworkStatus.getNetWorkStatus(getActivity()) > 0)
        {
            new GetProfileInfoThread(prfileinfoLayout).start();
        }
        else
        {
            Toast.makeText(getActivity(), getActivity().getString(R.string.no_network),
                    Toast.LENGTH_SHORT).show();
        }
        return prfileinfoLayout;
    }

    private View getAboutUsLayout()
    {
        // Plain inflation with no data loading, so no network check is needed.
        View aboutusLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.connectionuslayout, null);
        return aboutusLayout;
    }

    /**
     * The order matters: the list and adapter are created before the thread starts, because the
     * thread's posted runnable clears and fills mScoreRankList and notifies mScoreRankAdapter. The
     * 20 is passed on as the thread's totalCount.
     */
    private View getScoreRankLayout()
    {
        View scorerankLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.scoreranklayout, null);
        mScoreRankList = new ArrayList<RankInfo>();
        mScoreRankListView = (ListView) scorerankLayout
                .findViewById(R.id.scoreranklistview);
        mScoreRankAdapter = new ScoreRankAdapter(mScoreRankList, getActivity());
        mScoreRankListView.setAdapter(mScoreRankAdapter);
        new GetRankInfoListThread(GobalConstants.Ranktype.scorerank, 20).start();
        return scorerankLayout;
    }

    /**
     * Follows the same list, adapter, then thread order as the score page, keyed by the studyrank
     * constant.
     */
    private View getStudyRankLayout()
    {
        View studyrankLayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.studyranklayout, null);
        mStudyRankList = new ArrayList<RankInfo>();
        mStudyRankListView = (ListView) studyrankLayout
                .findViewById(R.id.studylistview);
        mStudyRankAdapter = new StudyRankAdapter(mStudyRankList, getActivity());
        mStudyRankListView.setAdapter(mStudyRankAdapter);
        new GetRankInfoListThread(GobalConstants.Ranktype.studyrank, 20).start();
        return studyrankLayout;
    }

    /**
     * Follows the same order as the score page, keyed by Ranktype.Course.
     */
    private View getCourserankLayout()
    {
        View courseranklayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.courseranklayout, null);
        mCourserankList = new ArrayList<RankInfo>();
        mCourserankListView = (ListView) courseranklayout
                .findViewById(R.id.courserlistview);
        mCourserankAdapter = new CourserankAdapter(mCourserankList,
                getActivity());
        mCourserankListView.setAdapter(mCourserankAdapter);
        new GetRankInfoListThread(GobalConstants.Ranktype.Course, 20).start();
        return courseranklayout;
    }

    /**
     * Follows the same order as the score page, keyed by Ranktype.Stocks, with stocksrankAdapter
     * as its adapter.
     */
    private View getStocksranklayout()
    {
        View stocksranklayout = LayoutInflater.from(getActivity()).inflate(
                R.layout.stocksranklayout, null);
        mStocksrankList = new ArrayList<RankInfo>();
        mStocksranklayoutListView = (ListView) stocksranklayout
                .findViewById(R.id.studylistview);
        stocksrankAdapter = new StocksrankAdapter(mStocksrankList, getActivity());
        mStocksranklayoutListView.setAdapter(stocksrankAdapter);
        new GetRankInfoListThread(GobalConstants.Ranktype.Stocks, 20).start();
        return stocksranklayout;
    }

    /**
     * Follows the same order as the score page, keyed by the coursewarerank constant.
     */
    private View getCoursewareRankLayout()
    {
        View coursewarerankLayout = LayoutInflater.from(getActivity())
                .inflate(R.layout.coursewareranklayout, null);
        mCoursewareRankList = new ArrayList<RankInfo>();
        mCoursewareRankListView = (ListView) coursewarerankLayout
                .findViewById(R.id.coursewarelistview);
        mCoursewareRankAdapter = new CoursewareRankAdapter(mCoursewareRankList,
                getActivity());
        mCoursewareRankListView.setAdapter(mCoursewareRankAdapter);
        new GetRankInfoListThread(GobalConstants.Ranktype.coursewarerank, 20).start();
        return coursewarerankLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Passing false leaves attaching to the container, which adds the returned view itself.
        return inflater.inflate(R.layout.morefragment, container, false);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Calls initdata here rather than in onCreateView, because the view lookups go through the
     * activity and onCreateView has already returned by now.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        initdata();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * Returns the installed package's info. When PackageManager throws NameNotFoundException the
     * result is null and the exception is printed, and either result is also kept in packageInfo.
     */
    private PackageInfo checkPackageManager(String packages)
    {
        try
        {
            packageInfo = getActivity().getPackageManager().getPackageInfo(
                    packages, 0);
        }
        catch (NameNotFoundException e)
        {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 根据包名启动app
     *
     * @param packageName 包名
     */
    private void startAppByPackageName(String packageName)
    {
        // 通过包名获取目标APP的包信息
        PackageInfo pi = null;
        try
        {
            // The callers reach this method only after checkPackageManager returned non-null, so
            // the package was found moments before.
            pi = getActivity().getPackageManager().getPackageInfo(packageName, 0);
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
        // Restricting a MAIN plus LAUNCHER query to one package yields that app's launchable entry
        // activities.
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        // 只需查询到MAIN、LAUNCHER的Activity
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(pi.packageName);
        // 通过包管理器查询该APP的所有Activity
        List<ResolveInfo> apps = getActivity().getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Takes the first match, so when an app has several launcher activities, the order from
        // queryIntentActivities decides which one starts.
        ResolveInfo ri = apps.iterator().next();
        if (ri != null)
        {
            String packageName1 = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            // The explicit ComponentName, built from the match's package and class name, starts
            // exactly that activity.
            ComponentName cn = new ComponentName(packageName1, className);
            intent2.setComponent(cn);
            // 执行启动
            startActivity(intent2);
        }
    }

    /**
     * 检查版本更新
     */
    class CheckVersionThread extends Thread
    {
        /**
         * Constructed in a field initializer, so the Handler binds to the thread that creates this
         * object, which is the click listener's main thread. That is why posted runnables may
         * touch views and dialogs.
         */
        private Handler handler = new Handler();
        String result, version, url;

        public CheckVersionThread()
        {
        }

        @Override
        public void run()
        {

            // Expects text of the form version;url. A null or empty result leaves both version and
            // url null.
            result = new CheckVersion().connect();
            if (result != null && !result.equals(""))
            {
                // For example, "3.2;X" splits into version "3.2" at index 0 and the download
                // address "X" at index 1.
                String[] versionAndUrl = result.split(";");
                version = versionAndUrl[0];
                url = versionAndUrl[1];
            }

            handler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    String versionName = null;
                    try
                    {
                        // getActivity() returns null once the fragment is detached, which leaves
                        // versionName null.
                        if (getActivity() != null)
                        {
                            versionName = getActivity().getPackageManager()
                                    .getPackageInfo(
                                            getActivity().getPackageName(), 0).versionName;
                        }
                    }
                    catch (NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    // String compareTo works character by character. For example, a server "2.1"
                    // against an installed "2.0" gives a positive result and shows the dialog,
                    // while "2.0" against "2.0" gives 0 and the up-to-date toast.
                    if (version != null && versionName != null
                            && version.compareTo(versionName) > 0)
                    {
                        final AlertDialog alertDialog2 = new AlertDialog.Builder(getActivity()).create();
                        alertDialog2.setTitle(getString(R.string.version_release));
                        alertDialog2.setMessage("当前最新版本为" + version + "是否更新?");
                        alertDialog2.setButton(getString(R.string.update_now), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Disables the upgrade row so that a second tap cannot start
                                // another download; nothing in this file enables it again.
                                mUpgradelayoutLayout.setEnabled(false);
                                NotifyHandler lNotifyHandler = new NotifyHandler(
                                        getActivity());
                                // Sends START before either thread begins. The download thread and
                                // the notification thread share the same NotifyHandler.
                                FileHelper.sendMsg(NotifyHandler.START, lNotifyHandler);
                                new DownloadThread(getActivity(),
                                        lNotifyHandler, url).start();
                                new NotifyThread(getActivity(), lNotifyHandler)
                                        .start();
                                alertDialog2.cancel();
                            }
                        });
                        alertDialog2.setButton2(getString(R.string.remind_me_later), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which)
                            {
                                alertDialog2.cancel();
                            }
                        });
                        alertDialog2.show();
                    }
                    else if (version == null)
                    {
                        Toast.makeText(getActivity(), "检查更新失败，请稍后再试！",
                                Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "当前已是最新版本",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * 获得个人信息
     */
    class GetProfileInfoThread extends Thread
    {
        /**
         * Bound to the main thread the same way as in CheckVersionThread, because the click
         * listener constructs this thread.
         */
        private Handler handler = new Handler();
        private Profile profile;
        private View view;

        public GetProfileInfoThread(View view)
        {
            // Keeps the page that getProfileInfoLayout inflated, so the posted runnable can fill
            // that exact page's text views.
            this.view = view;
        }

        @Override
        public void run()
        {
            // Sends the stored mail and password from LightDBHelper, and the request blocks this
            // worker thread, not the UI.
            profile = new GetProfileInfo(
                    LightDBHelper.getUserMail(getActivity()),
                    LightDBHelper.getUsePassword(getActivity())).connect();
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // A null profile leaves the page's text views empty and shows no message.
                    if (profile != null)
                    {
                        TextView pfusername_tv = (TextView) view
                                .findViewById(R.id.pfusername_tv);
                        TextView pfunit_tv = (TextView) view
                                .findViewById(R.id.pfunit_tv);
                        TextView pfjob_tv = (TextView) view
                                .findViewById(R.id.pfjob_tv);
                        TextView pfapplytotalscore_tv = (TextView) view
                                .findViewById(R.id.pfapplytotalscore_tv);
                        TextView pfapplymustscore_tv = (TextView) view
                                .findViewById(R.id.pfapplymustscore_tv);
                        TextView pfhadtotalscore_tv = (TextView) view
                                .findViewById(R.id.pfhadtotalscore_tv);
                        TextView pfhadchoosescore_tv = (TextView) view
                                .findViewById(R.id.pfhadchoosescore_tv);
                        TextView pfhadmustscore_tv = (TextView) view
                                .findViewById(R.id.pfhadmustscore_tv);
                        TextView pfchoosecoursecount_tv = (TextView) view
                                .findViewById(R.id.pfchoosecoursecount_tv);
                        TextView pfscorerank_tv = (TextView) view
                                .findViewById(R.id.pfscorerank_tv);
                        pfusername_tv.setText(profile.getUsername());
                        pfunit_tv.setText(profile.getUsergroup());
                        pfjob_tv.setText(profile.getUserZW());
                        pfapplytotalscore_tv.setText(profile.getNeedCredit());
                        pfapplymustscore_tv.setText(profile
                                .getNeedRequiredCredit());
                        pfhadtotalscore_tv.setText(profile.getTotalCredit());
                        pfhadchoosescore_tv.setText(profile
                                .getElectiveCredit());
                        pfhadmustscore_tv
                                .setText(profile.getRequiredCredit());
                        pfchoosecoursecount_tv.setText(profile.getLearncount());
                        pfscorerank_tv.setText(profile.getScoreRank());
                        // Requests a redraw of the page after its ten text fields were set.
                        view.invalidate();
                    }
                }
            });
        }
    }

    /**
     * 获得排名信息
     */
    class GetRankInfoListThread extends Thread
    {
        /**
         * Bound to the main thread, since every page builder constructs this thread from a click
         * on the main thread.
         */
        private Handler handler = new Handler();
        private int ranktype;
        private int totalCount;

        /**
         * ranktype must be one of the five GobalConstants.Ranktype values matched in the runnable,
         * or the result is dropped. totalCount goes unchanged into GetRankInfoList.
         */
        public GetRankInfoListThread(int ranktype, int totalCount)
        {
            this.ranktype = ranktype;
            this.totalCount = totalCount;
        }

        @Override
        public void run()
        {
            // The ranktype is sent as its decimal string, for example 3 becomes "3".
            final List<RankInfo> lRankInfoList = new GetRankInfoList(
                    String.valueOf(ranktype), totalCount).connect();
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // 在主线程更新列表，随后通知适配器
                    if (lRankInfoList != null && lRankInfoList.size() > 0)
                    {
                        if (ranktype == GobalConstants.Ranktype.scorerank)
                        {
                            mScoreRankList.clear();
                            mScoreRankList.addAll(lRankInfoList);
                        }
                        else if (ranktype == GobalConstants.Ranktype.studyrank)
                        {
                            mStudyRankList.clear();
                            mStudyRankList.addAll(lRankInfoList);
                        }
                        else if (ranktype == GobalConstants.Ranktype.coursewarerank)
                        {
                            mCoursewareRankList.clear();
                            mCoursewareRankList.addAll(lRankInfoList);
                        }
                        else if (ranktype == GobalConstants.Ranktype.Course)
                        {
                            mCourserankList.clear();
                            mCourserankList.addAll(lRankInfoList);
                        }
                        else if (ranktype == GobalConstants.Ranktype.Stocks)
                        {
                            mStocksrankList.clear();
                            mStocksrankList.addAll(lRankInfoList);
                        }
                    }
                    // An adapter is notified only when its list holds entries, so a null or empty
                    // result leaves the page empty without a message.
                    if (ranktype == GobalConstants.Ranktype.scorerank)
                    {
                        if (mScoreRankList != null && mScoreRankList.size() > 0)
                        {
                            mScoreRankAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (ranktype == GobalConstants.Ranktype.studyrank)
                    {
                        if (mStudyRankList != null && mStudyRankList.size() > 0)
                        {
                            mStudyRankAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (ranktype == GobalConstants.Ranktype.coursewarerank)
                    {
                        if (mCoursewareRankList != null
                                && mCoursewareRankList.size() > 0)
                        {
                            mCoursewareRankAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (ranktype == GobalConstants.Ranktype.Course)
                    {
                        if (mCourserankList != null
                                && mCourserankList.size() > 0)
                        {
                            mCourserankAdapter.notifyDataSetChanged();
                        }
                    }
                    else if (ranktype == GobalConstants.Ranktype.Stocks)
                    {
                        if (mStocksrankList != null
                                && mStocksrankList.size() > 0)
                        {
                            stocksrankAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * 修改密码
     */
    class UpdatePassworeThread extends Thread
    {
        /**
         * Bound to the main thread because the save listener constructs this thread.
         */
        private Handler handler = new Handler();
        private String password;
        /**
         * Stays -1 until the request returns; only 1 counts as success below.
         */
        private int result = -1;
        Button button;

        /**
         * Runs on the main thread, so the save button becomes unclickable and selected before the
         * request starts.
         */
        public UpdatePassworeThread(String password, Button button)
        {
            this.password = password;
            this.button = button;
            this.button.setClickable(false);
            this.button.setSelected(true);
        }

        @Override
        public void run()
        {
            try
            {
                // Sends the stored mail and the new password; connect blocks this worker thread
                // until it returns.
                result = new SetUserPassword(
                        LightDBHelper.getUserMail(getActivity()), password)
                        .connect();
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // On success the new password is saved in two places. It goes into the
                        // local user table through UserDao, keyed by the stored mail, and into
                        // LightDBHelper, where later calls such as GetProfileInfoThread read it.
                        if (result == 1)
                        {
                            Toast.makeText(getActivity(), "修改成功",
                                    Toast.LENGTH_SHORT).show();
                            // 修改本地数据库中密码
                            userDao = new UserDao(getActivity());
                            User user = new User();
                            user.setUserid(LightDBHelper
                                    .getUserMail(getActivity()));
                            user.setPassword(password);
                            userDao.update(user);
                            LightDBHelper.setUserPassword(getActivity(), password);
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "修改失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Restores the button after either outcome of the request.
                        button.setClickable(true);
                        button.setSelected(false);
                    }
                });
            }
            catch (Exception e)
            {
                // An exception from the request or the post is only printed, and no toast is
                // shown.
                e.printStackTrace();
            }
        }

    }
}
