/*
 * Plays one video in a landscape VideoView, taking its source from the intent's data URI and then,
 * if present, from the "url" or "pathName" extras, with a popup control bar at the bottom that
 * taps show and a timer hides. Once the player is prepared it seeks to a saved resume point, and
 * myHandler then refreshes the seek bar and elapsed time every 100 ms on the main thread. When
 * playback reaches a new whole minute, on the back key, or at completion, progress is recorded.
 * With a network connection, checkLoginThread checks the login (skipped once backNumber is 1) and
 * sendThread writes the position to the database and uploads it; without one, addPathInfo stores a
 * local row when state is 0. onPause keeps the position in playedTime, which onStart and onResume
 * seek back to unless onActivityResult has just changed the source.
 */
package cc.jalnotra.jy365.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.jalnotra.cqxy.R;
import cc.jalnotra.jy365.appinterface.CheckLoginStatus;
import cc.jalnotra.jy365.appinterface.UploadTimeNode;
import cc.jalnotra.jy365.application.UserAllInfoApplication;
import cc.jalnotra.jy365.data.PathInfo;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.db.dao.PathInfoDao;
import cc.jalnotra.jy365.util.NetworkStatus;

/**
 * 视频播放器
 */
@SuppressLint("HandlerLeak")
public class VideoPlayerActivity extends Activity {

	private static final String TAG = "VideoPlayerActivity";
	/**
	 * True while the source is treated as streamed, so the seek bar's secondary progress shows the
	 * buffer percentage; it is cleared on a player error and at completion.
	 */
	private boolean isOnline = false;

	/**
	 * Values of Message.what handled by myHandler.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;
	/**
	 * 全屏和默认大小
	 */
	private static final int SCREEN_FULL = 0;
	/**
	 * Flags for setVideoScale: SCREEN_FULL stretches the video to the whole screen, SCREEN_DEFAULT
	 * fits it inside the screen keeping its aspect ratio.
	 */
	private static final int SCREEN_DEFAULT = 1;
	// 隐藏控制面板时间
	private static final int TIME = 6868;

	// 播放视频全屏
	private static int screenWidth = 0;
	/**
	 * Static, so shared by every instance; getScreenSize refills them, and controlHeight is a
	 * quarter of the height, e.g. 1080 gives 270.
	 */
	private static int screenHeight = 0;

	// 控制面板
	private static int controlHeight = 0;

	// 如果改变了播放源，不刷新界面
	private boolean isChangedVideo = false;

	// VideoView
	private VideoView vv = null;

	// 进度条
	private SeekBar seekBar = null;
	// 整个视频的时间
	private TextView durationTextView = null;
	// 已经播放的时间
	private TextView playedTextView = null;
	// 手势
	private GestureDetector mGestureDetector = null;
	// 设置声音
	private AudioManager mAudioManager = null;

	// 自定义面板
	private View controlView = null;
	/**
	 * The popup is hidden by resizing it to 0x0 rather than dismissing it, so after the first
	 * showing it stays attached until onDestroy.
	 */
	private PopupWindow controler = null;

	// 播放按钮
	private Button startButton = null;
	// 暂停按钮
	private Button stopButton = null;

	// 控制面板是否显示, 默认是显示
	private boolean isControllerShow = true;
	// 播放是否暂停
	private boolean isPaused = false;
	// 是否是全屏
	private boolean isFullScreen = false;

	private UserAllInfoApplication userAllInfoApplication;
	private String pathName, courseName;
	private String courseId;// 课程编号
	private String username;// 用户信息

	// 缓存的课程
	private int id;
	/**
	 * Last played position as hhmmss digits with no separators, e.g. 3725 s gives "010205"; this
	 * is the value stored in PathInfo rows and uploaded.
	 */
	private String times = "";
	// 当前播放时间
	private int playedTime;

	// 上一次位置
	private String LastLocation;
	/**
	 * Resume point as hhmmss from the "timeNode" extra; LastLocation, in whole seconds, is checked
	 * first in onPrepared.
	 */
	private String lastTimeNode;

