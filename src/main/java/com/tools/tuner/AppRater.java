/*
 * Keeps its state in private preferences, so each call reads and rewrites the same launch count
 * and first-launch time. Either definite answer in the dialog sets a flag that ends counting and
 * prompting, and the neutral answer changes nothing.
 */
package com.tools.tuner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

/**
 * Counts launches in the "apprater" preferences and, from the 7th launch once 3 days have passed
 * since the first, asks the user to rate the app.
 */
public class AppRater {
	private static final String TAG = "App Rater";
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final long DAYS_UNTIL_PROMPT = 3;

	public static void app_launched(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// This is checked first, so once the flag is set the count stops rising and no dialog
		// follows.
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		long launches = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launches);
		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		editor.commit();
		Log.i(TAG, "Launch " + launches);
		// Three days is 259,200,000 ms, computed in long because the constant is long. A 7th
		// launch at two days shows nothing, and an 8th launch at three days shows the dialog.
		if (launches >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis()
				- firstLaunch >= DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000) {
			// Remind me later has no listener, so it only closes the dialog, and the prompt comes
			// back on the next launch.
			new AlertDialog.Builder(context)
					.setTitle("Rate this app")
					.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).commit();
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=banjo.tuner.chord")));
						}
					})
					.setNeutralButton("Remind me later", null)
					.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							prefs.edit().putBoolean("dontshowagain", true).commit();
						}
					})
					.show();
		}
	}
}
