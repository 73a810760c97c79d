/*
 * A screen whose share button builds a plain-text send intent and opens the system chooser for it.
 */
package com.tools.tuner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import banjo.tuner.chord.R;

/**
 * Hands a short text about the app and its store page to Android's share chooser.
 */
public class Share extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType("text/plain");
				// The message is the Tuner_App string, then a space, then the store URI.
				send.putExtra(Intent.EXTRA_TEXT, getString(R.string.Tuner_App)
						+ " market://details?id=banjo.tuner.chord");
				startActivity(Intent.createChooser(send, getString(R.string.share)));
			}
		});
	}
}
