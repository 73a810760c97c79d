package com.tools.tuner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TunerRulesTest {

	private static String names() {
		return GetNote.Left + " " + GetNote.Center + " " + GetNote.Right;
	}

	@Test
	public void noteBandsNameTheNoteAndItsNeighbours() {
		// A band inside the octave.
		assertEquals(50, GetNote.Note(440), 0.01);
		assertEquals(4, GetNote.Octave);
		assertEquals("A\u266d\u2084 A\u2084 A#\u2084", names());
		// The C band takes its left neighbour from the octave below.
		assertEquals(50, GetNote.Note(32.7), 0.01);
		assertEquals("B\u2080 C\u2081 C#\u2081", names());
		// The B band takes its right neighbour from the octave above.
		assertEquals(50, GetNote.Note(123.47), 0.1);
		assertEquals("B\u266d\u2082 B\u2082 C\u2083", names());
		// Just under the next C is that C, measured against it.
		assertEquals(50, GetNote.Note(130.81), 0.1);
		assertEquals("B\u2082 C\u2083 C#\u2083", names());
		// Half a semitone sharp moves the needle 45 places.
		assertEquals(95, GetNote.Note(440 * Math.pow(2, 1 / 24.0)), 2);
	}

	@Test
	public void noteIsMinusOneOutsideItsRange() {
		assertEquals(-1, GetNote.Note(32.5), 0);
		assertEquals(-1, GetNote.Note(1047), 0);
	}

	@Test
	public void subscriptsShowOctavesZeroToFourOnly() {
		assertEquals("\u2080\u2081\u2082\u2083\u2084", GetNote.subscript("01234"));
		assertEquals("", GetNote.subscript(5));
	}

	@Test
	public void tooQuietGivesMinus150() {
		new InstrumentTest.Tone(440).amplitude = 20;
		assertEquals(-150, new AudioFFT(1000).AutoTune(), 0);
	}

	@Test
	public void toneInEachPrecisionRangeIsFoundWithinAHertz() {
		InstrumentTest.Tone tone = new InstrumentTest.Tone(0);
		for (double freq : new double[] {660, 196, 110, 55}) {
			tone.freq = freq;
			assertEquals(freq, new AudioFFT(1000).AutoTune(), 1);
		}
	}

	@Test
	public void toneIsFoundAtTheLowerRateToo() {
		int[] rates = ReflectionHelpers.getStaticField(AudioFFT.class, "mSampleRates");
		ReflectionHelpers.setStaticField(AudioFFT.class, "mSampleRates", new int[] {22050});
		try {
			// The tone's 440 Hz at 44100 Hz is 220 Hz at 22050 Hz.
			new InstrumentTest.Tone(440);
			assertEquals(220, new AudioFFT(1000).AutoTune(), 1);
		} finally {
			ReflectionHelpers.setStaticField(AudioFFT.class, "mSampleRates", rates);
		}
	}
}
