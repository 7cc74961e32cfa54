/*
 * A SurfaceView that plays one source at a time with its own MediaPlayer. Setting a URI releases
 * any old player, builds a new one and prepares it asynchronously. Calls to start and seekTo made
 * before preparation are kept in two fields and applied in onPrepared. The surface holder arrives
 * through a callback and is attached to the player whenever both exist, whichever comes first.
 * Internal listeners keep the shared state (prepared flag, video size, buffer percent) current and
 * then forward events to the listeners the client set.
 */
package cc.jalnotra.jy365.activity;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * 视频播放控件，用自己的MediaPlayer播放；准备好之前的播放、跳转在准备好后生效
 */
public class VideoView extends SurfaceView {

	private Uri mUri;
	private MediaPlayer mMediaPlayer = null;
	private SurfaceHolder mSurfaceHolder = null;
	/**
	 * Guards every call into the player: true only from onPrepared until release or an error, so
	 * calls outside that window go to the pending fields or return defaults.
	 */
	private boolean mIsPrepared = false;
	// 准备好之后是否播放、跳到哪里
	private boolean mStartWhenPrepared = false;
	/**
	 * Pending seek in milliseconds; 0 means none, so a seek to 0 requested before preparation has
	 * no effect.
	 */
	private int mSeekWhenPrepared = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	private int mCurrentBufferPercentage = 0;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	/**
	 * 视频尺寸改变时回调
	 */
	public interface MySizeChangeLinstener {
		/**
		 * Called after the new width and height are stored, so getVideoWidth and getVideoHeight
		 * already return the new size inside it.
		 */
		public void doMyThings();
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(mSHCallback);
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	/**
	 * Needs layout params to exist already, which means the view has been inflated into a parent;
	 * width and height are pixels or ViewGroup.LayoutParams constants.
	 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	public void setVideoURI(Uri uri) {
		mUri = uri;
		// A new source starts from the beginning rather than at a seek queued for the previous
		// one.
		mSeekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	private void openVideo() {
		if (mUri == null) {
			return;
		}
		release();
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(mPreparedListener);
		mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
		mMediaPlayer.setOnCompletionListener(mCompletionListener);
		mMediaPlayer.setOnErrorListener(mErrorListener);
		mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mCurrentBufferPercentage = 0;
		try {
			mMediaPlayer.setDataSource(getContext(), mUri);
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Returns at once; mPreparedListener runs when preparation completes, or
			// mErrorListener runs if it fails.
			mMediaPlayer.prepareAsync();
		} catch (Exception ex) {
			// A failing setDataSource or prepareAsync goes through the same path as playback
			// errors, so the flags are cleared and the client's error listener is told.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
	}

	MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			if (mMySizeChangeLinstener != null) {
				mMySizeChangeLinstener.doMyThings();
			}
		}
	};

	MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			// The queued seek runs before the client's listener and before a queued start, so
			// playback begins there; e.g. seekTo(30000) then start() before preparation plays from
			// 30 s.
			if (mSeekWhenPrepared != 0) {
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			if (mStartWhenPrepared) {
				mp.start();
				mStartWhenPrepared = false;
			}
		}
	};

	private MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mp) {
			if (mOnCompletionListener != null) {
				mOnCompletionListener.onCompletion(mp);
			}
		}
	};

	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			mIsPrepared = false;
			mStartWhenPrepared = false;
			if (mOnErrorListener != null) {
				return mOnErrorListener.onError(mp, what, extra);
			}
			// Returning true marks the error as handled, so the MediaPlayer does not go on to call
			// the completion listener.
			return true;
		}
	};

	private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mCurrentBufferPercentage = percent;
		}
	};

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				// The player outlives the surface: it is detached here and reattached by
				// surfaceCreated.
				mMediaPlayer.setDisplay(null);
			}
		}
	};

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			if (mIsPrepared) {
				mMediaPlayer.stop();
			}
			release();
		}
		mStartWhenPrepared = false;
	}

	public void start() {
		if (mIsPrepared) {
			mMediaPlayer.start();
		} else {
			// E.g. start() called right after setVideoPath lands here, and onPrepared then starts
			// playback.
			mStartWhenPrepared = true;
		}
	}

	public void pause() {
		if (mIsPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
		// Also cancels a start still queued for preparation.
		mStartWhenPrepared = false;
	}

	public int getDuration() {
		if (mIsPrepared) {
			return mMediaPlayer.getDuration();
		}
		return -1;
	}

	public int getCurrentPosition() {
		if (mIsPrepared) {
			return mMediaPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void seekTo(int msec) {
		if (mIsPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return mIsPrepared && mMediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		// 0 when there is no player; otherwise the last value from the buffering listener, which
		// is reset to 0 for each new player.
		if (mMediaPlayer != null) {
			return mCurrentBufferPercentage;
		}
		return 0;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}
}
