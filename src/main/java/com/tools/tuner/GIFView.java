package com.tools.tuner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GIFView
{
	//Variables
	public long movieStart; 
	private Bitmap mTmpBitmap;
	private ImageView ImageHolder;
	private GifDecoder myGifDecoder;
	final Handler mHandler = new Handler();
	//Debugging
	private final String TAG = "GIFView";
	public GIFView (ImageView Ref, View MainView) throws IOException
	{
		Log.w(TAG,"Two Input");
		myGifDecoder = new GifDecoder();
		InputStream is = MainView.getResources().getAssets().open("pen_animetest.gif");
		myGifDecoder.read(is);
		ImageHolder = Ref;
	}


	protected void GIFDraw(Activity Main, double percent) 
	{
		//Get Set to Edit the Screen. This is needed any time the screen is changed internally and outside of a touch event.
			int TotalFrame;
			int frame;
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) 
					movieStart = now;
			// percent is clamped to 0..1, so frame runs from 0 to frameCount - 1; with 10 frames,
			// 0.5 gives frame 5.
			TotalFrame = myGifDecoder.frameCount;
			
			if(percent > 1)
			{
				percent = 1;
			}
			if (percent < 0)
			{
				percent = 0;
			}
			frame = Math.min((int) ((percent) * TotalFrame), TotalFrame - 1);
			mTmpBitmap = myGifDecoder.getFrame(frame);	
		// Views may only be changed on the UI thread. The runnable reads mTmpBitmap when it runs,
		// not when it is posted.
		Main.runOnUiThread(new Runnable() {
			@Override
			public void run() 
			{
				ImageHolder.setImageBitmap(mTmpBitmap);
			} 
		});
	} 
}
