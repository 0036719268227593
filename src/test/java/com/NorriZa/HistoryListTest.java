/*
 * Drives HistoryList through a full cycle. It lists two saved entries, opens one for edit, adds a
 * third through Settings, and checks the list after a resume and after a fresh start that reads
 * the file.
 */
package com.NorriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.NorriZa.History.Record;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class HistoryListTest extends AppTest {

	static String shown(HistoryList history, int n) {
		// Adapter items are the getSn strings collected in onResume.
		return (String) list(history).getAdapter().getItem(n);
	}

	static int count(HistoryList history) {
		return list(history).getAdapter().getCount();
	}

	@Test
	public void startListsSavedEntriesAndOpensSettingsForThem() throws Exception {
		ActivityController<HistoryList> controller = startWithTwo();
		HistoryList history = controller.get();
		assertEquals(2, count(history));
		assertEquals("Cam1", shown(history, 0));
		assertEquals("Cam2", shown(history, 1));

		Settings settings = edit(history, 1);
		// Tapping row 1 sends the index 1 as "Param"; the -1 default would show the extra was
		// missing.
		assertEquals(1, settings.getIntent().getIntExtra("Param", -1));
		assertEquals("Cam2", text(settings, R.id.descriptions).getText().toString());
		assertEquals("host2", text(settings, R.id.address).getText().toString());
		assertEquals("82", text(settings, R.id.port).getText().toString());
		// "8" comes from the channel count that AppTest.record gives every helper entry.
		assertEquals("8", text(settings, R.id.maxchannel).getText().toString());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.delete).getVisibility());

		settings = add(history);
		assertFalse(settings.getIntent().hasExtra("Param"));
		fill(settings, "Cam3", "host3", "83", "4");
		click(settings, R.id.back);
		assertTrue(settings.isFinishing());
		// Pausing and resuming reruns onResume, which rebuilds the adapter; the new entry is
		// expected at index 0.
		controller.pause().resume();
		assertEquals(3, count(history));
		assertEquals("Cam3", shown(history, 0));

		// A fresh start reads the entry back from the file.
		StreamData.myHistoryRecList = new ArrayList<Record>();
		HistoryList again = start().get();
		assertEquals(3, count(again));
		assertEquals("Cam3", shown(again, 0));
		assertEquals("host3", StreamData.myHistoryRecList.get(0).getAd());
	}
}
