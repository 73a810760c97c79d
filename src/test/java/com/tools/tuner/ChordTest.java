/*
 * Robolectric tests of the chord screens: opening a chord from the chart, stepping through notes
 * and chord kinds, and walking Back through the chart to the instrument. ChordChartBack is the one
 * button used both to open the chart and to go back.
 */
package com.tools.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import banjo.tuner.chord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChordTest {

	/**
	 * JUnit makes a new instance for each test, so every test starts on a freshly launched first
	 * screen.
	 */
	private MainActivity app = Launch.start();

	private void click(int id) {
		app.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void assertChord(int drawable, String words) {
		// Compares the resource id that the shown drawable was made from, then the caption.
		assertEquals(drawable, shadowOf(((ImageView) app.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId());
		assertEquals(words, ((TextView) app.findViewById(R.id.ChordText)).getText().toString());
	}

	@Test
	public void chartButtonOpensItsChord() {
		click(R.id.ChordChartBack);
		click(R.id.ButtonCsh7);
		assertChord(R.drawable.csh7_major, "C# dom7 & maj7 Chord");
	}

	@Test
	public void stepsWrapAtBothEnds() {
		click(R.id.ChordChartBack);
		click(R.id.ButtonGsh);
		assertChord(R.drawable.gsh, "G# maj & minor Chord");
		// NoteUp from G# lands on A, and MoveLeft from maj & minor lands on dim7 & aug7. Each
		// opposite step returns to the G# maj & minor chord.
		click(R.id.NoteUp);
		assertChord(R.drawable.a, "A maj & minor Chord");
		click(R.id.NoteDown);
		assertChord(R.drawable.gsh, "G# maj & minor Chord");
		click(R.id.MoveLeft);
		assertChord(R.drawable.gsh_aug, "G# dim7 & aug7 Chord");
		click(R.id.MoveRight);
		assertChord(R.drawable.gsh, "G# maj & minor Chord");
	}

	@Test
	public void backReturnsToTheChartThenToTheInstrument() {
		click(R.id.ChordChartBack);
		click(R.id.ButtonA);
		click(R.id.ChordChartBack);
		assertNotNull(app.findViewById(R.id.ButtonGshm));
		click(R.id.ChordChartBack);
		assertNotNull(app.findViewById(R.id.GetFrequency));
	}
}
