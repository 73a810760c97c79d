/*
 * Robolectric tests of the instrument screen, with a sawtooth fed in as the microphone so the
 * chromatic tuner has a known pitch and loudness. The tuner reads on its own thread and posts to
 * the main looper, so checks first wait for new reads through listen and then idle the looper.
 * Other tests cover the string buttons, releasing their players, a recorder that cannot open,
 * leaving the screen and the help dialog.
 */
package com.tools.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ProgressBar;
import android.widget.TextView;

import banjo.tuner.chord.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class InstrumentTest {

	/** The microphone: a string-like tone (a sawtooth) at 44100 Hz; amplitude 0 is silence. */
	static final class Tone implements ShadowAudioRecord.AudioRecordSource {
		/**
		 * Volatile because the test thread changes pitch and loudness while the reading thread
		 * uses them.
		 */
		volatile double freq;
		volatile int amplitude = 8000;
		final AtomicInteger reads = new AtomicInteger();

		Tone(double freq) {
			this.freq = freq;
			// Registering here makes every later AudioRecord read come from this tone.
			ShadowAudioRecord.setSource(this);
		}

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++) {
				// The phase i·freq/44100 mod 1 is mapped to -1..1 and scaled by amplitude. At 196
				// Hz, sample 225 is exactly one cycle, so its phase is 0 and its value is -8000.
				// Each read restarts at phase 0.
				data[offset + i] = (short) (amplitude * (2 * (i * freq / 44100 % 1) - 1));
			}
			reads.incrementAndGet();
			return size;
		}
	}

	private MainActivity app = Launch.start();

	private String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		app.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the tuner read the microphone a few more times, then shows what it posted. */
	private void listen(Tone tone) throws InterruptedException {
		int reads = tone.reads.get();
		// Waits for three more reads, or at most 500 × 10 ms = 5 s, so a stalled thread makes the
		// next check fail instead of hanging.
		for (int i = 0; i < 500 && tone.reads.get() < reads + 3; i++) {
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stringButtonPlaysItsNoteAndShowsIt() {
		click(R.id.bgButton2);
		MediaPlayer g = ReflectionHelpers.getField(app.getSupportFragmentManager().findFragmentByTag("Inst"), "String2");
		assertTrue(g.isPlaying());
		// Button 2 is G3; the centred bar and the green text mark it as on the note.
		assertEquals("196.00 Hertz", text(R.id.Frequency));
		assertEquals("G\u266d\u2083 G\u2083 G#\u2083", text(R.id.LeftNote) + " " + text(R.id.CenterNote) + " " + text(R.id.RightNote));
		assertEquals(50, ((ProgressBar) app.findViewById(R.id.ToneBar)).getProgress());
		assertEquals(Color.GREEN, ((TextView) app.findViewById(R.id.CenterNote)).getCurrentTextColor());
	}

	@Test
	public void chromaticTunerShowsWhatTheMicrophoneHears() throws InterruptedException {
		Tone tone = new Tone(196);
		click(R.id.GetFrequency);
		assertEquals("Stop Chromatic Tuner", text(R.id.GetFrequency));
		listen(tone);
		// The check allows 1 Hz of slack, since the tuner's estimate need not be exact.
		assertEquals(196, Double.parseDouble(text(R.id.Frequency).split(" ")[0]), 1);
		assertEquals("G\u2083", text(R.id.CenterNote));
		assertEquals(Color.GREEN, ((TextView) app.findViewById(R.id.CenterNote)).getCurrentTextColor());

		tone.freq = 440;
		listen(tone);
		assertEquals("A\u2084", text(R.id.CenterNote));

		tone.freq = 190;
		listen(tone);
		assertEquals(Color.RED, ((TextView) app.findViewById(R.id.CenterNote)).getCurrentTextColor());
		// 190 Hz is off any note's centre, so the text turns red and the bar moves more than 3
		// away from 50.
		assertNotEquals(50, ((ProgressBar) app.findViewById(R.id.ToneBar)).getProgress(), 3);

		String shown = text(R.id.Frequency);
		tone.amplitude = 10;
		// Amplitude 10 counts as silence: after two rounds of reads, the last reading stays on
		// screen.
		listen(tone);
		listen(tone);
		assertEquals(shown, text(R.id.Frequency));

		click(R.id.GetFrequency);
		assertEquals("Start Chromatic Tuner", text(R.id.GetFrequency));
		// The first pause lets the reading thread finish; no read may then happen during the
		// second pause.
		Thread.sleep(100);
		int reads = tone.reads.get();
		Thread.sleep(100);
		assertEquals(reads, tone.reads.get());
	}

	@Test
	public void tunerWithNoRecorderStopsAndSaysSo() throws InterruptedException {
		int[] rates = ReflectionHelpers.getStaticField(AudioFFT.class, "mSampleRates");
		// With no sample rates to try, no recorder can open. Polling for up to 3 s lets that
		// failure reach the button.
		ReflectionHelpers.setStaticField(AudioFFT.class, "mSampleRates", new int[0]);
		try {
			click(R.id.GetFrequency);
			for (int i = 0; i < 300 && text(R.id.GetFrequency).startsWith("Stop"); i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertEquals("Start Chromatic Tuner", text(R.id.GetFrequency));
		} finally {
			// Restored because the array is static and would otherwise carry into later tests.
			ReflectionHelpers.setStaticField(AudioFFT.class, "mSampleRates", rates);
		}
	}

	@Test
	public void closingTheAppReleasesTheStringPlayers() {
		ActivityController<MainActivity> controller = Launch.controller();
		Fragment strings = controller.get().getSupportFragmentManager().findFragmentByTag("Inst");
		MediaPlayer[] players = new MediaPlayer[4];
		for (int i = 0; i < 4; i++) {
			players[i] = ReflectionHelpers.getField(strings, "String" + (i + 1));
		}
		// Runs pause, stop and destroy in that order. Afterwards each player must be in END, the
		// state a MediaPlayer enters after release().
		controller.pause().stop().destroy();
		for (MediaPlayer player : players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		}
	}

	@Test
	public void leavingTheScreenStopsTheTuner() throws InterruptedException {
		Tone tone = new Tone(440);
		click(R.id.GetFrequency);
		listen(tone);
		click(R.id.Metronome);
		// Opening the metronome must end the reading thread, so the read count stays still across
		// the second pause.
		Thread.sleep(100);
		int reads = tone.reads.get();
		Thread.sleep(100);
		assertEquals(reads, tone.reads.get());
		app.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		// Back on this screen, the button shows the stopped label again.
		assertEquals("Start Chromatic Tuner", text(R.id.GetFrequency));
	}

	@Test
	public void infoOpensTheHelpAndOkClosesIt() {
		click(R.id.InfoButton);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(help.isShowing());
		assertEquals(app.getString(R.string.info_help), shadowOf(help).getMessage().toString());
		help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(help.isShowing());
	}
}
