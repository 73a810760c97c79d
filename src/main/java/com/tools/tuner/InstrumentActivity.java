/*
 * Plays four reference string tones from raw sound clips, runs a background pitch tuner that shows
 * the measured frequency and nearby notes, and sends the user to the chord chart or metronome
 * screen through the host activity. onCreateView creates the players only if they are missing,
 * inflates the layout and wires the buttons. The tuner loop runs on a worker thread that reads
 * frequencies from AudioFFT and posts each display update to the UI thread with runOnUiThread,
 * sharing Freq and the static AutoTune flag. updateText applies the same display logic to a fixed
 * frequency. onStop ends tuning and play-all, and onDestroy releases and clears the players.
 */
package com.tools.tuner;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import banjo.tuner.chord.R;

public class InstrumentActivity extends Fragment {

	/**
	 * Host activity, captured in onCreateView. It is used for runOnUiThread from worker threads
	 * and cast to MainActivity for navigation, so it must be set before StopAutoTune or updateText
	 * runs.
	 */
	private FragmentActivity Main;
	/**
	 * Created only when null and released and nulled in onDestroy, so they survive view recreation
	 * while the fragment lives.
	 */
	private MediaPlayer String1;
	private MediaPlayer String2;
	private MediaPlayer String3;
	private MediaPlayer String4;
	/**
	 * Static, so the flag is shared by every instance; the PlayALL runnable checks it between
	 * steps and StopPlayAll clears it.
	 */
	private static boolean PlayAll;
	/**
	 * Volatile because the worker loop reads it while UI-thread click handlers write it.
	 */
	private static volatile boolean AutoTune;
	/**
	 * The worker compares itself against this to find out whether a newer tuner thread has
	 * replaced it.
	 */
	private volatile Thread AutoTuneThread;
	/**
	 * Latest measured frequency, written by the worker and read later by the posted UI runnable;
	 * failures store -50, which the 0 to 1000 range check ignores.
	 */
	private double Freq;
	private final String TAG = "Bass Guitar Fragment";
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Each new view starts with the play-all sequence off.
		PlayAll = false;
		Log.i(TAG, "Started OnCreateView");
		Main = getActivity();
		if (String1 == null) {
			String1 = MediaPlayer.create(Main, R.raw.three_c);
		}
		if (String2 == null) {
			String2 = MediaPlayer.create(Main, R.raw.three_g);
		}
		if (String3 == null) {
			String3 = MediaPlayer.create(Main, R.raw.four_d);
		}
		if (String4 == null) {
			String4 = MediaPlayer.create(Main, R.raw.four_a);
		}
		String4.setVolume(10, 10);
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.instr_frag, container, false);
		
		Log.i(TAG, "Initiate Buttons");
		Button Info = (Button) view.findViewById(R.id.InfoButton);
		// Unlike the other buttons, this one leaves the tuner and play-all running.
		Info.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				InfoHelp.app_launched(Main);
			}
		});
		Log.i(TAG, "Initiate Buttons");
		Button gButton1 = (Button) view.findViewById(R.id.bgButton1);
		// Each string button stops the tuner and play-all, starts its clip, and shows that
		// string's fixed frequency through updateText so the tone bar shows the reference pitch.
		gButton1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				StopAutoTune();
				StopPlayAll();
				Log.i(TAG, "Viola String 1 C3");
				String1.start();
				updateText(130.80, "C\u2083");
			}
		});

		Button gButton2 = (Button) view.findViewById(R.id.bgButton2);
		gButton2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				StopAutoTune();
				StopPlayAll();
				Log.i(TAG, "Viola String 2 G3");
				String2.start();
				updateText(196.00, "G\u2083");
			}
		});

		Button gButton3 = (Button) view.findViewById(R.id.bgButton3);
		gButton3.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				StopAutoTune();
				StopPlayAll();
				Log.i(TAG, "Viola String 3 D4");
				String3.start();
				updateText(293.60, "D\u2084");
			}
		});

		Button gButton4 = (Button) view.findViewById(R.id.bgButton4);
		gButton4.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				StopAutoTune();
				StopPlayAll();
				Log.i(TAG, "Viola String 4 A4");
				String4.start();
				updateText(440.00, "A\u2084");
			}
		});
		Log.i(TAG, "Initiate Buttons");
		// Declared final so the listener can change this button's label.
		final Button getPitch = (Button) view.findViewById(R.id.GetFrequency);
		getPitch.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				StopPlayAll();
				// A new thread is built on every click but started only when the tuner is off.
				// Only the newest thread keeps tuning.
				AutoTuneThread = new Thread(autoTune_Start);
				if (!AutoTune) {
					AutoTune = true;
					AutoTuneThread.start();
					getPitch.setText("Stop Chromatic Tuner");
				} else {
					// Only the flag is cleared here, so the running thread can finish its current
					// measurement and post one more display update before its loop check ends it.
					AutoTune = false;
					getPitch.setText("Start Chromatic Tuner");
				}
			}
		});
		Button gChordChart = (Button) view.findViewById(R.id.ChordChartBack);
		gChordChart.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				StopAutoTune();
				StopPlayAll();
				Log.i(TAG, "GuitarChordChart");
				((MainActivity) Main).GuitarChordChart();
			}
		});

		Button gMetronome = (Button) view.findViewById(R.id.Metronome);
		gMetronome.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				StopAutoTune();
				StopPlayAll();
				Log.i(TAG, "Start Metronome");
				((MainActivity) Main).Metronome();
			}
		});

		return view;
	}

	/**
	 * Kept as a field so every thread built by the tuner button runs this same loop.
	 */
	private final Runnable autoTune_Start = new Runnable() {
		public void run() {
			Log.i(TAG, "Get Frequency");
			// Each run builds its own analyser, so no analyser state carries over between tuner
			// sessions.
			AudioFFT Dano = new AudioFFT(1000);
			// Counts consecutive measurement failures; one success resets it to zero.
			short count = 0;
			// The loop ends when AutoTune is cleared by this button, StopAutoTune, onStop or
			// onDestroy, or when a later click has built a newer thread.
			while (AutoTune && AutoTuneThread == Thread.currentThread()) {
				try {
					Freq = Dano.AutoTune();
				} catch (Exception e) {
					// give up after three consecutive failures, and show the tuner as stopped
					Freq = -50;
					if (++count < 3) {
						continue;
					}
					// StopAutoTune also posts the button label reset, so the UI shows the tuner as
					// stopped.
					StopAutoTune();
					return;
				}
				count = 0;
				// Views may only be touched on the UI thread. The posted runnable reads Freq when
				// it runs, which may already be a newer value.
				Main.runOnUiThread(new Runnable() {

					public void run() {
						TextView FreqMeasure;
						TextView LeftNote = (TextView) view
								.findViewById(R.id.LeftNote);
						TextView CenterNote = (TextView) view
								.findViewById(R.id.CenterNote);
						TextView RightNote = (TextView) view
								.findViewById(R.id.RightNote);
						ProgressBar ToneBar = (ProgressBar) view
								.findViewById(R.id.ToneBar);
						// Values outside the open range 0 to 1000, including the -50 failure
						// marker, leave the previous display in place.
						if (Freq > 0 && Freq < 1000) {
							FreqMeasure = (TextView) view
									.findViewById(R.id.Frequency);
							FreqMeasure.setText(String.format("%.2f Hertz",
									Freq));

							// GetNote.Note sets the static Left, Center and Right labels as it
							// computes the bar position, so it must run before those fields are
							// read.
							int Progress = (int) GetNote.Note(Freq);
							LeftNote.setText(GetNote.Left);
							CenterNote.setText(GetNote.Center);
							RightNote.setText(GetNote.Right);
							ToneBar.setProgress(Progress);
							// The notes turn green only when the bar sits between 47 and 53
							// inclusive; for example, 50 shows green and 54 shows red.
							if (Progress > 46 && Progress < 54) {
								LeftNote.setTextColor(Color.GREEN);
								CenterNote.setTextColor(Color.GREEN);
								RightNote.setTextColor(Color.GREEN);
							} else {
								LeftNote.setTextColor(Color.RED);
								CenterNote.setTextColor(Color.RED);
								RightNote.setTextColor(Color.RED);
							}
						}
					}
				});
			}
		}
	};

	/**
	 * Builds a runnable that plays each of the four clips twice, 3.5 seconds apart, and shows a
	 * note label before each pair.
	 */
	public Runnable PlayALL() {
		return new Runnable() {
			public void run() {
				Log.i(TAG, "Play All Thread");
				int PauseTime = 3500;
				try {
					updateText(41.20, "E\u2081");
					String1.start();
					Thread.sleep(PauseTime);
					// Each check lets StopPlayAll end the sequence at the next pause; a clip that
					// has already started keeps sounding.
					if (PlayAll) {
						String1.start();
						Thread.sleep(PauseTime);
						if (PlayAll) {
							updateText(55.00, "A\u2081");
							String2.start();
							Thread.sleep(PauseTime);
							if (PlayAll) {
								String2.start();
								Thread.sleep(PauseTime);
								if (PlayAll) {
									updateText(73.40, "D\u2082");
									String3.start();
									Thread.sleep(PauseTime);
									if (PlayAll) {
										String3.start();
										Thread.sleep(PauseTime);
										if (PlayAll) {
											updateText(98.00, "G\u2082");
											String4.start();
											Thread.sleep(PauseTime);
											if (PlayAll) {
												String4.start();
												Thread.sleep(PauseTime);
												if (PlayAll) {
													// Clears the flag once the whole sequence has
													// played.
													StopPlayAll();
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (InterruptedException e) {
					// An interrupt during a pause ends the sequence at that point.
					e.printStackTrace();
				}
			}
		};
	}

	/**
	 * Only clears the flag; it does not stop a player that is already sounding.
	 */
	private void StopPlayAll() {
		Log.i(TAG, "Stop Play All");
		PlayAll = false;
	}

	private void StopAutoTune() {
		Log.i(TAG, "Stop Auto Tune");
		// The flag is cleared at once on the calling thread, and only the label change is posted,
		// so the worker thread can call this method.
		AutoTune = false;
		Main.runOnUiThread(new Runnable() {

			public void run() {
				Button getPitch = (Button) view
						.findViewById(R.id.GetFrequency);
				getPitch.setText(R.string.GetFreq);
			}
		});
	}

	/**
	 * Shows a fixed frequency with the same range check, note labels, bar position and colours as
	 * the tuner loop.
	 */
	private void updateText(final double Freq, final String Note) {
		Log.i(TAG, "Update Text");
		Main.runOnUiThread(new Runnable() {
			public void run() {
				TextView FreqMeasure;
				TextView LeftNote = (TextView) view.findViewById(R.id.LeftNote);
				TextView CenterNote = (TextView) view
						.findViewById(R.id.CenterNote);
				TextView RightNote = (TextView) view
						.findViewById(R.id.RightNote);
				ProgressBar ToneBar = (ProgressBar) view
						.findViewById(R.id.ToneBar);
				if (Freq > 0 && Freq < 1000) {
					FreqMeasure = (TextView) view
							.findViewById(R.id.Frequency);
					FreqMeasure.setText(String.format("%.2f Hertz", Freq));

					int Progress = (int) GetNote.Note(Freq);
					LeftNote.setText(GetNote.Left);
					CenterNote.setText(GetNote.Center);
					RightNote.setText(GetNote.Right);
					ToneBar.setProgress(Progress);
					if (Progress > 46 && Progress < 54) {
						LeftNote.setTextColor(Color.GREEN);
						CenterNote.setTextColor(Color.GREEN);
						RightNote.setTextColor(Color.GREEN);
					} else {
						LeftNote.setTextColor(Color.RED);
						CenterNote.setTextColor(Color.RED);
						RightNote.setTextColor(Color.RED);
					}
				}
			}

		});
	}

	@Override
	public void onStop() {
		// Stops the tuner loop and play-all whenever the fragment is no longer visible.
		StopAutoTune();
		StopPlayAll();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "On Destroy");
		// The flag is cleared directly instead of through StopAutoTune, so nothing is posted to
		// the UI while the fragment is being destroyed.
		AutoTune = false;
		for (MediaPlayer player : new MediaPlayer[] { String1, String2, String3, String4 })
			if (player != null)
				player.release();
		// Setting the players to null makes a later onCreateView create new ones.
		String1 = String2 = String3 = String4 = null;
		super.onDestroy();
	}
}
