/*
 * A fragment that runs a metronome and a stopwatch on two background threads, sharing volatile
 * flags with click handlers on the UI thread. onCreateView builds the screen, starts the BPM at 80
 * and creates a SoundPool whose load callback starts the beat thread; it also starts the timer
 * thread. The beat loop plays a sound and drives the GIF each interval while Beating is set, and
 * the timer loop posts formatted elapsed time to the UI thread. Both loops end when onDestroy
 * clears MetronomeIsOn or when a newer thread replaces their field.
 */
package com.tools.tuner;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import banjo.tuner.chord.R;

import java.io.IOException;

public class MetronomeActivity  extends Fragment 
{
	private static final String TAG = "Metronome N Timer";
	private View view;
	private GIFView DanoGIF;
	/**
	 * Static so the static UpdateBPM can reach the label; it holds the label from the most recent
	 * onCreateView.
	 */
	private static TextView BPM;
	public static int MaxBeat=240, MinBeat=20; 
    /**
     * Each loop runs only while it is the thread stored here, so assigning a new thread ends the
     * old one.
     */
    private volatile Thread BeatThread = new Thread();
    private volatile Thread TimerThread = new Thread();
    private  static int CurrentBPM;
    private  FragmentActivity Main;

	private volatile boolean MetronomeIsOn, TimerRunning;
	/**
	 * TimerStarted is wall-clock milliseconds cast to int; Carryover holds the time from earlier
	 * runs so far.
	 */
	private volatile int TimerStarted,Carryover;
	private volatile int TimeMillis;
	private Button Start_Stop;
	
	private SoundPool BeatSound;
	private int soundID;
	private volatile boolean Beating;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		/***********INITIALIZE GUI ELEMENTS***************************************/
		view = inflater.inflate(R.layout.metronome_timer, container, false);
		BPM =  (TextView) view.findViewById(R.id.BPM);
		BPM.setText("80");
		// Reads the label back, so CurrentBPM starts at 80.
		CurrentBPM= Integer.parseInt((BPM.getText().toString())); 
		Log.i(TAG,"Initial BPM: "+CurrentBPM);
		Beating = false;
		
		Main = getActivity();	

		Log.i(TAG," ");

