/*
 * Plays a video from a URL on its own surface and can show the remaining time in an attached
 * label. When the surface is created, a new MediaPlayer is built, prepared synchronously and given
 * this view as listener. Playback begins only once both the prepared flag and a nonzero video size
 * are set. A one-second delayed post then runs the label update through the handler. Each
 * touch-down toggles the label's visibility.
 */
package com.tnkfactory.ad;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

public class MediaView extends SurfaceView implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, Runnable
{
	private MediaPlayer.OnCompletionListener completionListener = null;

	private int videoWidth;
	private int videoHeight;
	private MediaPlayer player;
	private String url = null;
	/**
	 * Playback needs both this flag and prepared to be true; each is reset whenever a new surface
	 * is created.
	 */
	private boolean videoReady = false;
	private boolean prepared = false;
	private TextView timeView = null;

	public MediaView(Context context)
	{
		super(context);
		initSurface();
	}
	public MediaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSurface();
	}
	public MediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSurface();
	}
	private void initSurface()
	{
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	public final void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
		this.completionListener = listener;
	}
	
	public final void setTimeView(TextView view){
		this.timeView = view;
	}
	
	/**
	 * surfaceCreated reads this value, so set it before the view gets its surface.
	 */
	public final void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// Whichever of the prepare or size callbacks arrives second is the one that starts
		// playback.
		if (prepared && videoReady)
			startPlayback();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		Log.d("tnkad", "onTouchEvent " + event.getAction());
		if( event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if( this.timeView != null )
			{
				Log.d("tnkad", "onTouchEvent ## " + this.timeView.getVisibility());
				// toggle the remaining-time label on each touch
				if( this.timeView.getVisibility() == View.INVISIBLE )
				{
					this.timeView.setVisibility(View.VISIBLE);
				}
				else
				{
					this.timeView.setVisibility(View.INVISIBLE);
				}
			}
		}
		// Returning true consumes every touch event, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// A zero dimension leaves videoReady false, so playback cannot start with an empty surface
		// size.
		if (width == 0 || height == 0)
		{
			Log.e("tnkad", "1121_070_01 00 002 " + width + "," + height );
			return;
		}
		videoReady = true;
		videoWidth = width;
		videoHeight = height;
		
		if (prepared && videoReady)
			startPlayback();
	}

	private void startPlayback()
	{
		// Sizes the surface buffer to the reported video dimensions before playing.
		getHolder().setFixedSize(videoWidth, videoHeight );
		player.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// The surface can be created more than once, so the state is cleared and a fresh player is
		// built each time.
		videoWidth = 0;
		videoHeight = 0;
		prepared = false;
		videoReady = false;

		try
		{
			player = new MediaPlayer();
			player.setDataSource(url);
			player.setDisplay(getHolder());
			player.prepare();
			player.setOnBufferingUpdateListener(this);
			player.setOnPreparedListener(this);
			player.setOnVideoSizeChangedListener(this);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setLooping(false);
			player.setScreenOnWhilePlaying(true);
			// Before playback, the label shows the full duration.
			updateTimeLabel(player.getDuration());
			if (completionListener != null)
				player.setOnCompletionListener(completionListener);
			// Runs run() once, one second from now, on this view's handler.
			this.handler.postDelayed(this, 1000);
			
		} catch (Exception e) {
			Log.e("tnkad", "1121_070_01 00 001 " + e.getMessage(), e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Once the player is cleared, run() does nothing, so a pending post after destruction is
		// harmless.
		if( player != null )
		{
			player.release();
			player = null;
		}
	}

	/**
	 * Formats milliseconds as m:ss, with only the seconds zero-padded. For example, 125000 gives
	 * 125 s, which is 2 min and 5 s, so the label shows "2:05". Negative values leave the label
	 * unchanged.
	 */
	private void updateTimeLabel(int dur)
	{
		Log.d("tnkad", "setTimeLength ## " + dur);
		if( this.timeView != null )
		{
			if( dur >= 0 )
			{
				int second = dur/1000;
				int minute = second/60;
				second = second % 60;

				String m = String.valueOf(minute);
				String s = String.valueOf(second);

				if( s.length() == 1 )
					s = "0" + s;
				this.timeView.setText( m + ":" + s );
			}
		}
	}

	/**
	 * Field initializers run before the constructor bodies, so the handler exists before
	 * initSurface registers any callbacks.
	 */
	private Handler handler = new MediaTimerHandler(this);
	
	@Override
	public void run()
	{
		if( player != null )
		{
			try
			{
				int dur = player.getDuration();
				int cur = player.getCurrentPosition();
				// The label shows remaining time, not elapsed time.
				updateTimeLabel( dur - cur );
				
				handler.dispatchMessage( handler.obtainMessage() );
			}
			catch(Exception e)
			{
				Log.e("tnkad", "1121_070_01 00 002 " + e.getMessage(), e);
			}
		}
	}
}
