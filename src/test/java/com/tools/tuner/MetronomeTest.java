/*
 * Robolectric tests of the metronome screen: tempo steps and the tempo dialog's limits, starting
 * and stopping the beat from the pendulum, the stopwatch, and ending the beat and stopwatch
 * threads when the screen is left. Each test opens the metronome from the first screen and leaves
 * it afterwards. Nothing plays until the beat sample is reported loaded, so loadBeat reports it
 * the way a device would.
 */
package com.tools.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import banjo.tuner.chord.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {

	private MainActivity app = Launch.start();
	private MetronomeActivity metronome;

	{
		// Instance initializers run after the field initializer above, so the app exists before
		// this click.
		click(R.id.Metronome);
		metronome = (MetronomeActivity) app.getSupportFragmentManager().findFragmentByTag("METRO");
	}

	/** Leaving the screen ends the beat and stopwatch threads, so none outlives its test. */
	@After
	public void leave() {
		app.onBackPressed();
		idle();
	}

	private void click(int id) {
		app.findViewById(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	/** Reports the beat sample loaded, as a device would, and so starts the beat thread. */
	private ShadowSoundPool loadBeat() {
		// BeatSound is the metronome's own SoundPool; its shadow lets the test fire the load
		// callback.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(metronome, "BeatSound"));
		pool.notifyResourceLoaded(R.raw.beep04slow, true);
		return pool;
	}

	private void enterBPM(String entry) {
		click(R.id.BPM);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(entry);
		// OK hands the entered text to UpdateBPM through SetBPM.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void tempoStepsByOneFromEighty() {
		assertEquals("80", text(R.id.BPM));
		click(R.id.Inc_Button);
		assertEquals("81", text(R.id.BPM));
		click(R.id.Dec_Button);
		click(R.id.Dec_Button);
		assertEquals("79", text(R.id.BPM));
	}

	@Test
	public void tempoDialogClampsAndKeepsTheTempoOnABadEntry() {
		enterBPM("120");
		assertEquals("120", text(R.id.BPM));
		// Entries are held to 20..240, and the step buttons stop at those ends. Text that is not a
		// number, or is empty, leaves the tempo as it was.
		enterBPM("500");
		assertEquals("240", text(R.id.BPM));
		click(R.id.Inc_Button);
		assertEquals("240", text(R.id.BPM));
		enterBPM("5");
		assertEquals("20", text(R.id.BPM));
		click(R.id.Dec_Button);
		assertEquals("20", text(R.id.BPM));
		// setText bypasses the number keyboard, so non-digits and an empty entry can reach
		// UpdateBPM.
		enterBPM("abc");
		enterBPM("");
		assertEquals("20", text(R.id.BPM));
	}

	@Test
	public void pendulumStartsAndStopsTheBeat() throws InterruptedException {
		// At 240 BPM a beat comes every 60,000 / 240 = 250 ms. The 1 s or more of polling below
		// should therefore hear at least 3 beats and see at least 4 different frames.
		enterBPM("240");
		ShadowSoundPool pool = loadBeat();
		ImageView pendulum = (ImageView) app.findViewById(R.id.MetroImage);
		pendulum.performClick();
		Set<Bitmap> frames = new HashSet<>();
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			idle();
			if (pendulum.getDrawable() instanceof BitmapDrawable) {
				frames.add(((BitmapDrawable) pendulum.getDrawable()).getBitmap());
			}
		}
		assertTrue(pool.getResourcePlaybacks(R.raw.beep04slow).size() >= 3);
		assertTrue(frames.size() >= 4);

		pendulum.performClick();
		// The 300 ms pause lets the thread stop. The following 600 ms without a new playback spans
		// more than two beats.
		Thread.sleep(300);
		int beats = pool.getResourcePlaybacks(R.raw.beep04slow).size();
		Thread.sleep(600);
		assertEquals(beats, pool.getResourcePlaybacks(R.raw.beep04slow).size());
	}

	@Test
	public void lastPartOfABeatShowsTheLastFrame() throws Exception {
		ImageView image = (ImageView) app.findViewById(R.id.MetroImage);
		GIFView gif = new GIFView(image, image);
		// 0.99 of a beat is the latest point tested, and the image must still get a bitmap.
		gif.GIFDraw(app, 0.99);
		idle();
		assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void stopwatchCountsHoldsGoesOnAndResets() throws InterruptedException {
		click(R.id.Start_Stop);
		assertEquals("Stop", text(R.id.Start_Stop));
		assertEquals(R.drawable.red_button, shadowOf(app.findViewById(R.id.Start_Stop).getBackground()).getCreatedFromResId());
		// After 1.1 s the display shows one second in h:mm:ss. While stopped, another second adds
		// nothing; after restarting, one more second gives 0:00:02.
		Thread.sleep(1100);
		idle();
		assertEquals("0:00:01", text(R.id.TimerText));

		click(R.id.Start_Stop);
		assertEquals("Start", text(R.id.Start_Stop));
		assertEquals(R.drawable.green_button, shadowOf(app.findViewById(R.id.Start_Stop).getBackground()).getCreatedFromResId());
		Thread.sleep(1000);
		idle();
		assertEquals("0:00:01", text(R.id.TimerText));

		click(R.id.Start_Stop);
		Thread.sleep(1000);
		idle();
		assertEquals("0:00:02", text(R.id.TimerText));
		click(R.id.Start_Stop);
		click(R.id.Reset);
		assertEquals("0:00:00", text(R.id.TimerText));
	}

	@Test
	public void comingStraightBackLeavesOneBeat() throws InterruptedException {
		loadBeat();
		// The thread is taken before leaving, so the old thread can still be watched after a new
		// one starts.
		Thread beat = ReflectionHelpers.getField(metronome, "BeatThread");
		Thread.sleep(100);
		app.onBackPressed();
		idle();
		click(R.id.Metronome);
		loadBeat();
		// The first beat thread must end within 2 s of coming back.
		beat.join(2000);
		assertFalse(beat.isAlive());
	}

	@Test
	public void leavingEndsTheBeatAndTheStopwatch() throws InterruptedException {
		loadBeat();
		Thread beat = ReflectionHelpers.getField(metronome, "BeatThread");
		Thread timer = ReflectionHelpers.getField(metronome, "TimerThread");
		// Both threads run once the beat is loaded, and Back must end each of them within 3 s.
		assertTrue(beat.isAlive() && timer.isAlive());
		app.onBackPressed();
		idle();
		beat.join(3000);
		timer.join(3000);
		assertFalse(beat.isAlive() || timer.isAlive());
	}
}
