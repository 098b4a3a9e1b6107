/*
 * Bridges player callbacks from MoviePlayerHelper to the native side. A video size change is
 * applied straight to the shared MoviePlayerProxy.mVideoView. Every other callback wraps its
 * arguments in a Runnable and hands it to MoviePlayerProxy.mQueueMessage.run. Those runnables keep
 * references to the PlaybackState and byte array passed in, and read them only when they run.
 */
package kr.co.sysavan.anicommon;

import kr.co.sysavan.movieplayer.MovieListener;
import kr.co.sysavan.movieplayer.MoviePlayerHelper;
import kr.co.sysavan.movieplayer.PlaybackState;
import kr.co.sysavan.movieplayer.PlaylistItem;

class MoviePlayerListener implements MovieListener
{
	final ShowVideoViewTask videoView;
	
	MoviePlayerListener(ShowVideoViewTask videoView)
	{
		this.videoView = videoView;
	}
	
	/**
	 * Without a registered video view the new size is dropped, not stored for later.
	 */
	@Override
	public void onVideoSizeChanged(MoviePlayerHelper sender, PlaylistItem item, int width, int height) 
	{	if (MoviePlayerProxy.mVideoView!=null)
			MoviePlayerProxy.mVideoView.setVideoSize(width, height);
	}

	@Override
	public void onProgress(MoviePlayerHelper sender, PlaylistItem item, PlaybackState info) 
	{
		MoviePlayerProxy.mQueueMessage.run(new PlayingInfoRunnable(this, info));
	}

	@Override
	public void onError(MoviePlayerHelper sender, PlaylistItem item, PlaybackState info, int what, int extra) 
	{
		MoviePlayerProxy.mQueueMessage.run(new MoviePlayerErrorTask(this));
	}

	@Override
	public void onPrepared(MoviePlayerHelper sender, PlaylistItem item, PlaybackState info, boolean isPrepared) 
	{
		MoviePlayerProxy.mQueueMessage.run(new PrepareCompleteRunnable(this, isPrepared, info));
	}

	@Override
	public void onThumbnailLoaded(MoviePlayerHelper sender, PlaylistItem item, byte[] screenShot) 
	{
		MoviePlayerProxy.mQueueMessage.run(new ScreenShotRunnable(this, screenShot));
	}

	@Override
	public void onCompletion(MoviePlayerHelper sender, PlaylistItem item, PlaybackState info) 
	{
		MoviePlayerProxy.mQueueMessage.run(new MoviePlayerCompleteTask(this));
	}
}
