/*
 * Plays a movie on a full-screen SurfaceView laid over a parent layout and reports the play state
 * to native code. Each public call stores its arguments in static fields and posts a MediaCommand
 * ordinal to mHandler. The matching *Internal methods build, play and release the player, and they
 * share mSvMovie, mMoviePlayer and mAfd. setActivity and setLayoutParent must be called first, and
 * the parent must be a FrameLayout because the internal methods cast it.
 */
package kr.co.sysavan;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;
import kr.co.sysavan.ssgamelib.SSMoviePlayer;

public class SSGameMediaPlayer 
{

	// ---- QUEUE Message를 실행시킬 queue 처리 interface ----------
	public interface SSMediaPlayerQueueMessage extends CommonGLQueueMessage	{}

	static CommonGLQueueMessage mQueueMessage = null;
	
	static View mLayoutParent = null; 
	static Activity mActivity = null;
	static SSMoviePlayer mMoviePlayer = null;

	static SurfaceView mSvMovie = null;	
	static boolean mBGMode = false;
	static boolean mFromAsset = false;
	static String mUrl = "";
	static AssetFileDescriptor mAfd = null;
	
	public static void setActivity( Activity act )
	{
		mActivity = act;
	}	
		
	public static void setLayoutParent(View parent)
	{
		mLayoutParent = parent;
	}
	
	/**
	 * Does nothing unless both the parent and the activity are set; mBGMode is stored before the
	 * message is posted.
	 */
	public static void initPlayer( boolean backGround) 
	{
		if( (mLayoutParent != null) && (mActivity != null) )
		{
			mBGMode = backGround;
			mHandler.sendEmptyMessage(MediaCommand.InitPlayer.ordinal());
		}
	}
	
	/**
	 * Releasing first means only one SurfaceView and one player are attached at any time.
	 */
	public static void initPlayerInternal()
	{
		releasePlayerInternal();

		// 전체화면 크기로 SurfaceView를 mLayoutParent에 붙인다
		FrameLayout fameLayout = (FrameLayout)mLayoutParent;
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
        mSvMovie = new SurfaceView(mActivity);
        mSvMovie.setLayoutParams(layoutParams);
		fameLayout.addView(mSvMovie);
					
		mMoviePlayer = new SSMoviePlayer(mActivity, mSvMovie);
	}
	
	static Handler mHandler = new MediaPlayerHandler();
	
	/**
	 * Arguments are saved in static fields before posting, so a second call made before the
	 * handler runs overwrites the first.
	 */
	public static void playMovie( String filename, boolean fromAsset )
	{
		mUrl = filename;
		mFromAsset = fromAsset;
		mHandler.sendEmptyMessage(MediaCommand.PlayMovie.ordinal());
	}
		
	/**
	 * Asset files play through a descriptor and get a prepared listener, while other paths are
	 * passed as a URL and get a buffering listener. An exception in the asset branch is swallowed,
	 * and the completion listener is still set.
	 */
	public static void playMovieInternal(  )
	{
		if(mFromAsset)
		{
			try 
			{
				// A descriptor left from an earlier play is closed before it is replaced.
				if( mAfd != null ) mAfd.close();
				mAfd = mActivity.getResources().getAssets().openFd(mUrl);
				mMoviePlayer.play(mAfd);
									
				mMoviePlayer.setOnPreparedListener(new MediaPreparedListener());
			} 
			catch (Exception e) {}
		}
		else
		{
			mMoviePlayer.play(mUrl);	
			mMoviePlayer.setOnBufferingUpdateListener(new MediaBufferingListener());	
		}
		
		if( mMoviePlayer != null )
		{	
			mMoviePlayer.setOnCompletionListener(new MediaCompletionListener());		
		}		
	}
	
	public static void releasePlayer( )
	{
		mHandler.sendEmptyMessage(MediaCommand.ReleasePlayer.ordinal());
	}
	
	/**
	 * Each resource is nulled after it is freed, so a second call finds nothing to release.
	 */
	public static void releasePlayerInternal( )
	{
		if( mAfd != null )
		{
			try {
				mAfd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mAfd = null;
		}
		
		if( mSvMovie != null )
		{
			((FrameLayout)mLayoutParent).removeView(mSvMovie);
			mSvMovie = null;
		}

		if( mMoviePlayer != null )
		{
			mMoviePlayer.release();
			mMoviePlayer = null;
		}
	}
	
	public static void setQueueMessage(CommonGLQueueMessage queueMessage) 
	{	
		mQueueMessage = queueMessage;
	}

	/**
	 * Implemented in native code and used to report the playback state.
	 */
	public static native void onSSGameMediaPlayerPlayState( int playState );
}
