/*
 * Hosts a bottom tab bar that swaps one fragment at a time into a frame layout, plus an overlay
 * panel that shows one course's details and lets the user play or download it. Course data comes
 * from worker threads that query the server by course number, and their results return to the UI
 * thread through runOnUiThread or the activity's handler, whose message 1 rebuilds the overlay.
 * The shared field CourseNumber ties these paths together: opening, playing or downloading a
 * course sets it, onResume reloads the course while it is non-empty, and hidePlayPage clears it.
 * The download list and its adapter are created in onCreate and handed to fragments through
 * getters. At start the network state picks the first tab and a background version check may offer
 * an update, while the back key asks before quitting and reports the login as ended.
 */
package cc.jalnotra.jy365.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.handler.DownloadThread;
import cc.jalnotra.jy365.activitytemplate.BaseActivity;
import cc.jalnotra.jy365.adapter.CourseDownloadAdapter;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.CheckVersion;
import cc.jalnotra.jy365.appinterface.GetUserCosureInfo;
import cc.jalnotra.jy365.appinterface.UpdateLoginStatus;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.CourseInfo;
import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.fragment.CourseLibraryFragment;
import cc.jalnotra.jy365.fragment.DownloadFragment;
import cc.jalnotra.jy365.fragment.HomeFragment;
import cc.jalnotra.jy365.fragment.InformationFragment;
import cc.jalnotra.jy365.fragment.MoreFragment;
import cc.jalnotra.jy365.fragment.MyCourseFragment;
import cc.jalnotra.jy365.handler.NotifyHandler;
import cc.jalnotra.jy365.handler.NotifyThread;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.jy365.util.FindFile;
import cc.jalnotra.jy365.util.NetworkStatus;
import cc.jalnotra.jy365.util.RefreshManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Created lazily by ShowProgressLoading or anew on each toPlayPage call; onResume and the
     * overlay click handlers call show() on it directly, so they rely on one of those having run
     * first.
     */
    ProgressDialog cProgressDialog;
    private RelativeLayout homeLayout;
    private RelativeLayout informationLayout;
    private RelativeLayout courselibraryLayout;
    private RelativeLayout mycourseLayout;
    private RelativeLayout moreLayout;
    private RelativeLayout playCourseLayout;
    private FragmentManager mFragmentManager;
    /**
     * Every go*Tab call begins a transaction and stores it here, but it is committed only when the
     * tab actually changes.
     */
    private FragmentTransaction mFragmentTransaction;
    private ImageView mHomeIv, mInfoIv, mCourseLibraryIv, mMyCourseIv, mMoreIv,mChooseplayIv;
    /**
     * Null marks a tab as not showing: each go*Tab creates its own fragment only when its field is
     * null and nulls the other five, so clicking the tab already shown does nothing.
     */
    private HomeFragment mHomeFragment;
    private InformationFragment mInformationFragment;
    private CourseLibraryFragment mCourseLibraryFragment;
    private MyCourseFragment mMyCourseFragment;
    private MoreFragment mMoreFragment;
    private DownloadFragment mDownloadFragment;
    private CourseDownloadAdapter mCourseDownloadAdapter;
    /**
     * Holds a mix of CourseInfo and UserCourseInfo objects, which is why isDownloadExist tests
     * both types; the same list instance is given to the adapter and to RefreshManager.
     */
    private List<Object> mDownloadList;
	/**
	 * The course the overlay shows; toPlayPage binds its views only from userCourseInfo and uses
	 * courseInfo just for the local file check, and hidePlayPage nulls both.
	 */
	private UserCourseInfo userCourseInfo;
	private CourseInfo courseInfo;
	private UserAllInfoApplication userAllInfoApplication;
	private String url;
	/**
	 * Set together only through setCourseInfo; goCourseLibraryTab treats the pair 1 and 0 as
	 * close-overlay-only and resets number to 0 after every call.
	 */
	private int number = 0;
	private int numbers = 0;
    /**
     * Course number of the course being shown or played; an empty string means onResume has
     * nothing to reload, and worker threads read it rather than taking it as a parameter.
     */
    private String  CourseNumber="";
    PathInfoDao pathInfoDao = null;


	public List<Object> getmDownloadList() {
        return mDownloadList;
    }

    public void setmDownloadList(List<Object> mDownloadList) {
        this.mDownloadList = mDownloadList;
    }

    public UserCourseInfo getUserCourseInfo() {
        return userCourseInfo;
    }

    public void setUserCourseInfo(UserCourseInfo userCourseInfo) {
        this.userCourseInfo = userCourseInfo;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    /**
     * Besides the course, stores the two counters that decide whether the next goCourseLibraryTab
     * call only closes the overlay.
     */
    public void setCourseInfo(CourseInfo courseInfo, int number, int numbers) {
        this.courseInfo = courseInfo;
        this.number = number;
        this.numbers= numbers;
    }

    public HomeFragment getmHomeFragment() {
        return mHomeFragment;
    }

    public void setmHomeFragment(HomeFragment mHomeFragment) {
        this.mHomeFragment = mHomeFragment;
    }

    public InformationFragment getmInformationFragment() {
        return mInformationFragment;
    }

    public void setmInformationFragment(InformationFragment mInformationFragment) {
        this.mInformationFragment = mInformationFragment;
    }

    public CourseLibraryFragment getmCourseLibraryFragment() {
        return mCourseLibraryFragment;
    }

    public void setmCourseLibraryFragment(CourseLibraryFragment mCourseLibraryFragment) {
        this.mCourseLibraryFragment = mCourseLibraryFragment;
    }

    public MyCourseFragment getmMyCourseFragment() {
        return mMyCourseFragment;
    }

    public void setmMyCourseFragment(MyCourseFragment mMyCourseFragment) {
        this.mMyCourseFragment = mMyCourseFragment;
    }

    public MoreFragment getmMoreFragment() {
        return mMoreFragment;
    }

    public void setmMoreFragment(MoreFragment mMoreFragment) {
        this.mMoreFragment = mMoreFragment;
    }

    public CourseDownloadAdapter getmCourseDownloadAdapter() {
        return mCourseDownloadAdapter;
    }

    public void setmCourseDownloadAdapter(CourseDownloadAdapter mCourseDownloadAdapter) {
        this.mCourseDownloadAdapter = mCourseDownloadAdapter;
    }

    public DownloadFragment getmDownloadFragment() {
        return mDownloadFragment;
    }

    public void setmDownloadFragment(DownloadFragment mDownloadFragment) {
        this.mDownloadFragment = mDownloadFragment;
    }



    /**
     * After the player started by putIntent returns, CourseNumber is still set, so the course is
     * fetched again and the overlay redrawn through handler message 1; on the first resume after
     * onCreate it is empty and the not-yet-created dialog is not touched.
     */
    protected void onResume() {
    	super.onResume();
    	if(!"".equals(CourseNumber)){
    	cProgressDialog.show();
    	new RefreshCourseWindow(CourseNumber).start();
		}
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainactivity);
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        tm.getSubscriberId();
        tm.getDeviceId();

        userAllInfoApplication = (UserAllInfoApplication) getApplication();
        mFragmentManager = getSupportFragmentManager();
        homeLayout = (RelativeLayout) findViewById(R.id.homelayout);
        informationLayout = (RelativeLayout) findViewById(R.id.informationlayout);
        courselibraryLayout = (RelativeLayout) findViewById(R.id.courselibrarylayout);
        mycourseLayout = (RelativeLayout) findViewById(R.id.mycourselayout);
        moreLayout = (RelativeLayout) findViewById(R.id.morelayout);
        playCourseLayout = (RelativeLayout) findViewById(R.id.playcourselayout);
        mHomeIv = (ImageView) findViewById(R.id.tabhome_iv);
        mInfoIv = (ImageView) findViewById(R.id.tabinfo_iv);
        mCourseLibraryIv = (ImageView) findViewById(R.id.tabcourselibrary_iv);
        mMyCourseIv = (ImageView) findViewById(R.id.tabmycourse_iv);
        mMoreIv = (ImageView) findViewById(R.id.tabmore_iv);
        mDownloadList = new ArrayList<Object>();
        mCourseDownloadAdapter = new CourseDownloadAdapter(mDownloadList, MainActivity.this);
        // Online, the app opens the course library when the application's seek index is 1,
        // resetting it to 0 so this happens once, and otherwise opens home; offline it opens the
        // download tab.
        if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
            // 判断是否从搜索跳转
            if (userAllInfoApplication.getSeekindex() == 1) {
                userAllInfoApplication.setSeekindex(0);
                goCourseLibraryTab();
            }
            else {
                goHomeTab();
            }
        }
        else {
            goDownloadTab();
        }
        // Each tab click rechecks the network at click time; offline, only a toast appears and the
        // current tab stays. The download tab has no listener here and is reached through
        // onclikDown or an offline start.
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
                    goHomeTab();
                }
                else {
                    Toast.makeText(MainActivity.this, "当前网络已经断开，请连接网络！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        informationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
                    goInformationTab();
                }
                else {
                    Toast.makeText(MainActivity.this, "当前网络已经断开，请连接网络！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        courselibraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
                    goCourseLibraryTab();
                }
                else {
                    Toast.makeText(MainActivity.this, "当前网络已经断开，请连接网络！", Toast.LENGTH_SHORT).show();
                }


            }
        });
        mycourseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
                    goMyCourseTab();
                }
                else {
                    Toast.makeText(MainActivity.this, "当前网络已经断开，请连接网络！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
                    goMoreTab();
                }
                else {
                    Toast.makeText(MainActivity.this, "当前网络已经断开，请连接网络！", Toast.LENGTH_SHORT).show();
                }


            }
        });


        // The update check runs only if the device is online when the activity is created.
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            CheckVersionThread check = new CheckVersionThread();
            check.start();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    public CourseDownloadAdapter getCourseDownloadAdapter() {

        return mCourseDownloadAdapter;
    }

    public List<Object> getDownloadList() {
        return mDownloadList;

    }

    public void setDownloadList(List<Object> list) {
        mDownloadList = list;

    }

    /**
     * Rebuilds the overlay from scratch on each call: old children are removed, a fresh layout is
     * inflated and bound, and a new progress dialog replaces the old one. When only courseInfo is
     * set, labels keep their inflated text and no play, download or neighbour listeners are
     * attached.
     */
    public void toPlayPage() {
        playCourseLayout.setVisibility(View.VISIBLE);
        playCourseLayout.removeAllViewsInLayout();
        View view = LayoutInflater.from(this).inflate(R.layout.courseplaylayout, null);
        Button mBackBt = (Button) view.findViewById(R.id.palycourseback_bt);
        // 避免点击后面的按钮
        RelativeLayout mToatalLayout = (RelativeLayout) view.findViewById(R.id.totallayout);
        TextView mCoursenameTv = (TextView) view.findViewById(R.id.coursename_tv);
        TextView mCoursetypeTv = (TextView) view.findViewById(R.id.coursetype_tv);
        TextView mCourseteacheTv = (TextView) view.findViewById(R.id.courseteache_tv);
        TextView mScoreTv = (TextView) view.findViewById(R.id.score_tv);
        TextView mDurationTv = (TextView) view.findViewById(R.id.duration_tv);
        ProgressBar mCourse_progress = (ProgressBar) view.findViewById(R.id.course_progress);
        TextView mCourseprogressTv = (TextView) view.findViewById(
                R.id.courseprogress_tv);
        TextView mCoursesize_tv = (TextView) view.findViewById(
                R.id.coursesize_tv);
        ImageView preImage = (ImageView) view.findViewById(R.id.perimage);
        ImageView nextImage = (ImageView) view.findViewById(R.id.nextimage);
        TextView textview_none = (TextView) view.findViewById(R.id.textview_none);
        mChooseplayIv= (ImageView) view.findViewById(R.id.chooseplay_iv);
        ImageView mDownloadIv = (ImageView) view.findViewById(R.id.download_iv);
        TextView mCoursedetailTv = (TextView) view.findViewById(R.id.coursedetail_tv);
        LinearLayout layout= (LinearLayout) view.findViewById(R.id.progressBarLayout);
        LinearLayout download_iv_layout= (LinearLayout) view.findViewById(R.id.download_iv_layout);
        // 查看文件夹是否有次视频
        FindFile findFile = new FindFile();
        // A file named after the course number plus ".mp4" in the SD card list means the course is
        // on the device: for example course number A12 matches an entry whose name is A12.mp4,
        // which hides the download row and switches the play icon to offline play.
        List<HashMap<String, String>> list = findFile.getMp4PathFromSD();
        String courseNumber="";
        if(userCourseInfo!=null){
            courseNumber=userCourseInfo.getCourseNumber()+".mp4";
        }else if(courseInfo!=null){
            courseNumber=courseInfo.getCourse_Number()+".mp4";
        }

        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if(courseNumber.equals(list.get(i).get("name"))){
                	download_iv_layout.setVisibility(View.GONE);
                	mChooseplayIv.setImageResource(R.drawable.offlineplay);
              	break;
                }
            }

        }
        mBackBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayPage();
            }
        });
        mToatalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        cProgressDialog = new ProgressDialog(this);
        cProgressDialog.setMessage("正在加中,请稍等。。。");
        cProgressDialog.setCanceledOnTouchOutside(false);
        cProgressDialog.setIndeterminate(false);
        if (userCourseInfo != null) {
            mCoursenameTv.setText(userCourseInfo.getCourseName());

            if (userCourseInfo.getCourseType() == 1) {

                mCoursetypeTv.setText(getString(R.string.obligatory));
            }
            else {
                mCoursetypeTv.setText(getString(R.string.elective));

            }
            mCourseteacheTv.setText(userCourseInfo
                    .getTeachername());
            mScoreTv.setText(userCourseInfo
                    .getCourseCredit());
            mDurationTv.setText(userCourseInfo.getDuration() + "分钟");
            mCoursesize_tv.setText(userCourseInfo.getCourseSize());

            // Null or empty progress shows 0; otherwise everything from the first '%' is dropped
            // and the number rounded half up, so "37.6%" becomes 37.6, then 38.1, then 38 and the
            // text "38%". Text that is not a number after stripping makes parseFloat throw
            // NumberFormatException.
            if ((userCourseInfo.getCurrentProgress() == null)
                    || (userCourseInfo.getCurrentProgress().equals(""))) {
                mCourse_progress.setProgress(0);
                mCourseprogressTv.setText("0%");
            }
            else {
                String progress = userCourseInfo.getCurrentProgress();
                if (progress.contains("%")) {
                    progress = progress.substring(0,
                            progress.indexOf("%"));
                }
                float progres = Float.parseFloat(progress);
                int progre = (int) (progres + 0.5);
                mCourse_progress
                        .setProgress(progre);
                mCourseprogressTv.setText(progre
                        + "%");
            }
            // Play starts from the server download URL and switches to the local path if a
            // matching mp4 is found, then records the course number and lets
            // getCourseInfoThread(1) check the login and fetch fresh data before putIntent
            // launches the player with this url.
            mChooseplayIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // 播放
                        cProgressDialog.show();
                        url = userCourseInfo.getDOWNLOAD_URL();

                        // 如果存在本地
                        FindFile findFile = new FindFile();
                        List<HashMap<String, String>> list = findFile.getMp4PathFromSD();
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                String courseNumber=userCourseInfo.getCourseNumber()+".mp4";
                                if(courseNumber.equals(list.get(i).get("name"))){
                                    url =list.get(i).get("path");
                                    break;
                                }
                            }

                        }
                        String CourseNumbers=userCourseInfo.getCourseNumber();
                        CourseNumber=CourseNumbers;
                        if(CourseNumbers!=null&&!CourseNumbers.equals("")){
                            new getCourseInfoThread(1).start();
                        }else{
                            Toast.makeText(MainActivity.this, "没找到这么课程", Toast.LENGTH_SHORT).show();
                        }

                }
            });
            // Download needs the network and a non-empty URL, and isDownloadExist refuses a second
            // entry with the same URL. On success the course joins the list, the adapter is
            // refreshed through RefreshManager, getCourseInfoThread(0) queries the server and the
            // file is fetched on a separate thread.
            mDownloadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {

                        if (userCourseInfo.getDOWNLOAD_URL() != null && !userCourseInfo.getDOWNLOAD_URL().equals("")) {
                            if (!isDownloadExist(userCourseInfo.getDOWNLOAD_URL())) {
                                Toast.makeText(MainActivity.this, "开始下载...", Toast.LENGTH_SHORT)
                                        .show();
                                mDownloadList.add(userCourseInfo);

                                String CourseNumbers=userCourseInfo.getCourseNumber();
                                CourseNumber=CourseNumbers;
                                RefreshManager.setRefreshData(mDownloadList,mCourseDownloadAdapter);

                                new getCourseInfoThread(0).start();

                                // 下载列表中的这门课，返回时userCourseInfo会被清空
                                final UserCourseInfo downloadCourse = userCourseInfo;
                                new Thread(){
                                    public void run(){
                                        FileHelper.downloadUserCourseFile(MainActivity.this, downloadCourse);
                                    }
                                }.start();

                            }
                            else {
                                Toast.makeText(MainActivity.this, "不能重复下载", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        else {
                            Toast.makeText(MainActivity.this, "url有误", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Toast.makeText(MainActivity.this, getString(R.string.no_network),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mCoursedetailTv.setText(userCourseInfo.getDESCRIPTION());
            // Counts missing neighbours: an empty previous or next number hides that arrow, and
            // when both are empty (res is 2) the "none" text is shown. A null number is not equal
            // to "" and leaves its arrow visible.
            int res = 0;
            if ("".equals(userCourseInfo.getPreCourseNum())) {
                res++;
                preImage.setVisibility(View.GONE);
            }
            if ("".equals(userCourseInfo.getNextCourseNum())) {
                res++;
                nextImage.setVisibility(View.GONE);
            }
            if (res == 2) {
                textview_none.setVisibility(View.VISIBLE);
            }
            // The RefreshCourseWindow constructor sets CourseNumber to the neighbour's number at
            // once; its thread fetches that course and message 1 rebuilds this overlay for it.
            preImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cProgressDialog.show();
                    new RefreshCourseWindow(userCourseInfo.getPreCourseNum()).start();
                }
            });
            nextImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cProgressDialog.show();
                    new RefreshCourseWindow(userCourseInfo.getNextCourseNum()).start();
                }
            });


        }

        // Added only after all binding and listeners are set, as the single child left after
        // removeAllViewsInLayout.
        playCourseLayout.addView(view);

    }

    /**
     * Linear scan comparing download URLs, stopping at the first match; entries of other types or
     * with a null URL never match. For example, a list holding one UserCourseInfo with URL u
     * returns true for u and false for any other string.
     */
    public boolean isDownloadExist(String path) {
        boolean flag = false;

        for (int i = 0; i < mDownloadList.size(); i++) {
            Object lObject = mDownloadList.get(i);

            CourseInfo lCourseInfo = null;
            UserCourseInfo lUserCourseInfo = null;

            if (lObject instanceof CourseInfo) {
                lCourseInfo = (CourseInfo) lObject;
            }
            else if (lObject instanceof UserCourseInfo) {
                lUserCourseInfo = (UserCourseInfo) lObject;
            }

            if ((lCourseInfo != null) && (lCourseInfo.getDOWNLOAD_URL() != null)
                    && lCourseInfo.getDOWNLOAD_URL().equals(path)) {
                flag = true;
                break;
            }
            else if ((lUserCourseInfo != null) && (lUserCourseInfo.getDOWNLOAD_URL() != null)
                    && lUserCourseInfo.getDOWNLOAD_URL().equals(path)) {
                flag = true;
                break;
            }

        }
        return flag;
    }

    /**
     * Called from getCourseInfoThread's run with the freshly fetched course. The player gets the
     * url field chosen by the play click, and LastLocation unless progress is exactly "100", so
     * "100%" still passes it. CourseNumber is set so onResume reloads the course afterwards.
     */
    private void putIntent(UserCourseInfo userCourse) {
        if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
            Intent lInent = new Intent(MainActivity.this, VideoPlayerActivity.class);
            if (!"100".equals(userCourse.getCurrentProgress())) {
                lInent.putExtra("LastLocation", userCourse.getLastLocation());
            }
            lInent.putExtra("url", url);
            lInent.putExtra("course_id", userCourse.getCourseNumber());
            CourseNumber=userCourse.getCourseNumber();
            cProgressDialog.dismiss();
            startActivity(lInent);
        }
        else {
            Toast.makeText(MainActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT)
                    .show();
        }

    }

    /**
     * Public route to the download tab for other screens, since that tab has no click listener of
     * its own here.
     */
    public void onclikDown() {
        goDownloadTab();
    }

    /**
     * Every tab switch calls this, so changing tabs always closes the overlay; toPlayPage needs a
     * course field set again before the next call.
     */
    public void hidePlayPage() {
        playCourseLayout.setVisibility(View.GONE);
        userCourseInfo = null;
        courseInfo = null;
        // 关闭后onResume不再刷新打开这门课
        CourseNumber = "";
    }

    /**
     * Acts only when the download fragment is not already shown: it replaces the frame content,
     * nulls the other fragment fields so their tabs rebuild on the next visit, and resets all five
     * icons to normal, since this tab has no icon of its own here.
     */
    public void goDownloadTab() {

        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mDownloadFragment == null) {
            mDownloadFragment = new DownloadFragment();
            mFragmentTransaction.replace(R.id.framelayout, mDownloadFragment);
            mFragmentTransaction.commit();
            mInformationFragment = null;
            mCourseLibraryFragment = null;
            mMyCourseFragment = null;
            mMoreFragment = null;
            mHomeFragment = null;
            mHomeIv.setImageResource(R.drawable.homenormal);
            mInfoIv.setImageResource(R.drawable.infonormal);
            mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
            mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
            mMoreIv.setImageResource(R.drawable.morenormal);
            hidePlayPage();
        }
    }

    /**
     * Same pattern as goDownloadTab, with the home icon marked selected.
     */
    public void goHomeTab() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            mFragmentTransaction.replace(R.id.framelayout, mHomeFragment);
            mFragmentTransaction.commit();
            mInformationFragment = null;
            mCourseLibraryFragment = null;
            mMyCourseFragment = null;
            mMoreFragment = null;
            mDownloadFragment = null;
            mHomeIv.setImageResource(R.drawable.homeselected);
            mInfoIv.setImageResource(R.drawable.infonormal);
            mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
            mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
            mMoreIv.setImageResource(R.drawable.morenormal);
            hidePlayPage();
        }
    }

    public void goInformationTab() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mInformationFragment == null) {
            mInformationFragment = new InformationFragment();
            mFragmentTransaction.replace(R.id.framelayout, mInformationFragment);
            mFragmentTransaction.commit();
            mHomeFragment = null;
            mCourseLibraryFragment = null;
            mMyCourseFragment = null;
            mMoreFragment = null;
            mDownloadFragment = null;
            mHomeIv.setImageResource(R.drawable.homenormal);
            mInfoIv.setImageResource(R.drawable.infoselected);
            mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
            mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
            mMoreIv.setImageResource(R.drawable.morenormal);
            hidePlayPage();
        }
    }

    public void goCourseLibraryTab() {
		// With number 1 and numbers 0 only the overlay closes and the current fragment stays.
		if (number == 1 && numbers == 0) {
			hidePlayPage();
		} else {
			mFragmentTransaction = mFragmentManager.beginTransaction();
			if (mCourseLibraryFragment == null) {
				mCourseLibraryFragment = new CourseLibraryFragment();
				mFragmentTransaction.replace(R.id.framelayout,
						mCourseLibraryFragment);
				mFragmentTransaction.commit();
				mHomeFragment = null;
				mInformationFragment = null;
				mMyCourseFragment = null;
				mMoreFragment = null;
				mDownloadFragment = null;
				mHomeIv.setImageResource(R.drawable.homenormal);
				mInfoIv.setImageResource(R.drawable.infonormal);
				mCourseLibraryIv
						.setImageResource(R.drawable.courselibraryselected);
				mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
				mMoreIv.setImageResource(R.drawable.morenormal);
				hidePlayPage();
			}
		}
		
		// Reset after every call, so after setCourseInfo(info, 1, 0) the first call only closes
		// the overlay and a second call switches tabs as usual.
		number = 0;
    }

    public void goMyCourseTab() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mMyCourseFragment == null) {
            mMyCourseFragment = new MyCourseFragment();
            mFragmentTransaction.replace(R.id.framelayout, mMyCourseFragment);
            mFragmentTransaction.commit();
            mHomeFragment = null;
            mInformationFragment = null;
            mCourseLibraryFragment = null;
            mMoreFragment = null;
            mDownloadFragment = null;
            mHomeIv.setImageResource(R.drawable.homenormal);
            mInfoIv.setImageResource(R.drawable.infonormal);
            mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
            mMyCourseIv.setImageResource(R.drawable.mycourseselected);
            mMoreIv.setImageResource(R.drawable.morenormal);
            hidePlayPage();
        }
    }

    public void goMoreTab() {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mMoreFragment == null) {
            mMoreFragment = new MoreFragment();
            mFragmentTransaction.replace(R.id.framelayout, mMoreFragment);
            mFragmentTransaction.commit();
            mInformationFragment = null;
            mCourseLibraryFragment = null;
            mMyCourseFragment = null;
            mHomeFragment = null;
            mDownloadFragment = null;
            mHomeIv.setImageResource(R.drawable.homenormal);
            mInfoIv.setImageResource(R.drawable.infonormal);
            mCourseLibraryIv.setImageResource(R.drawable.courselibrarynormal);
            mMyCourseIv.setImageResource(R.drawable.mycoursenormal);
            mMoreIv.setImageResource(R.drawable.moreselected);
            hidePlayPage();
        }
    }

    /**
     * Confirming clears cache files last modified before the click. Online, the app stays open
     * until updateLoginThread gets "1" from the server; offline it finishes at once. Cancel only
     * dismisses the dialog.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.surequit));
        // 点击确定按钮退出
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                if (NetworkStatus.getNetWorkStatus(MainActivity.this) > 0) {
                    updateLoginThread lThread = new updateLoginThread();
                    lThread.start();
                    dialog.dismiss();
                }
                else {
                    finish();
                }

            }
        });
        // 点击取消按钮退出以后的逻辑
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reports login status "0" with the stored mail and IMEI; the activity finishes only when the
     * server answers "1" and stays open for any other answer.
     */
    class updateLoginThread extends Thread {
        @Override
        public void run() {
            UpdateLoginStatus status = new UpdateLoginStatus(LightDBHelper.getUserMail(MainActivity.this),
                    "0", LightDBHelper.getImei(MainActivity.this));
            String result = status.connect();
            if (result.equals("1")) {
                finish();
            }

            super.run();
        }
    }

    /**
     * Recurses into each subdirectory before testing the child itself, so a directory's contents
     * are removed before its own delete is tried. For example, two files older than beforeTime and
     * one newer return 2. Any exception, such as listFiles returning null, is printed and ends the
     * loop for that directory.
     */
    private int clearCacheFolder(File dir, long beforeTime) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, beforeTime);
                    }
                    if (child.lastModified() < beforeTime) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens the quit dialog and returns false, so the default back handling never
        // runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog();
            return false;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onDestroy() {
        // Sets the static stop flag shared with DownloadThread before teardown.
        DownloadThread.isStop = true;
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Path used by RefreshMethod, which can run before any overlay exists, so the dialog is
     * created here when missing.
     */
    private void ShowProgressLoading() {
        if (cProgressDialog == null)
        {
            cProgressDialog = new ProgressDialog(this);
            cProgressDialog.setMessage("正在加中,请稍等。。。");
            cProgressDialog.setCanceledOnTouchOutside(false);
            cProgressDialog.setIndeterminate(false);
        }
        cProgressDialog.show();
    }

    private void HideProgressLoading() {
        if (cProgressDialog != null) {
            cProgressDialog.dismiss();
        }
    }

    /**
     * The mode picks the work: 1 checks the login, then fetches the course and launches the
     * player; 0 runs the same fetch and discards its result; any other value does nothing.
     * Offline, only the dialog is dismissed and a toast shown on the UI thread.
     */
    class getCourseInfoThread extends Thread {
        private int i = -1;

        public getCourseInfoThread(int i) {
            this.i = i;
        }

        @Override
        public void run() {
            if (NetworkStatus.getNetWorkStatus(MainActivity.this) < 1) {
                // 在主线程提示，本线程随即结束
                runOnUiThread(new Runnable() {
                    public void run() {
                        cProgressDialog.dismiss();
                        Toast.makeText(MainActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else {
                if (i == 1) {
                    String result = new CheckLoginStatus(LightDBHelper.getUserMail(MainActivity.this), LightDBHelper.getImei(MainActivity.this)).connect();
                    // Login result "0" shows a toast, "1" fetches the course, and any other result
                    // ends the thread with no UI change.
                    if (result.equals("0")) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                cProgressDialog.dismiss();
                                Toast.makeText(MainActivity.this, "您的帐号在别处登录，请重新登录！", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                    else if (result.equals("1")) {
                        String CourseNumbers=CourseNumber;
                        // Spaces are removed only from the copy sent to the server, so "AB 12" is
                        // queried as "AB12" while CourseNumber keeps its spaces; only the first
                        // returned course is used.
                        CourseNumbers=CourseNumbers.replace(" ", "");
                        List<UserCourseInfo> UserCourseInfoList=new GetUserCosureInfo(LightDBHelper.getUserMail(MainActivity.this), CourseNumbers).connect();
                        if(UserCourseInfoList!=null){
                            UserCourseInfo userCourseInfos=UserCourseInfoList.get(0);
                            putIntent(userCourseInfos);
                        }else{
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    cProgressDialog.dismiss();
                                    Toast.makeText(MainActivity.this, "未找到课程，或者已下架！", Toast.LENGTH_LONG).show();
                                }
                            });
                        }

                    }
                    super.run();
                }else if(i==0){
                    new GetUserCosureInfo(LightDBHelper.getUserMail(MainActivity.this), CourseNumber).connect();
                }
            }
        }
    }

    /**
     * The Handler is created in the field initialiser while onCreate builds this thread, so it
     * binds to the UI thread's looper and the posted runnable can show dialogs.
     */
    class CheckVersionThread extends Thread {
        private Handler handler = new Handler();

        public CheckVersionThread() {
        }

        String result;
        String version;
        String url;

        public void run() {
            result = new CheckVersion().connect();
            if (result != null && !result.equals("")) {
                // The answer is split at ";" into version then download URL; an empty or null
                // answer leaves version null, and no dialog is shown.
                String[] versionAndUrl = result.split(";");
                version = versionAndUrl[0];
                url = versionAndUrl[1];
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PackageInfo info;
                    String versionName = null;
                    try {
                        info = getPackageManager().getPackageInfo(getPackageName(), 0);
                        versionName = info.versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Versions are compared as strings, character by character, so server "2.0"
                    // beats installed "1.9" and triggers the dialog.
                    if (version != null && version.compareTo(versionName) > 0) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
                        alertDialog.setTitle(getString(R.string.version_release));
                        alertDialog.setButton(getString(R.string.update_now),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // START goes to the new NotifyHandler first, then the
                                        // download thread and the notify thread are started with
                                        // that same handler.
                                        NotifyHandler lNotifyHandler = new NotifyHandler(MainActivity.this);
                                        FileHelper.sendMsg(NotifyHandler.START, lNotifyHandler);
                                        new DownloadThread(MainActivity.this, lNotifyHandler, url).start();
                                        new NotifyThread(MainActivity.this, lNotifyHandler).start();
                                        alertDialog.cancel();
                                    }
                                });
                        alertDialog.setButton2(getString(R.string.remind_me_later),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.cancel();
                                    }
                                });
                        alertDialog.show();
                    }

                }
            });

        }
    }


    /**
     * Public entry for other screens to open a course overlay by number: the dialog is shown,
     * creating it if needed, before the fetch starts.
     */
    public void RefreshMethod(String courseId) {
        ShowProgressLoading();
        new RefreshCourseWindow(courseId).start();
    }

    /**
     * The constructor writes CourseNumber on the caller's thread, so the number is recorded, and
     * onResume will reload it, even before run starts.
     */
    public class RefreshCourseWindow extends Thread {

        public RefreshCourseWindow(String cid) {
            CourseNumber = cid;
        }

        @Override
        public void run() {
            super.run();
            if (NetworkStatus.getNetWorkStatus(MainActivity.this) < 1) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        cProgressDialog.dismiss();
                        Toast.makeText(MainActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            else {
                String CourseNumbers=CourseNumber;
                CourseNumbers=CourseNumbers.replace(" ", "");
                GetUserCosureInfo GetUserCosureInfo=new GetUserCosureInfo(LightDBHelper.getUserMail(MainActivity.this), CourseNumbers);
                List<UserCourseInfo> UserCourseInfoList=GetUserCosureInfo.connect();

                // On success courseInfo is cleared so toPlayPage binds from the fetched
                // UserCourseInfo, stored before message 1 is sent; a null list shows a toast and
                // leaves the overlay as it was.
                if (UserCourseInfoList != null) {
                    courseInfo = null;
                    setUserCourseInfo(UserCourseInfoList.get(0));
                    Message m = new Message();
                    m.what = 1;
                    handler.sendMessage(m);
                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            cProgressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "当前视频没有下一节了！", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * Created at field initialisation on the UI thread; message 1 dismisses the old dialog before
     * toPlayPage creates a new one and rebuilds the overlay, and other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                HideProgressLoading();
                toPlayPage();
            }
        };
    };
}
