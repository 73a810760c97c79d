/*
 * Follows the share path from MainActivity.ShareActivity through the Share screen to the chooser
 * intent and the send intent inside it.
 */
package com.tools.tuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import banjo.tuner.chord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void shareHandsTheAppsStorePageToTheChooser() {
		MainActivity app = Launch.start();
		app.ShareActivity();
		// Robolectric records started activities instead of starting them, so the intent is read
		// back here.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Share.class.getName(), opened.getComponent().getClassName());

		// The recorded intent is used to build the Share screen by hand.
		Share share = Robolectric.buildActivity(Share.class, opened).setup().get();
		share.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the send intent as its EXTRA_INTENT extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=banjo.tuner.chord"));
	}
}
