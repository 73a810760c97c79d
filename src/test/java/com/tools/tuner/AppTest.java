/*
 * Robolectric tests of the app as a whole: the first screen, a recreation followed by Back, how
 * often the ad time is recorded, and the rating prompt's launch and age thresholds. Each test
 * launches MainActivity through Launch and reads its results from views, from fragments and from
 * the shared apprater preferences.
 */
package com.tools.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import banjo.tuner.chord.R;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * This is the same file that AppRater uses; mode 0 is MODE_PRIVATE.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("apprater", 0);

	@Test
	public void startsOnTheInstrumentScreenWithItsBanner() {
		MainActivity app = Launch.start();
		assertTrue(app.getSupportFragmentManager().findFragmentByTag("Inst") instanceof InstrumentActivity);
		assertEquals(View.VISIBLE, app.findViewById(R.id.GetFrequency).getVisibility());
		assertTrue(app.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void recreatedAppKeepsItsScreenAndGoesBackToOne() {
		ActivityController<MainActivity> controller = Launch.controller();
		controller.get().findViewById(R.id.Metronome).performClick();
		// Runs the fragment change that the click posted, so the recreation starts from the
		// metronome screen.
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		MainActivity app = controller.get();
		assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.frag_frame) instanceof MetronomeActivity);
		app.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// One child means Back left no second view stacked in the frame.
		assertEquals(1, ((ViewGroup) app.findViewById(R.id.frag_frame)).getChildCount());
		assertTrue(app.getSupportFragmentManager().findFragmentById(R.id.frag_frame) instanceof InstrumentActivity);
	}

	@Test
	public void adTimeIsRecordedAtMostOnceInFiveMinutes() {
		long before = System.currentTimeMillis();
		Launch.start();
		assertTrue(prefs.getLong("LastAdThink", 0) >= before);

		// One minute ago is inside the five-minute window, so the next launch must leave this
		// value untouched.
		long lastAd = System.currentTimeMillis() - 60 * 1000;
		prefs.edit().putLong("LastAdThink", lastAd).commit();
		Launch.start();
		assertEquals(lastAd, prefs.getLong("LastAdThink", 0));
	}

	@Test
	public void ratePromptFromTheSeventhLaunchAfterThreeDaysUntilNoThanks() {
		long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
		// Six launches, each followed by moving the first launch three days back. The count
		// reaches 6, below 7, so no dialog appears yet.
		for (int i = 0; i < 6; i++) {
			Launch.start();
			prefs.edit().putLong("date_firstlaunch", threeDaysAgo).commit();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The 7th launch meets the count but not the age, because the first launch is set to now.
		prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis()).commit();
		Launch.start();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The 8th launch, with the first launch three days back again, meets both thresholds.
		prefs.edit().putLong("date_firstlaunch", threeDaysAgo).commit();
		Launch.start();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());

		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		// No thanks set the flag, so this launch opens no new dialog and the latest dialog is
		// still the old prompt.
		Launch.start();
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}
}