	/**
	 * Highest whole minute already reported; progress is recorded only when the played minute
	 * count rises above it, so seeking backwards records nothing.
	 */
	private int minutes = 0;

	/**
	 * Created again inside addPathInfo and sendThread before each use.
	 */
	private PathInfoDao pathInfoDao;

	// 当前网络默认状态 0：在线状态
	private int state = 0;
	/**
	 * Parsed from the "state" extra and left at 0 when it is missing or not a number; the offline
	 * paths write a local row only while it is 0.
	 */
	private String userId = "";// 用户信息
	/**
	 * Filled from the "url" and "course_id" extras; a non-empty urls selects the update-and-upload
	 * branch in sendThread.
	 */
	private String urls = "";
	private String courseNumber = "";

	/**
	 * Shown during onCreate and dismissed when the player is prepared or when the error dialog is
	 * closed.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * 用于接收资源
	 */
	public class MovieInfo {
		String displayName;
		String path;
	}

	/**
	 * For request code 0 with RESULT_OK, playback is stopped and isChangedVideo is set, so the
	 * next onStart/onResume skips seeking to the old playedTime; onResume then clears the flag. A
	 * "CHOOSE" index of -1 means the choice is a URL, read from "CHOOSE_URL" and played as an
	 * online source.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0 && resultCode == RESULT_OK) {
			vv.stopPlayback();
			int result = data.getIntExtra("CHOOSE", -1);
			Log.d("RESULT", result + "");
			if (result != -1) {
				isOnline = false;
				isChangedVideo = true;
			} else {
				String url = data.getStringExtra("CHOOSE_URL");
				if (url != null) {
					vv.setVideoPath(url);

					isOnline = true;
					isChangedVideo = true;
				}
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 由手势调用，判断双击、按住、单击 显示控制面板 隐藏控制面板
	 * 
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The gesture detector gets the event first; the activity's default handling runs only
		// when no gesture used it.
		boolean result = mGestureDetector.onTouchEvent(event);

		if (!result) {
			result = super.onTouchEvent(event);
		}

		return result;
	}

	@Override
	protected void onStart() {
		// Resumes at the position saved in onPause, unless a new source was just chosen.
		if (!isChangedVideo) {
			vv.seekTo(playedTime);
			vv.start();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Screen size is read again for the new orientation; if the bar is visible it is re-laid
		// out at the new width, and the pending hide is cancelled before a new one is posted so
		// only one stays queued.
		getScreenSize();
		if (isControllerShow) {
			cancelDelayHide();
			hideController();
			showController();
			hideControllerDelay();
		}
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 保存当前状态信息并暂停视频
	 */
	@Override
	protected void onPause() {
		// The position is taken before pausing so onStart and onResume can seek back to it.
		playedTime = vv.getCurrentPosition();
		vv.pause();
		super.onPause();
	}

	/**
	 * Activity从暂停到恢复都会走这个方法
	 */
	@Override
	protected void onResume() {
		// isChangedVideo is consumed here, so the skip applies to one resume only; the activity is
		// also forced to landscape on every resume.
		if (!isChangedVideo) {
			vv.seekTo(playedTime);
			vv.start();
		} else
			isChangedVideo = false;
		if (vv.isPlaying())
			hideControllerDelay();
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Both message kinds are removed so the self-rescheduling PROGRESS_CHANGED loop stops and
		// no hide runs after the views are gone.
		if (controler.isShowing())
			controler.dismiss();
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);

