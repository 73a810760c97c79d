/*
 * Maps a frequency in hertz to a needle position and three note labels for a tuner display. Note
 * folds the frequency down by octaves into the lowest octave and picks the nearest note there by
 * midpoints. It then writes the labels of the note below, the matched note and the note above into
 * the shared static fields and returns the position, so callers read those fields after the call.
 * subscript turns the octave number in those labels into subscript digits.
 */
package com.tools.tuner;

import android.util.Log;

public class GetNote {
/**
 * Left, Center and Right are set together by Note only when it returns a position, so after a -1
 * result they still hold the previous call's labels.
 */
public static String Left;
public static String Center;
public static String Right;
private static String TAG = "Get Note Class";
/**
 * Octave found by the last Note call that reached the search, counting 1 for frequencies that need
 * no halving.
 */
public static int Octave;
	/**
	 * Returns 50 when Freq sits exactly on a note, more when sharp and less when flat, scaled by
	 * 90 per gap to the next note, so a pitch halfway up to the next note gives 95. For 440 Hz,
	 * three halvings give RelFreq 55 and Octave 4, which falls in the A branch and returns 50 with
	 * Center set to A₄. Frequencies below about 32.59 Hz or above 1046.5 Hz return -1.
	 */
	public static double Note(double Freq)
	{
		double C = 32.7;
		double C2 = 65.406;
		double Csh2 = 69.2957;
		double C1 = 32.7;
		double C6 = 1046.5;
		double Csh = 34.6478;
		double D = 36.7081;
		double Dsh = 38.8909;
		double E =  41.2034;
		double F = 43.6535;
		double Fsh = 46.2493;
		double G = 48.9994;
		double Gsh = 51.9131;
		double A = 55.0000;
		double Ash = 58.2705;
		double B = 61.7354;
		double RelFreq;
		double Buffer = .11; //Buffer for notes going over treble C
		
		// Subtracting Buffer lets a low C that is slightly flat still be accepted.
		if ((Freq < (C1 - Buffer)) || (Freq > C6)) {
			return -1;
		}
		else
		{
			Octave = 1;
			RelFreq = Freq;
			// Halving keeps the note name and adds one octave each time, so after this loop
			// RelFreq is at most C2.
			while (RelFreq > C2) 
			{
				RelFreq = RelFreq/2;
				Octave++;
				
			}

			Log.i(TAG, "Found RelFreq = " + RelFreq + "  Octave: " + Octave);

			//C Quadrant
            if (RelFreq < ((C + Csh) / 2))
            {
                // Each bound is the midpoint between two adjacent notes, so a pitch goes to
                // whichever note is closer. The left neighbour of C is the B of the octave below.
                Left = "B" + subscript((Octave - 1));
                Center = "C" + subscript(Octave);
                Right = "C#" + subscript(Octave);
                // RelFreq can be a little under C here, down to the Buffer margin, which gives a
                // value just under 50.
                return (50 + (90) * ((RelFreq-C)/(Csh-C)));
            }
			else if (RelFreq < ((Csh + D) / 2))
            {
                Left = "C" + subscript(Octave);
                Center = "C#" + subscript(Octave);
                Right = "D" + subscript(Octave);
                return (50 + (90) * ((RelFreq-Csh) / (D-Csh)));
            }
            else if (RelFreq < ((D + Dsh) / 2))
            {
                Left = "D♭" + subscript(Octave);
                Center = "D" + subscript(Octave);
                Right = "D#" + subscript(Octave);
                return (50 + (90) * ((RelFreq-D) / (Dsh-D)));
            }
            else if (RelFreq < ((Dsh + E) / 2))
            {
                Left = "D" + subscript(Octave);
                Center = "D#" + subscript(Octave);
                Right = "E" + subscript(Octave);
                return (50 + (90) * ((RelFreq-Dsh) / (E-Dsh)));
            }
            else if (RelFreq < ((E + F) / 2))
            {
                Left = "E♭" + subscript(Octave);
                Center = "E" + subscript(Octave);
                Right = "F" + subscript(Octave);
                return (50 + (90) * ((RelFreq-E) / (F-E)));
            }
            else if (RelFreq < ((F + Fsh) / 2))
            {
                Left = "E" + subscript(Octave);
                Center = "F" + subscript(Octave);
                Right = "F#" + subscript(Octave);
                return (50 + (90) * ((RelFreq-F) / (Fsh-F)));
            }
            else if (RelFreq < ((Fsh + G) / 2))
            {
                Left = "F" + subscript(Octave);
                Center = "F#" + subscript(Octave);
                Right = "G" + subscript(Octave);
                return (50 + (90) * ((RelFreq-Fsh) / (G-Fsh)));
            }

            else if (RelFreq < ((G + Gsh) / 2))
            {
                Left = "G♭" + subscript(Octave);
                Center = "G" + subscript(Octave);
                Right = "G#" + subscript(Octave);
                return  (50 + (90) * ((RelFreq-G) / (Gsh-G)));
            }

            else if (RelFreq < ((Gsh + A) / 2))
            {
                Left = "G" + subscript(Octave);
                Center = "G#" + subscript(Octave);
                Right = "A" + subscript(Octave);
                return (50 + (90) * ((RelFreq-Gsh) / (A-Gsh)));
            }

            else if (RelFreq < ((A + Ash) / 2))
            {
                Left = "A♭" + subscript(Octave);
                Center = "A" + subscript(Octave);
                Right = "A#" + subscript(Octave);
                return (50 + (90) * ((RelFreq-A) / (Ash-A)));
            }

            else if (RelFreq < ((Ash + B) / 2))
            {
                Left = "A" + subscript(Octave);
                Center = "A#" + subscript(Octave);
                Right = "B" + subscript(Octave);
                return (50 + (90) * ((RelFreq - Ash) / (B-Ash)));
            }

            else if (RelFreq < ((B + C2) / 2)) {
                Left = "B♭" + subscript(Octave);
                Center = "B" + subscript(Octave);
                // The C above B belongs to the next octave, hence Octave + 1.
                Right = "C" + subscript((Octave+1));
                return (50 + (90) * ((RelFreq-B) / (C2-B)));
            }
            else if (RelFreq < (C2 + Buffer))
            {
				Left = "B" + subscript(Octave);
				Center = "C" + subscript((Octave+1));
				Right = "C#" + subscript((Octave + 1));
				// RelFreq between the B–C midpoint and C2 is read as the C of the next octave and
				// measured against the gap from C2 to C#2.
				return (50 + (90) * ((RelFreq-C2) / (Csh2-C2)));
			}
            else
            {
                return -1;
            }

		}		
	}

	/**
	 * Replaces digits 0 to 4 with their Unicode subscript forms and removes digits 5 to 9. Octave
	 * 3 becomes ₃, while octave 5 or higher leaves the label with no number.
	 */
	public static String subscript(String string)
	{
		string = string.replaceAll("0", "\u2080");
		string = string.replaceAll("1", "\u2081");
		string = string.replaceAll("2", "\u2082");
		string = string.replaceAll("3", "\u2083");
		string = string.replaceAll("4", "\u2084");
		string = string.replaceAll("5", "");
		string = string.replaceAll("6", "");
		string = string.replaceAll("7", "");
		string = string.replaceAll("8", "");
		string = string.replaceAll("9", "");
		return string;		
	}

	/**
	 * Overload for the int octave values that Note passes in.
	 */
	public static String subscript(int integer) {
		 	return subscript(Integer.toString(integer));
		}
}
