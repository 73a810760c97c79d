package com.tools.tuner;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class AudioFFT {
	//Field Variables
	private static int SR; //In Hz
	private static int BufferSpace; // In Samples
	private static int Samples;
	private static int bufferSize;
    private static int [] mSampleRates = new int [] {44100, 22050, 11025, 8000};
	private final String TAG = "Audio FFT";

	//Number of milliseconds of audio to sample at 44100 Hz.
	final int Time = 175;

	public AudioFFT(int ms)
	{


	}

	public AudioRecord findAudioRecord() 
	{

		for (int rate : mSampleRates)
		{
			for (short audioFormat : new short[] { AudioFormat.ENCODING_PCM_16BIT, AudioFormat.ENCODING_PCM_8BIT })
			{
				// Only the rate changes the recorder built below, which is always mono 16-bit.
				for (short channelConfig : new short[] { AudioFormat.CHANNEL_IN_MONO, AudioFormat.CHANNEL_IN_STEREO })
				{
					try
					{
						Log.d(TAG, "Attempting rate " + rate + "Hz, bits: " + audioFormat + ", channel: "
								+ channelConfig);
						// These statics keep the values of the last rate tried, and AutoTune uses
						// SR and bufferSize after this returns.
						SR = rate;
						BufferSpace = 600;
						// Samples to record: 44100 * 175 / 1000 = 7717, plus 600 spare, gives 8317.
						// The scans index by sample, so a lower rate records as many, for longer.
						Samples = 44100 * Time / 1000 + BufferSpace;
						// bufferSize counts 16-bit samples, so the recorder is given bufferSize *
						// 2 bytes.
						bufferSize = Samples;

						if (bufferSize != AudioRecord.ERROR_BAD_VALUE)
						{
							// check if we can instantiate and have a success
							AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SR, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);

							if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
							return recorder;

							Log.d(TAG, "Attempting to release Failure");
							recorder.release();
						}
					} catch (Exception e)
					{
						Log.e(TAG, rate + "Exception, keep trying.",e);
					}
				}
			}
		}
		return null;
	}

	//This is the body that does all the work
	public double AutoTune()
	{
		int counter;
		int loudness;
		int minLag = 35;
		int maxLoud = 0;
		int maxlag;
		int seekingThreshold;
		int peakLag;
		int windowStart = 0;
		int finalLoud;
		boolean getout = false;
		short buffer[];
		int sample;
		int SearchSpan;
		int PrecisionLevel;
		int loudness2;
		Log.i(TAG,"Start FFT");
		AudioRecord recorder = findAudioRecord();
		if (recorder.getState()==AudioRecord.STATE_INITIALIZED)
		{
			Log.i(TAG,"Audio Initialized");
		}
		else
		{
			Log.i(TAG,"Not Initialized");
		}
		buffer = new short[bufferSize];
		Log.i(TAG,"Start recording: " + System.currentTimeMillis());
		recorder.startRecording();
		Log.i(TAG,"Start reading: " + System.currentTimeMillis());
		recorder.read(buffer, 0, bufferSize);
		Log.i(TAG,"Finish reading: " + System.currentTimeMillis());
		recorder.stop();
		recorder.release();
		/////////////////////////////////////////////////////////////////////
		//Find Loudness
		//////////////////////////////////////////////////////////////////////
		SearchSpan = 1000;
		// The window starts at sample 4000 and spans 1000 samples. The lag scan reads up to index
		// 5998, so the buffer must hold at least 5999 samples.
		windowStart = 4000;
		finalLoud = 0;
		// This loop runs once: it either returns -150 as the too-quiet result or sets getout.
		while (!getout)
		{
			loudness = 0;
			counter = windowStart;
			while (counter < (SearchSpan + windowStart))
			{
				// Each term is divided before summing, so 1000 terms of at most 32768² / 1000 stay
				// within int range.
				loudness = loudness + buffer[counter] * buffer [counter] / SearchSpan;
				counter++;
			}
			finalLoud = loudness;


			if (finalLoud < 1000)
			{
				Log.w(TAG, "Too Quiet: " + finalLoud);
				return -150;
			}
			else
			{
				//Threshold is 80% of the signal energy
				finalLoud = finalLoud / 100 * 80;
				// finalLoud / 100 truncates first, so 12345 gives 123 * 80 = 9840.
				getout = true;
			}
		}

		/////////////////////////////////////////////////////////////////////
		//Start Frequency Detection.
		//////////////////////////////////////////////////////////////////////
		peakLag = -1;
		maxLoud = -1;
		seekingThreshold = 1;
		// Lags start at 35, which caps detection at 44100 / 35 = 1260 Hz. If no lag passes the
		// threshold, peakLag stays -1.
		for (counter = minLag; counter < (SearchSpan); counter++)
		{
			loudness = 0;
			sample = windowStart;
			while (sample < ((SearchSpan) + windowStart)) 
			{

				loudness = loudness + buffer[sample]*buffer[sample + counter] / SearchSpan;
				sample++;
			}
			if (seekingThreshold == 0)
			{
				//Past the threshold: follow the curve up until it starts to fall.
				if (loudness <= maxLoud)
				{
					break;
				}
				peakLag = counter;
				maxLoud = loudness;
			}
			else
			{
				if (loudness > finalLoud)
				{
					peakLag = counter;
					maxLoud = loudness;
					seekingThreshold = 0;
				}
			}
		}
		maxlag = peakLag;   //maxlag starts as the initial scan result
		PrecisionLevel = 1;

		// The refine step searches near PrecisionLevel periods to shrink the lag step. A 50-sample
		// peak at 44100 Hz becomes 1000, which cuts the step from about 17 Hz to about 0.9 Hz.
		if (peakLag < 100)
		{
			PrecisionLevel = 20;
			maxlag = maxlag * PrecisionLevel;
			Log.w(TAG,"Precision: 20x");
			Log.w(TAG,"PrecisionPeak: "+ maxlag);
		}
		else if (peakLag < 300)
		{
			PrecisionLevel = 10;
			maxlag = maxlag * PrecisionLevel;
			Log.w(TAG,"Precision: 10x");
		}
		else if (peakLag < 550)
		{
			PrecisionLevel = 5;
			maxlag = maxlag * PrecisionLevel;
			Log.w(TAG,"Precision: 5x");
		}
		else if (peakLag < 1000)
		{
			PrecisionLevel = 2;
			maxlag = maxlag * PrecisionLevel;
			Log.w(TAG,"Precision: 2x");
		}
		else
		{
			Log.i(TAG, "PeakIndex =  " + peakLag);
		}

		SearchSpan = PrecisionLevel + 2;	//Search span around the scaled peak.
		int peakStart = maxlag - SearchSpan;
		int peakStop = maxlag + SearchSpan;
		// Starting at 0 means only a positive correlation replaces maxlag; otherwise the scaled
		// peak is kept.
		maxLoud = 0;
		// peakStop is exclusive. The largest reach is 299 * 10 + 12 - 1 = 3001, read at index 4999
		// + 3001 = 8000, inside 8317 samples.
		for (counter = peakStart; counter < peakStop; counter++)
		{
			loudness2 = 0;
			sample = windowStart;
			while (sample < (1000 + windowStart)) 
			{
				loudness2 = loudness2 + buffer[sample]*buffer[sample + counter] / 1000;
				sample++;
			}
			if (loudness2 > maxLoud) 
			{
				maxLoud = loudness2;
				maxlag = counter; //maxlag becomes the refined peak of the curve
			}
		}



		//////////////////////////////////////////////////////////////////////////
		//Frequency Conversion
		///////////////////////////////////////////////////////////////////////////
		Log.i(TAG, "Samples =  " + Samples);
		Log.i(TAG, "PeakIndex =  " + peakLag);
		Log.i(TAG, "PrecisionPeakIndex =  " + maxlag);			

		// The lag spans PrecisionLevel periods, so 44100 * 20 / 1000 gives 882 Hz.
		return 1.0 * SR * PrecisionLevel / maxlag;
	}
}
