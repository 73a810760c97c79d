/*
 * Builds a grid of chord buttons, 12 notes by 3 chord groups, that opens the chord image screen.
 * Each button's listener stores its row and column in GuitarChordActivity's static Note and Col.
 * It then asks the host activity, which must be a MainActivity, to show that screen, so the
 * indexes are set before the other fragment reads them.
 */
package com.tools.tuner;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import banjo.tuner.chord.R;

public class GuitarChordChartActivity extends Fragment {

	//Debugging
	private final String TAG = "GuitarChordChart Fragment";

	//Display variables
	private View view;
	private FragmentActivity Main;

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup Container,
			Bundle SavedInstanceState){

		Log.i(TAG,"Started GuitarCC Fragment (The buttons)");
		//Receive the FragmentActivity (Guitar Chord Chart) print it to the screen.
		Main = getActivity();
		view = inflater.inflate(R.layout.guitar_chord_chart, Container, false);


		// Rows run from A to G# in the same order as GuitarChordActivity's image table, so a row
		// index here names the same note there.
		int [][] chart = new int[][]{ 
				{R.id.ButtonA, R.id.ButtonA7, R.id.ButtonAm},
				{R.id.ButtonAsh, R.id.ButtonAsh7, R.id.ButtonAshm},
				{R.id.ButtonB, R.id.ButtonB7, R.id.ButtonBm},
				{R.id.ButtonC, R.id.ButtonC7, R.id.ButtonCm},
				{R.id.ButtonCsh, R.id.ButtonCsh7, R.id.ButtonCshm},
				{R.id.ButtonD,R.id.ButtonD7,R.id.ButtonDm},
				{R.id.ButtonDsh, R.id.ButtonDsh7, R.id.ButtonDshm},
				{R.id.ButtonE, R.id.ButtonE7, R.id.ButtonEm},
				{R.id.ButtonF, R.id.ButtonF7, R.id.ButtonFm},
				{R.id.ButtonFsh, R.id.ButtonFsh7, R.id.ButtonFshm},
				{R.id.ButtonG, R.id.ButtonG7, R.id.ButtonGm},
				{R.id.ButtonGsh, R.id.ButtonGsh7, R.id.ButtonGshm},
		};

		// Every branch of the screen-size switch gives 3, so all three columns get listeners on
		// every layout.
		int Variant = 3;
		
		int ActivityLayout = (getResources().getConfiguration().screenLayout 
				     & Configuration.SCREENLAYOUT_SIZE_MASK);
		
		switch(ActivityLayout)
		
		{
		case Configuration.SCREENLAYOUT_SIZE_SMALL:	
		case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			Variant = 3;
			break;
		default:
			Variant = 3;
			break;
		}
		for(int i = 0; i < 12; i++)
		{
			for(int j = 0; j < Variant; j++)
			{
				//Get a reference to the buttons
				Button button = (Button) view.findViewById(chart[i][j]);
				// Anonymous classes can only capture effectively final locals, so each listener
				// keeps its own copy of i and j.
				final int row = i;
				final int column = j;
				//Give each button a OnClick Listener


				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The cast in the call below throws ClassCastException if the host
						// activity is not a MainActivity.
						GuitarChordActivity.Note = row;
						GuitarChordActivity.Col = column;
						Log.i(TAG,"GuitarChord Selected");
						((MainActivity) Main).GuitarChord();
					}
				});
			}
		}
		Button BackButton = (Button) view.findViewById(R.id.ChordChartBack);
		BackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				Log.i(TAG, "Back to the Begining");
				// Back returns through the host activity's back handling.
				Main.onBackPressed();

			}
		});	

		return view;
	}



	////////////////////////////////////////////////////////////////////
	//Stop and destroy the Fragment
	////////////////////////////////////////////////////////////////////
	@Override
	public void onStop()
	{
		Log.d(TAG, "On Stop");
		super.onStop();
	}
	@Override
	public void onDestroy() 
	{
		Log.d(TAG, "On Destroy");
		super.onDestroy();
	}

}
