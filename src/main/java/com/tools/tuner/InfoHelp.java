package com.tools.tuner;

import android.app.AlertDialog;
import android.content.Context;

import banjo.tuner.chord.R;

/**
 * The help dialog that the Info button opens.
 */
public class InfoHelp {

	public static void app_launched(Context context) {
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(R.string.info_help)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