		// Frees a pool left from an earlier onCreateView on this same fragment.
		if (BeatSound != null)
			BeatSound.release();
		BeatSound = new SoundPool(10, AudioManager.STREAM_MUSIC,0);
		BeatSound.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{		
		    @Override
		    public void onLoadComplete(SoundPool soundPool, int sampleId,int status) 
		    {
		    	Log.i(TAG,"Sound ID loaded: "+sampleId+"     Status: "+status);
		    	// A negative status loads beep04 in place of the failed sample; a good load starts
		    	// a beat thread, and any older beat thread exits on its identity check.
		    	if(status<0)
		    	{
		    		BeatSound.unload(soundID); 		   			
		    		soundID = BeatSound.load(view.getContext(), R.raw.beep04, 1);  	
		    	}
		    	else
		    	{
		    		TheBeat();	
		    	}
		    }
		});
		
		soundID = BeatSound.load(view.getContext(), R.raw.beep04slow, 1);  	
		Log.i(TAG,"Sound ID: "+soundID);
		
		MetronomeIsOn = true;
		
		
		BPM.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				SetBPM.showBPMEditor(Main);
			}
		});  
		
		Button Increment = (Button) view.findViewById(R.id.Inc_Button);
		Increment.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The limit is tested against CurrentBPM but the new value is built from the
				// label; at 240 the value stays 240.
				int shownBPM= Integer.parseInt((BPM.getText().toString()));					
				if(CurrentBPM<MaxBeat)
					CurrentBPM=shownBPM+1;
				else
					CurrentBPM=shownBPM;
				BPM.setText(""+CurrentBPM);
				Log.i(TAG,"Increment"+  shownBPM);
			}
		});
		
		Button Decrement = (Button) view.findViewById(R.id.Dec_Button);
		Decrement.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				int shownBPM= Integer.parseInt((BPM.getText().toString()));					
				if(CurrentBPM>MinBeat)
					CurrentBPM=shownBPM-1;
				else
					CurrentBPM=shownBPM;
				BPM.setText(""+CurrentBPM);
				Log.i(TAG,"Decrement"+  shownBPM);
			}
		});
		
		Log.i(TAG,"Initialize GIF Button");

		ImageView StartMetronome =  (ImageView) view.findViewById(R.id.MetroImage);
		StartMetronome.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only decides whether beats sound and animate; the beat thread keeps counting
				// intervals either way.
				Beating=!Beating; // current status of metronome
			}
		});

		Log.i(TAG,"Finish GIF Button");
		
		try {
			// If the GIF fails to load, onDestroy clears MetronomeIsOn, which ends both loops.
			DanoGIF = new GIFView(StartMetronome,view);
		} catch (IOException e) {
			Log.e(TAG,"Error Loading Gif  Problem in Try Catch");
		    onDestroy();
		}
		

		
		Log.i(TAG,"Initialize Tuner");
		/*****************************Initialize Timer****************************/
		TimerRunning=false; 
		TimeMillis=0; 
		Carryover=0; 
		// The thread starts now but updates the display only while TimerRunning is true.
		Timer();
        
		Start_Stop =(Button) view.findViewById(R.id.Start_Stop);
		Start_Stop.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(TimerRunning)
				{
					Start_Stop.setText("Start");
					Drawable Green = getResources().getDrawable(R.drawable.green_button);
					Start_Stop.setBackgroundDrawable(Green);
					TimerRunning=false;
					// Keeps the elapsed total so the next Start continues from it.
					Carryover=TimeMillis;
				}
				else
				{
					Start_Stop.setText("Stop");	
					Drawable Red = getResources().getDrawable(R.drawable.red_button);
					Start_Stop.setBackgroundDrawable(Red);
					TimerRunning=true;
					TimerStarted =   (int) System.currentTimeMillis();
				}
			}
		});
		
		Button ResetTime=(Button) view.findViewById(R.id.Reset);
		ResetTime.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				TimerStarted=(int) System.currentTimeMillis();
				Carryover=0;
				TimeMillis=0;
				SetTime(  "0:00:00");
			}
		});
		return view;
	}
