/*
 * Shows one chord chart image with a caption and lets the user step through 12 notes and 3 chord
 * groups. The static Note and Col fields select the cell. The chord grid fragment writes them
 * before this fragment is shown, and because they are static they carry over between instances.
 * onCreateView inflates the layout and draws the current cell through updateGIF. It also wires
 * four arrow buttons that change Note or Col with wrap-around and redraw, and a back button that
 * hands control to the activity.
 */
package com.tools.tuner;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import banjo.tuner.chord.R;

public class GuitarChordActivity extends Fragment {

	//Debugging
	private final String TAG = "GuitarChordChart Fragment";

	//Display variables
	private View view;
	/**
	 * Host activity, captured in onCreateView and used by the back button.
	 */
	private FragmentActivity Main;
	/**
	 * ImageView that receives the chart drawable picked by updateGIF.
	 */
	private ImageView Dano;

	//Image Handling Variables
	private static final int[][] chart = {

		{ 
			R.drawable.a,
			R.drawable.a7_major,
			R.drawable.a_aug,
		},

		{ 
			R.drawable.ash,
			R.drawable.ash7_major,
			R.drawable.ash_aug,
		},

		{
			R.drawable.b,
			R.drawable.b7_major,
			R.drawable.b_aug,
		},

		{	R.drawable.c,
			R.drawable.c7_major,
			R.drawable.c_aug,
		},

		{	
			R.drawable.csh,
			R.drawable.csh7_major,
			R.drawable.csh_aug,
		},

		{	
			R.drawable.d,
			R.drawable.d7_major,
			R.drawable.d_aug,
		},

		{	
			R.drawable.dsh,
			R.drawable.dsh7_major,
			R.drawable.dsh_aug,
		},

		{	
			R.drawable.e,
			R.drawable.e7_major,
			R.drawable.e_aug,
		},

		{	
			R.drawable.f,
			R.drawable.f7_major,				
			R.drawable.f_aug,
		},

		{	
			R.drawable.fsh,
			R.drawable.fsh7_major,
			R.drawable.fsh_aug,
		},

		{	
			R.drawable.g,
			R.drawable.g7_major,
			R.drawable.g_aug,
		},
		{	
			R.drawable.gsh,
			R.drawable.gsh7_major,
			R.drawable.gsh_aug,
		},
	};

	//Global Variables used in chart
	public static int Note;
	/**
	 * Col is the chord group, a column index from 0 to 2. Together with Note, a row from 0 (A) to
	 * 11 (G#), it indexes chart, whose rows follow the same note order as the caption switch in
	 * updateGIF.
	 */
	public static int Col;

	private TextView ChordText;


	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup Container,
			Bundle SavedInstanceState){

		Log.i(TAG,"Started GuitarChart Fragment (The GIF ONE)");
		//Receive the FragmentActivity (Guitar Chord Chart) print it to the screen.
		Main = getActivity();
		view = inflater.inflate(R.layout.guitar_chord, Container, false);
		Dano = (ImageView) view.findViewById(R.id.imageView1);
		ChordText = (TextView) view.findViewById(R.id.ChordText);
		// Draws the cell chosen before this fragment opened; updateGIF resets any out-of-range
		// index to 0.
		updateGIF(Note, Col);
		///////////////////////////////////////////////////////////////////
		//Left Button
		///////////////////////////////////////////////////////////////////
		Log.i(TAG,"Start Left Button");
		Button LeftButton = (Button) view.findViewById(R.id.MoveLeft);
		LeftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Stepping left from column 0 wraps to 2, so the three chord groups cycle.
				Col--;
				if(Col < 0)
				{
					Col = 2;
				}
				updateGIF(Note, Col);				
			}
		});
		///////////////////////////////////////////////////////////////////
		//Right Button
		///////////////////////////////////////////////////////////////////
		Log.i(TAG,"Start Right Button");
		Button RightButton = (Button) view.findViewById(R.id.MoveRight);
		RightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				Col++;
				if(Col > 2)
				{
					Col = 0;
				}
				updateGIF(Note, Col);
			}
		});

		///////////////////////////////////////////////////////////////////
		//Up Button
		///////////////////////////////////////////////////////////////////
		Log.i(TAG,"Start Up Button");
		Button NoteUpButton = (Button) view.findViewById(R.id.NoteUp);
		NoteUpButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				// Note steps through the 12 rows, and going up from 11 (G#) wraps to 0 (A).
				Note++;
				if(Note > 11)
				{
					Note = 0;
				}
				updateGIF(Note, Col);
			}
		});

		///////////////////////////////////////////////////////////////////
		//Down Button
		///////////////////////////////////////////////////////////////////
		Log.i(TAG,"Start Down Button");
		Button NoteDownButton = (Button) view.findViewById(R.id.NoteDown);
		NoteDownButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Going down from A (0) wraps to G# (11).
				Note--;
				if(Note < 0)
				{
					Note = 11;
				}

				updateGIF(Note, Col);

			}

		});

		Button BackButton = (Button) view.findViewById(R.id.ChordChartBack);
		BackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				Log.i(TAG, "Back to the Begining");
				// Returns to the previous screen through the host activity's back handling.
				Main.onBackPressed();

			}
		});	




		return view;
	}

	/**
	 * Resets either index to 0 when it falls outside the table, then sets the image from
	 * chart[NoteIn][ColIn] and a caption built from the note name and chord group. For example,
	 * NoteIn 3 and ColIn 1 show chart[3][1] with the text "C dom7 & maj7 Chord". The static fields
	 * are not written here, so a reset index changes only what is on screen.
	 */
	private void updateGIF(int NoteIn, int ColIn)
	{
		if(NoteIn < 0)
		{
			NoteIn = 0;
		}
		if(NoteIn > 11)
		{
			NoteIn = 0;
		}
		if(ColIn < 0)
		{
			ColIn = 0;
		}
		if(ColIn > 2)
		{
			ColIn = 0;
		}

		// This local Note hides the static Note field for the rest of the method.
		String Note;
		Log.i(TAG,"UpdatingGif: Note: " + NoteIn + "      Col: " + ColIn);
		Dano.setImageResource(chart[NoteIn][ColIn]);

		switch (NoteIn)
		{
		case 0: 
			Note = "A";
			break;
		case 1:
			Note = "A#";
			break;			
		case 2:
			Note = "B";
			break;
		case 3:
			Note = "C";
			break;
		case 4:
			Note = "C#";
			break;
		case 5:
			Note = "D";
			break;
		case 6:
			Note = "D#";
			break;
		case 7:
			Note = "E";
			break;
		case 8:
			Note = "F";
			break;
		case 9:
			Note = "F#";
			break;
		case 10:
			Note = "G";
			break;
		case 11:
			Note = "G#";
			break;
		default:
			Note = "Error";
			break;	
		}

		String Effect;
		switch (ColIn)
		{ 	
		case 0:
			Effect = " maj & minor Chord";
			break;
		case 1:
			Effect = " dom7 & maj7 Chord";
			break;
		case 2:
			Effect = " dim7 & aug7 Chord";
			break;	
		default:
			Effect = "Error";

		}

		ChordText.setText(Note + Effect);




	}

	////////////////////////////////////////////////////////////////////
	//Stop and destroy the Fragment
	////////////////////////////////////////////////////////////////////
	@Override
	public void onStop()
	{
		Log.d(TAG, "On Stop");
		// onDestroy runs here before super.onStop, each time the fragment stops.
		this.onDestroy();
		super.onStop();
	}
	@Override
	public void onDestroy() 
	{
		Log.d(TAG, "On Destroy");
		super.onDestroy();
	}

}
