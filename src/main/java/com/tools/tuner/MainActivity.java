/*
 * Hosts the app's screens in one fragment container. On first creation it shows
 * InstrumentActivity, and its public navigation methods swap in the chord chart, chord and
 * metronome fragments with back-stack entries. It also loads a banner ad and may request an
 * interstitial, which is shown as soon as it loads; that request happens at most once per
 * five-minute window and then only on some launches. The screen is locked to portrait.
 */
package com.tools.tuner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import banjo.tuner.chord.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends FragmentActivity {

	private String TAG = "Main Activity";
	private FragmentManager frgman;
	private FragmentTransaction frgtran;
	private InterstitialAd interstitial;
	/**
	 * The fragments are created once per activity instance, so repeated navigation reuses the same
	 * objects.
	 */
	private Fragment Instrument = new InstrumentActivity();
	private Fragment GuitarChordChart = new GuitarChordChartActivity();
	private Fragment GuitarChord = new GuitarChordActivity();
	private Fragment Metronome = new MetronomeActivity();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, so both window settings are made
		// first.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, "OnCreate Start");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.i(TAG, "OnCreate Initialize Fragment");
		frgman = getSupportFragmentManager();
		frgtran = frgman.beginTransaction();
		Log.i(TAG, "Generate");
		// The first fragment is not added to the back stack, so Back from it leaves the activity.
		// A recreated activity keeps the screens that the fragment manager restored.
		if (savedInstanceState == null) {
			frgtran.replace(R.id.frag_frame, Instrument, "Inst");
			frgtran.commit();
		}
		Log.i(TAG, "OnCreate committ");
		// Google Advertising
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// When the interstitial loads, it is shown immediately.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				Log.i(TAG, "Interstitial received");
				displayInterstitial();
			}
		});
		
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Advertising Frequency Controls and initiation
		
		SharedPreferences prefs = getSharedPreferences("apprater", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		String lastAdKey = "LastAdThink";
		// Defaults to 0 when nothing is stored, so the first launch always passes the five-minute
		// check.
		long lastAd = prefs.getLong(lastAdKey, 0);
		long Now = System.currentTimeMillis();
		// 1000 * 60 * 5 is 300000 ms and fits in int arithmetic.
		if (Now - lastAd > 1000 * 60 * 5) { // Five min
			// An ad is requested only when the millisecond timestamp is divisible by 3; for
			// example, 3000000 qualifies and 3000001 does not. The time is saved either way, so
			// the next chance comes five minutes later.
			if (Now % 3 == 0) {
				interstitial.loadAd(adRequest);
			}
			editor.putLong(lastAdKey, Now);
			editor.commit();
		}

		// Add the adView.
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		
		AppRater.app_launched(this);

	}

	public void ShareActivity() {
		Intent intent = new Intent(this, Share.class);
		startActivity(intent);
	}

	/**
	 * The replace is added to the back stack so Back returns to the previous screen.
	 * commitAllowingStateLoss lets the call proceed after state has been saved, but the change may
	 * be lost if the activity is restored.
	 */
	public void GuitarChordChart() {
		Log.i(TAG, "Guitar Chord Chart Item Clicked");
		frgman = getSupportFragmentManager();
		frgtran = frgman.beginTransaction();
		frgtran.replace(R.id.frag_frame, GuitarChordChart, "GUITARCC");
		frgtran.addToBackStack(null);
		frgtran.commitAllowingStateLoss();
	}

	public void GuitarChord() {
		Log.i(TAG, "Guitar Chord Chart Item Clicked");
		frgman = getSupportFragmentManager();
		frgtran = frgman.beginTransaction();
		frgtran.replace(R.id.frag_frame, GuitarChord, "GUITARC");
		frgtran.addToBackStack(null);
		frgtran.commitAllowingStateLoss();
	}
	
	public void Metronome() {
		Log.i(TAG, "Metronome Item Clicked");
		frgman = getSupportFragmentManager();
		frgtran = frgman.beginTransaction();
		frgtran.replace(R.id.frag_frame, Metronome, "METRO");
		frgtran.addToBackStack(null);
		frgtran.commitAllowingStateLoss();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.w(TAG, "Orientation Switch");
		super.onConfigurationChanged(newConfig);
		// Reasserts portrait after any configuration change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "On Destroy");
		((AdView) findViewById(R.id.adView)).destroy();
		super.onDestroy();

	}

	// Advertising functions
	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {

		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {

			// Shows the interstitial only when it has finished loading; otherwise nothing happens.
			interstitial.show();
		}
	}
}