/**A public method to allow the bpm to be chanced from the dialog fragment*/
	public static void UpdateBPM(String Input) 
	{
		// Input that will not parse keeps the current BPM; "300" becomes 240 and "5" becomes 20.
		Input = Input.replaceAll("\\s",""); // gets rid of white spaces
		int newBPM;
		try
		{
			newBPM = Integer.parseInt(Input);
		}
		catch(Exception e)
		{
			newBPM = CurrentBPM;
		}
		// Clamp to the MinBeat..MaxBeat range.
		if(newBPM>MaxBeat)
			newBPM=MaxBeat;
		if(newBPM <MinBeat)
			newBPM=MinBeat;
		CurrentBPM=newBPM;
		BPM.setText(""+CurrentBPM);
		Log.i(TAG,"Update BPM");
		
	}
	/**Initiates the second thread for the Beat sequence*/
	private void TheBeat()
	{
		
		Log.i(TAG,"Starting SubSequence");
		Runnable beatRunnable = new Runnable()
		{
			public void run()
			{
				long CurrentTime =  System.currentTimeMillis();
				// A newer beat thread, started when the screen comes back, ends this one.
				while(MetronomeIsOn && BeatThread == Thread.currentThread())
				{
					// Integer division: 80 BPM gives 750 ms, 240 gives 250 ms.
					long millis = 60000/CurrentBPM;
					boolean AnimateGif = false;
					if(Beating)
					{
						BeatSound.play(soundID, 1,1, 5, 0, 1f);
						AnimateGif = true;
					}
					long now = System.currentTimeMillis();
					// Polls every 5 ms, passing the fraction of the beat elapsed to the GIF; 375
					// ms into a 750 ms beat gives 0.5.
					while(now - CurrentTime< millis)
					{
						double percent = 1.0*(now-CurrentTime)/(millis);
						if(AnimateGif)
						{
							DanoGIF.GIFDraw(Main,percent);
							
						}
						
						try
						{
							Thread.sleep(5);
						} 
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						now = System.currentTimeMillis();					
					}
					// Moving CurrentTime by whole intervals, not to now, keeps beats on a fixed
					// grid so sleep overshoot does not pile up.
					CurrentTime+=millis;
				}
			}
		};
		BeatThread = new Thread(beatRunnable);
		BeatThread.start();
		// The priority is applied after the thread has already started.
		BeatThread.setPriority(Thread.NORM_PRIORITY);
	}
	/**Initiates the thread for the timer*/
	private void Timer()
	{
		Log.i(TAG,"Starting SubSequence");
		Runnable timerRunnable = new Runnable()
		{
			public void run()
			{
				while(MetronomeIsOn && TimerThread == Thread.currentThread())
				{
					if(TimerRunning)
					{
						int now = (int) System.currentTimeMillis();
						// Both times are truncated ints, and int subtraction still gives the right
						// difference; with 5000 carried over and 2000 ms since Start, this is
						// 7000, shown as "0:00:07".
						TimeMillis = Carryover+now - TimerStarted;
						String Time = getTimeFormat(TimeMillis);						
						SetTime(  Time);
					}
					try
					{
						Thread.sleep(10);
					} 
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
		};
		TimerThread = new Thread(timerRunnable);
		TimerThread.start();
		TimerThread.setPriority(Thread.MIN_PRIORITY);
	}
	/**sets the times in the uiThread**/
	private void SetTime(final String TimeIn)
	{
		// Views may only be changed on the UI thread, and the timer thread calls this.
		Main.runOnUiThread(new Runnable()
		{
			public void run()
			{
		 		TextView TimeView=(TextView) view.findViewById(R.id.TimerText);
				TimeView.setText(TimeIn);
			}
		});
	}	
	@Override
	public void onStop()
	{
		Log.d(TAG,"On Stop");
		super.onStop();
	}
	@Override
	public void onDestroy()
	{
		Log.d(TAG,"On Destroy");
		// Both loops check this flag on each pass and stop; the pool is then freed.
		MetronomeIsOn = false;	
		BeatSound.release();
		super.onDestroy();
	}
	/**turns a millisecond time value into a string time value
	 * This breaks down after 24 hours
	 * */
	private String getTimeFormat(int msec)
	{
		String time = "";
		// Anything over 24 hours (86,400,000 ms) is shown as "Long Time".
		if(msec>86400000)
		{
			time = "Long Time";
		}
		else
		{
			int tmpTimeHolder = msec;
			String ms,sec,min, hour;
			int tms = tmpTimeHolder%1000/10;
			if(tms<10)
				ms = "0"+tms;
			else
				ms = tms+"";
			// Example: 3,723,450 ms gives 3723 s, so 3 s; 62 min gives 2 min; 1 hour, shown as
			// "1:02:03".
			tmpTimeHolder/=1000;

			int tsec = tmpTimeHolder%60;
			if(tsec<10)
				sec = "0"+tsec;
			else
				sec = tsec+"";
			tmpTimeHolder/=60;

			int tmin =tmpTimeHolder%60;
			if(tmin<10)
				min= "0"+tmin;
			else
				min = tmin+"";
			tmpTimeHolder/=60;
			// Hours are not zero-padded.
			hour=""+tmpTimeHolder;

			time = hour+":"+min+":"+sec;
		}
		return time;
	}
}
