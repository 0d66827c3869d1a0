/*
 * Checks the answers ControllerActivity gives during onCreate, before any request is sent. With no
 * service URL it returns code 99; with a URL but no "data" extra it returns code 100. The result
 * code it sets is the operation type times 100, so type 3 answers 300. tearDown clears the static
 * URL so that one test cannot leak it into the next.
 */
package com.zentetec.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zentetec.more.activity.ControllerActivity;
import com.zentetec.more.basil.Conts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {

	@After
	public void tearDown() {
		Conts.setServiceUrl("");
	}

	private ShadowActivity start(int type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControllerActivity.class).putExtra("type", type);
		// Only create() runs, so the result being checked must already be set within onCreate.
		return shadowOf(Robolectric.buildActivity(ControllerActivity.class, intent).create().get());
	}

	@Test
	public void noServiceUrlAnswersCode99() {
		Conts.setServiceUrl("");
		ShadowActivity activity = start(1);
		assertEquals(100, activity.getResultCode());
		assertEquals(99, activity.getResultIntent().getIntExtra("code", 0));
	}

	@Test
	public void noDataAnswersCode100InTheOperationsGroup() {
		// The URL only has to be non-empty, because the missing data is rejected before any
		// connection is made.
		Conts.setServiceUrl("http://127.0.0.1:1");
		int[][] groups = { { 1, 100 }, { 2, 200 }, { 3, 300 }, { 4, 400 }, { 5, 500 }, { 6, 600 } };
		for (int[] group : groups) {
			ShadowActivity activity = start(group[0]);
			assertEquals(group[1], activity.getResultCode());
			assertEquals(100, activity.getResultIntent().getIntExtra("code", 0));
		}
	}
}
