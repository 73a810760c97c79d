/*
 * Opens a number-entry dialog as a fragment of the given activity. On OK it passes the typed text,
 * as it stands, to MetronomeActivity.UpdateBPM; Cancel passes nothing.
 */
package com.tools.tuner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.widget.EditText;

import banjo.tuner.chord.R;

/**
 * Dialog that asks for a tempo and hands it to MetronomeActivity.UpdateBPM.
 */
public class SetBPM extends DialogFragment {

	public static void showBPMEditor(FragmentActivity Main) {
		new SetBPM().show(Main.getSupportFragmentManager(), "BPM");
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final EditText Input = new EditText(getActivity());
		// The number keyboard only limits typing: the text can still be empty, and UpdateBPM
		// receives it as a string.
		Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.BPM)
				.setView(Input)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MetronomeActivity.UpdateBPM(Input.getText().toString());
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
