/*
 * Plays a video into a SurfaceView through a MediaPlayer. Each play overload first checks the
 * surface flag set by the SurfaceHolder callbacks; without a surface it queues a retry on
 * mPlayHandler 50 ms later. With a surface, playInternal replaces any previous player and wires
 * wrapper listeners that forward to the caller-set listeners, then the overload sets the data
 * source and prepares synchronously; playback starts only through resume() or the player from
 * getMediaPlayer(). A checker polls the playback position to report when rendering first starts.
 * release must be called when the owner is destroyed.
 */
package kr.co.sysavan.ssgamelib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SSMoviePlayer implements SurfaceHolder.Callback {

	// 유의사항 : activity의 onDestroy에서 'release'를 해 주어야 memory leak이 발생하지 않음.(필수입니다.)

	// event receiver
	public interface OnRenderStartAtFirst {
		void onRenderStartFromFirst();
	}

	private Context mContext = null;
	MediaPlayer mMediaPlayer = null;
	private SurfaceView mSv = null;
	private SurfaceHolder mSh = null;
	/**
	 * While false, every play overload defers itself instead of touching the player.
	 */
	private Boolean mIsSurfaceCreated = false;
	/**
	 * new Handler() binds to the constructing thread's Looper, as mHandler does, so the object
	 * must be built on a thread with one; release clears this handler to drop pending play
	 * retries.
	 */
	Handler mPlayHandler = new Handler();
	MediaPlayer.OnCompletionListener mOnCompletionListener = null;
	MediaPlayer.OnPreparedListener mOnPreparedListener = null;
	MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener = null;
	MediaPlayer.OnErrorListener mOnErrorListener = null;

	OnRenderStartAtFirst mOnRenderStartAtFirst = null;
	Handler mHandler = null;
	/**
	 * Polls every 100 ms until the position passes zero, then calls the listener once and stops
	 * reposting. Since play only prepares, polling continues until resume starts playback; it also
	 * stops once mMediaPlayer is null.
	 */
	Runnable mCheckerRenderStart = new Runnable() {
		@Override
		public void run() {
			if (mMediaPlayer != null) {
				if (mMediaPlayer.getCurrentPosition() > 0) {
					if (mOnRenderStartAtFirst != null) {
						mOnRenderStartAtFirst.onRenderStartFromFirst();
					}
				} else {
					mHandler.postDelayed(mCheckerRenderStart, 100L);
				}
			}
		}
	};

	// constructor
	public SSMoviePlayer(Context context, SurfaceView surfaceView) {
		mContext = context;
		mSv = surfaceView;
		mSh = mSv.getHolder();
		mSh.addCallback(this);
		mSh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mHandler = new Handler();
	}

	// on surface created, but had not prepared
	private void playInternal() {
		// Reusing release() also clears any play retries still queued on mPlayHandler.
		if (mMediaPlayer != null) {
			release();
		}

		AudioManager am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setDisplay(mSh);

		// prepare handlers
		mHandler.removeCallbacks(mCheckerRenderStart);
		// Removing first keeps a single checker running when play is called again.
		mHandler.post(mCheckerRenderStart);

		// The wrappers read the listener fields when the event fires, so listeners set after play
		// still take effect.
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});

		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(mp, percent);
				}
			}
		});

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.removeCallbacks(mCheckerRenderStart);
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});

		mMediaPlayer.setOnVideoSizeChangedListener(new PlayerVideoSizeListener(this));

		mMediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
	}

	public MediaPlayer getMediaPlayer() {
		return mMediaPlayer;
	}

	public Boolean pause() {
		Boolean result = false;

		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			result = true;
		}

		return result;
	}

	public Boolean play(int resourceId) {
		Boolean result = false;

		// Without a surface the call is queued for 50 ms later and false is returned, so false
		// means deferred as well as failed.
		if (!mIsSurfaceCreated) {
			mPlayHandler.postDelayed(new PlayByIndexTask(this, resourceId), 50L);
		} else {
			playInternal();

			try {
				AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(resourceId);

				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				// MediaPlayer lets the caller close the descriptor once setDataSource returns.
				afd.close();
				// The player is only prepared here. resume() or getMediaPlayer() must start it. A
				// FileNotFoundException returns false.
				mMediaPlayer.prepare();
			} catch (FileNotFoundException e) {
				// resourceId가 이상한 값이면 label ID값을 AssetFile로 인식할 수 없슴.
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			result = true;
		}

		return result;
	}

	public Boolean play(AssetFileDescriptor afd) {
		Boolean result = false;

		if (!mIsSurfaceCreated) {
			mPlayHandler.postDelayed(new PlayAssetDescriptorTask(this, afd), 50L);
		} else {
			playInternal();

			try {
				// Unlike the resource-id overload, afd is not closed here.
				mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				mMediaPlayer.prepare();
			} catch (FileNotFoundException e) {
				// 없는 파일 - 경로명 오류도 여기서 잡힘.
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			result = true;
		}

		return result;
	}

	public Boolean play(FileDescriptor fd) {
		Boolean result = false;

		if (!mIsSurfaceCreated) {
			mPlayHandler.postDelayed(new PlayFileDescriptorTask(this, fd), 50L);
		} else {
			playInternal();

			try {
				mMediaPlayer.setDataSource(fd);
				mMediaPlayer.prepare();
			} catch (FileNotFoundException e) {
				// 없는 파일 - 경로명 오류도 여기서 잡힘.
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			result = true;
		}

		return result;
	}

	public Boolean play(String path) {
		Boolean result = false;

		if (!mIsSurfaceCreated) {
			// PlayStringTask calls play(path) again, so the call re-queues every 50 ms until the
			// surface exists or release clears mPlayHandler.
			mPlayHandler.postDelayed(new PlayStringTask(this, path), 50L);
		} else {
			playInternal();

			try {
				mMediaPlayer.setDataSource(path);
				mMediaPlayer.prepare();
			} catch (FileNotFoundException e) {
				// 없는 파일 - 경로명 오류도 여기서 잡힘.
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			result = true;
		}

		return result;
	}

	public void release() {
		// Play calls still waiting for the surface are dropped too.
		mPlayHandler.removeCallbacksAndMessages(null);
		// The render checker is not removed here; its next run does nothing because mMediaPlayer
		// is null.
		if (mMediaPlayer != null) {
			mMediaPlayer.setVolume(0, 0);
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	public Boolean resume() {
		Boolean result = false;

		// Starts the player prepared by play, or restarts it after pause; false when there is no
		// player or it is already playing.
		if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
			mMediaPlayer.start();
			result = true;
		}

		return result;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnRenderStartAtFirst(OnRenderStartAtFirst listener) {
		mOnRenderStartAtFirst = listener;
	}

	// ///////////////////////////////////////////////////////
	// for Surface Events
	// ///////////////////////////////////////////////////////

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mIsSurfaceCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Later play calls defer again; the current player is not released here.
		mIsSurfaceCreated = false;
	}
}