		if (vv.isPlaying())
			vv.stopPlayback();
		super.onDestroy();
	}

	private void getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		// Uses the deprecated Display size getters; the results go into the static fields that
		// showController and setVideoScale use.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		controlHeight = screenHeight / 4;
	}

	@SuppressWarnings("deprecation")
	private void hideController() {
		// Only a showing popup is shrunk, so isControllerShow stays unchanged if the popup was
		// never shown.
		if (controler.isShowing()) {
			controler.update(0, 0, 0, 0);
			isControllerShow = false;
		}
	}

	private void hideControllerDelay() {
		// Posts a hide after TIME ms without removing earlier pending hides; cancelDelayHide does
		// that, and most callers run it first.
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIME);
	}

	private void showController() {
		// Full screen width, a quarter of the height, anchored at the bottom by the idle handler
		// in onCreate.
		controler.update(0, 0, screenWidth, controlHeight);
		isControllerShow = true;
	}

	private void cancelDelayHide() {
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	private void setVideoScale(int flag) {
		switch (flag) {
		case SCREEN_FULL: {
			Log.d(TAG, "screenWidth: " + screenWidth + " screenHeight: "
					+ screenHeight);
			vv.setVideoScale(screenWidth, screenHeight);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
		case SCREEN_DEFAULT: {
			// Get the dimensions of the video
			int videoWidth = vv.getVideoWidth();
			int videoHeight = vv.getVideoHeight();
			int mVideoWidth = videoWidth;
			int mVideoHeight = videoHeight;

			// Get the width of the screen
			int screen_width = screenWidth;
			// The fitting area is 25 pixels shorter than the screen.
			int screen_height = screenHeight - 25;

			// 按视频宽高比缩小宽或高
			if (mVideoWidth > 0 && mVideoHeight > 0) {

				// Cross-multiplying compares the two aspect ratios without division; the wider
				// side is shrunk so the video keeps its ratio inside screenWidth x (screenHeight -
				// 25). For a 1280x720 video on a 1920x1055 area, 1280*1055 < 1920*720, so the
				// width becomes 1055*1280/720 = 1875.
				if (mVideoWidth * screen_height > screen_width * mVideoHeight) {
					// A relatively wider video keeps the full width and shrinks its height, e.g.
					// 1920x800 into 1920x1055 gives height 800; equal ratios leave both sizes
					// unchanged.
					screen_height = screen_width * mVideoHeight / mVideoWidth;
				} else if (mVideoWidth * screen_height < screen_width
						* mVideoHeight) {
					screen_width = screen_height * mVideoWidth / mVideoHeight;
				}
			}
			// When the video size is not yet known (0), the whole reduced area is passed
			// unchanged.
			vv.setVideoScale(screen_width, screen_height);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Bound to the main thread's looper because it is created during activity construction;
	 * PROGRESS_CHANGED is first sent from onPrepared and then re-sends itself.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				// The seek bar's max is the duration in milliseconds, so the position is used
				// directly as progress.
				int i = vv.getCurrentPosition();
				seekBar.setProgress(i);

				if (isOnline) {
					int j = vv.getBufferPercentage();
					// Scales the percentage to the bar, e.g. a max of 600000 with 25 % buffered
					// gives 150000.
					seekBar.setSecondaryProgress(seekBar.getMax() * j / 100);
				} else {
					seekBar.setSecondaryProgress(0);// 本地视频不缓冲
				}

				// Milliseconds to h:m:s, e.g. 3725000 ms gives 3725 s, minute 62, hour 1, second
				// 5, then minute 2, shown as 01:02:05.
				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				playedTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				times = String.format("%02d%02d%02d", hour, minute, second);
				// Whole minutes played are compared, so a position is saved once a minute in every
				// hour of the video.
				if (i / 60 != minutes) {
					// 上传
					if (i / 60 > minutes) {
						minutes = i / 60;
						// A status above 0 is treated as having a connection.
						int status = NetworkStatus
								.getNetWorkStatus(VideoPlayerActivity.this);
						// 有网络
						if (status > 0) {
							// 如果课程有网络来
							new checkLoginThread().start();
						}
						// 没有网络
						else {
							// 如果是缓存
							if (state == 0) {
								addPathInfo();
							}
						}
					}
				}
				// Re-arms the 100 ms refresh; only onDestroy removes it.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 100);
				break;

			case HIDE_CONTROLER:
				hideController();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 当前网络状况判断
	 */
	private Handler mHandler = new Handler() {
		// Receives arg1 1 from checkLoginThread when the account is logged in elsewhere; the toast
		// is shown here because that thread is not the UI thread, and the activity closes if back
		// or completion already set backNumber.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case 1:
				Toast.makeText(VideoPlayerActivity.this,
						"您的帐号在别处登录，请重新登录,否则无法提交进度！", Toast.LENGTH_LONG).show();
				if (backNumber == 1) {
					finish();
				}
				break;

			}
		}

	};

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("提示信息");
		progressDialog.setMessage("正在加载...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();

		// Runs once (returning false unregisters it) when the main queue first goes idle after
		// onCreate, and shows the bar anchored to vv only if vv is on screen by then.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				if (controler != null && vv.isShown()) {
					controler.showAtLocation(vv, Gravity.BOTTOM, 0, 0);
					controler.update(0, 0, screenWidth, controlHeight);
				}
				return false;
			}
		});

		controlView = getLayoutInflater().inflate(
				R.layout.activity_video_controler, null);
		// Created without a size; showController and hideController set it through update.
		controler = new PopupWindow(controlView);
		// 控制条右小角显示的是总时长
		durationTextView = (TextView) controlView.findViewById(R.id.duration);
		// 控制条右小角显示的是已经播放的时长
		playedTextView = (TextView) controlView.findViewById(R.id.has_played);
		// 当activity为当前焦点，保持屏幕高亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		vv = (VideoView) this.findViewById(R.id.vv);

		stopButton = (Button) controlView.findViewById(R.id.stopButton);

		startButton = (Button) controlView.findViewById(R.id.startButton);

		// 设定Media Player的状态侦听器
		vv.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int arg1, int arg2) {
				vv.stopPlayback();
				isOnline = false;
				new AlertDialog.Builder(VideoPlayerActivity.this)
						.setTitle("对不起")
						.setMessage("您所播的视频格式不正确，播放已停止。")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										vv.stopPlayback();
										progressDialog.dismiss();
										finish();
									}
								}).setCancelable(false).show();
				return false;
			}
		});

		Intent intent = getIntent();
		// The data URI is set first; a non-empty "url" extra and then a non-empty "pathName" extra
		// replace it with setVideoPath, so the last one present wins, while isOnline is set to
		// true in every case.
		Uri uri = intent.getData();
		
		vv.stopPlayback();

		vv.setVideoURI(uri);

		isOnline = true;

		// Refits the video each time the view reports a size change.
		vv.setMySizeChangeLinstener(new VideoView.MySizeChangeLinstener() {

			@Override
			public void doMyThings() {
				setVideoScale(SCREEN_DEFAULT);
			}
		});

		// 设置暂停监听器
		stopButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pauses and swaps the buttons, and RefreshCourse then closes the player.
				cancelDelayHide();
				vv.pause();
				startButton.setVisibility(View.VISIBLE);
				stopButton.setVisibility(View.GONE);
				hideControllerDelay();
				// 关闭播放界面
				RefreshCourse();
			}
		});
		// 设置播放监听器
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelDelayHide();
				vv.start();
				startButton.setVisibility(View.GONE);
				stopButton.setVisibility(View.VISIBLE);
				hideControllerDelay();
			}
		});
		// 取得音频服务，用来控制音频信息
		mAudioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);
		@SuppressWarnings("unused")
		int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		@SuppressWarnings("unused")
		int cur = mAudioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		seekBar = (SeekBar) controlView.findViewById(R.id.seekbar);
		// With no listener the bar only displays progress; dragging it does not seek.
		seekBar.setOnSeekBarChangeListener(null);
		getScreenSize();

		// Single tap toggles the bar, double tap toggles full-screen scaling, and a long press
		// toggles pause.
		mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				if (!isControllerShow) {
					showController();
					hideControllerDelay();
				} else {
					cancelDelayHide();
					hideController();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (isFullScreen)
					setVideoScale(SCREEN_DEFAULT);
				else
					setVideoScale(SCREEN_FULL);

				// The flag flips after scaling, and a visible bar is shown again at its usual
				// size.
				isFullScreen = !isFullScreen;
				Log.d(TAG, "onDoubleTap");
				if (isControllerShow)
					showController();
				return true;
			}

			@Override
			// 设置是否暂停
			public void onLongPress(MotionEvent e) {
				// 如果处于暂停状态
				if (isPaused) {
					vv.start();
					// 取消隐藏控制面板
					cancelDelayHide();
					// 延时将控制面板隐藏
					hideControllerDelay();
				} else { // 处于播放状态
					vv.pause();
					// 取消隐藏控制面板
					cancelDelayHide();
					// 展示控制面板
					showController();
				}
				// isPaused changes only here; the start and stop buttons do not update it.
				isPaused = !isPaused;
			}
		});

		userAllInfoApplication = (UserAllInfoApplication) getApplication();
		userId = userAllInfoApplication.getUserid();

		// Extras for a course played from a URL.
		if (getIntent() != null && getIntent().getStringExtra("url") != null) {
			urls = getIntent().getStringExtra("url");
			courseNumber = getIntent().getStringExtra("course_id");
			// 最后一次位置
			LastLocation = getIntent().getStringExtra("LastLocation");
			if (!urls.equals("")) {
				vv.setVideoPath(urls);
			}
		}

		if (getIntent() != null && getIntent().getStringExtra("pathName") != null) {
			pathName = getIntent().getStringExtra("pathName");
			// 课程名称
			courseName = getIntent().getStringExtra("courseName");
			// 课程编号
			courseId = getIntent().getStringExtra("courseId");
			// 最后一次位置
			lastTimeNode = getIntent().getStringExtra("timeNode");
			// 用户信息
			username = getIntent().getStringExtra("username");
			// 网络连接状态
			String states = getIntent().getStringExtra("state");
			try {
				state = Integer.parseInt(states);
			} catch (Exception e) {
				state = 0;
			}
			// When "pathName" is present, the "id" extra must hold an integer string.
			id = Integer.parseInt(getIntent().getStringExtra("id"));

			if (!pathName.equals("")) {
				vv.setVideoPath(pathName);
			}
		}

		vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer arg0) {
				// Scale, duration label and resume seek are done here because the video size and
				// duration are known only once the player is prepared.
				setVideoScale(SCREEN_DEFAULT);
				isFullScreen = false;
				if (isControllerShow)
					showController();
				int i = vv.getDuration();
				seekBar.setMax(i);

				i /= 1000;
				int minute = i / 60;
				int hour = minute / 60;
				int second = i % 60;
				minute %= 60;
				durationTextView.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));

				if (LastLocation != null && !LastLocation.equals("")) {
					// Seconds to milliseconds, e.g. "90" gives 90000.
					vv.seekTo(Integer.parseInt(LastLocation) * 1000);
				} else if (lastTimeNode != null && !lastTimeNode.equals("")) {
					// 时间节点为hhmmss，换算成秒
					int timeNode = Integer.parseInt(lastTimeNode);
					// e.g. "010205" gives 1*3600 + 2*60 + 5 = 3725 s, so it seeks to 3725000 ms.
					vv.seekTo((timeNode / 10000 * 3600 + timeNode / 100 % 100 * 60
							+ timeNode % 100) * 1000);
				}

				vv.start();
				progressDialog.dismiss();
				hideControllerDelay();
				// Starts the 100 ms refresh loop and the per-minute progress recording.
				myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			}
		});

		vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				isOnline = false;
				vv.stopPlayback();
				Toast.makeText(VideoPlayerActivity.this, "播放完毕", Toast.LENGTH_LONG)
						.show();
				// backNumber = 1 tells checkLoginThread to skip the login check and close straight
				// away, and tells mHandler to finish after the re-login toast.
				backNumber = 1;
				// 判断是否有无网络
				int status = NetworkStatus
						.getNetWorkStatus(VideoPlayerActivity.this);
				// 有网络
				if (status > 0) {
					// 如果课程有网络来
					new checkLoginThread().start();
				}
				// 没有网络
				else {
					// 如果是缓存
					if (state == 0) {
						// Set before addPathInfo, so the row written here carries state 1.
						state = 1;
						addPathInfo();
					}
					finish();
				}
				finish();
			}
		});
	}

	/**
	 * Only closes the activity.
	 */
	private void RefreshCourse() {
		// 直接finish
		finish();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here; online, checkLoginThread finishes the activity and starts
		// sendThread, while offline a local row is stored (when state is 0) and the activity
		// finishes at once.
		boolean ret = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backNumber = 1;
			int status = NetworkStatus.getNetWorkStatus(this);
			// 有网络
			if (status > 0) {
				// 如果课程有网络来
				new checkLoginThread().start();
			}
			// 没有网络
			else {
				// 如果是缓存
				if (state == 0) {
					addPathInfo();
				}
				finish();
			}
		}

		else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * This builds a row from the local-file extras (pathName, courseId, username), or for a
	 * playback from a url from its course_id and the signed-in user, and the latest times; the DAO
	 * is created on each call.
	 */
	private void addPathInfo() {
		pathInfoDao = new PathInfoDao(getApplicationContext());
		PathInfo pathInfo = new PathInfo();
		pathInfo.setId(id);
		pathInfo.setPathName(pathName);
		// A URL-played course has no courseId or username extras, so course_id and the
		// application's user id are used instead.
		pathInfo.setCourseId(courseId != null ? courseId : courseNumber);
		pathInfo.setTimeNode(times);
		pathInfo.setUserId(username != null ? username : userId);
		pathInfo.setCourseName(courseName);
		pathInfo.setState(state);
		pathInfoDao.addPathInfo(pathInfo);
		System.out.println(times);
	}

	/**
	 * Runs off the main thread because UploadTimeNode connects over the network. For URL playback
	 * it copies the latest row for the course and user, puts in the current times and state,
	 * updates it, and uploads; for a local file it stores a row while state is 0, then uploads.
	 */
	class sendThread extends Thread {
		public void run() {
			super.run();
			// 通过url播放的课程
			if (urls != null && !urls.equals("")) {
				pathInfoDao = new PathInfoDao(getApplicationContext());
				// 查询最大id
				PathInfo pathInfo = pathInfoDao.find_MaxID(courseNumber, userId);
				// 存放数据找了一个临时变量
				PathInfo pathInfos = new PathInfo();
				pathInfos.setId(pathInfo.getId());
				pathInfos.setPathName(pathInfo.getPathName());
				pathInfos.setCourseId(pathInfo.getCourseId());
				pathInfos.setTimeNode(times);
				pathInfos.setUserId(userId);
				// 添加网络状态
				pathInfos.setState(state);
				pathInfos.setCourseName(pathInfo.getCourseName());
				// 修改数据
				pathInfoDao.update(pathInfos);

				// 上传当前课程
				new UploadTimeNode(userId, courseNumber, times).connect();
			} else if (pathName != null && !pathName.equals("")) {
				// 如果网络不存在，没有添加数据库
				if (state == 0) {
					addPathInfo();
				}
				// 上传当前课程
				new UploadTimeNode(username, courseId, times).connect();

			}
		}
	}

	/**
	 * 0 during playback; the back key and completion set it to 1 so closing skips the login check.
	 */
	private int backNumber = 0;

	/**
	 * 判断当前用户是否挤号 如果挤号直接退出播放，没有必要再上传点播放的点 如果用户没有挤号，把当前课程记录存放数据库中
	 */
	class checkLoginThread extends Thread {
		/**
		 * With backNumber 1 it finishes and sends at once; otherwise it asks the server with the
		 * stored mail and IMEI, and "0" reports a login elsewhere while "1" goes on to send. An
		 * empty or null reply records nothing.
		 */
		public void run() {
			super.run();
			// 如果再按下返回键
			if (backNumber == 1) {
				// 关闭播放界面
				finish();
				new sendThread().start();
			} else {
				// 检查当前用户是否在多处登录
				String status = new CheckLoginStatus(
						LightDBHelper.getUserMail(VideoPlayerActivity.this),
						LightDBHelper.getImei(VideoPlayerActivity.this))
						.connect();
				if (status != null && !status.equals("")) {
					// 用户遭遇挤号
					if (status.equals("0")) {
						// Posted to mHandler so the toast and finish run on the main thread.
						Message m = mHandler.obtainMessage();
						m.arg1 = 1;
						mHandler.sendMessage(m);
					}
					// 用户未挤号
					else if (status.equals("1")) {
						new sendThread().start();
					}
				}
			}
		}

	}

}
