/*
 * Exercises the Settings screen as opened from HistoryList: adding, the order of input checks,
 * refused duplicate names, editing in place, an edit that changes nothing, and deleting. It also
 * covers favorites kept in step with edits, DVR mode, and closing without saving. Most tests check
 * both StreamData and the record file read back from disk.
 */
package com.NorriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.NorriZa.History.Record;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class SettingsTest extends AppTest {

	@Test
	public void addSavesTheEntryFirstInTheHistoryFile() throws Exception {
		HistoryList history = startWithTwo().get();
		Settings settings = add(history);
		// With no "Param" extra, Settings hides the delete button.
		assertEquals(View.GONE, settings.findViewById(R.id.delete).getVisibility());
		fill(settings, "Cam3", "host3", "83", "16");
		text(settings, R.id.userid).setText("bob");
		text(settings, R.id.password).setText("secret");
		click(settings, R.id.back);

		assertTrue(settings.isFinishing());
		// A new entry goes first, with the existing ones after it: Cam3, Cam1, Cam2.
		List<Record> saved = read(StreamData.RecordXmlBaseName);
		assertEquals(3, saved.size());
		Record first = saved.get(0);
		assertEquals("Cam3", first.getSn());
		assertEquals("host3", first.getAd());
		assertEquals("83", first.getPt());
		assertEquals("bob", first.getUn());
		assertEquals("secret", first.getPw());
		assertEquals("16", first.getMC());
		// The auto-id flag is "0" because DVR mode was never switched on.
		assertEquals("0", first.getAutoid());
		assertEquals("Cam1", saved.get(1).getSn());
	}

	@Test
	public void eachCheckShowsItsMessageInOrderAndSavesNothing() throws Exception {
		Settings settings = add(start().get());
		// Each row passes every earlier check and fails exactly one more, in this order: name,
		// server, port, then channel count. "33" and "0" each get their own range message, while
		// "abc" gets the same message as an empty field.
		String[][] cases = {
				{ "", "", "", "", string(R.string.SettingTitleErro) },
				{ "Cam", "", "", "", string(R.string.SettingServerErro) },
				{ "Cam", "host", "", "", string(R.string.SettingPortErro) },
				{ "Cam", "host", "80", "", string(R.string.SettingMaxChannelErro) },
				{ "Cam", "host", "80", "33", string(R.string.SettingMaxChannelErro1) },
				{ "Cam", "host", "80", "0", string(R.string.SettingMaxChannelErro2) },
				{ "Cam", "host", "80", "abc", string(R.string.SettingMaxChannelErro) },
		};
		// The same Settings instance is reused for every row; each failed check shows a dialog and
		// leaves the activity open.
		for (String[] c : cases) {
			fill(settings, c[0], c[1], c[2], c[3]);
			click(settings, R.id.back);
			assertEquals(c[4], dialogMessage());
		}
		assertFalse(settings.isFinishing());
		assertTrue(StreamData.myHistoryRecList.isEmpty());
		// Nothing was saved, so the record file was never created.
		assertFalse(file(StreamData.RecordXmlBaseName).exists());
	}

	@Test
	public void aNameHeldByAnotherEntryIsRefusedOnAddAndEdit() throws Exception {
		HistoryList history = startWithTwo().get();
		Settings settings = add(history);
		// "Cam1" already belongs to entry 0, so adding it again is refused.
		fill(settings, "Cam1", "host9", "89", "4");
		click(settings, R.id.back);
		assertEquals(string(R.string.SettingExistErro), dialogMessage());
		assertFalse(settings.isFinishing());

		// Renaming entry 1 to another entry's name is refused in the same way.
		settings = edit(history, 1);
		text(settings, R.id.descriptions).setText("Cam1");
		click(settings, R.id.back);
		assertEquals(string(R.string.SettingExistErro), dialogMessage());
		assertFalse(settings.isFinishing());
		// The refused edit left the file's entry at index 1 unchanged.
		assertEquals("Cam2", read(StreamData.RecordXmlBaseName).get(1).getSn());
	}

	@Test
	public void editKeepsTheEntryAtItsIndexAndRewritesTheFile() throws Exception {
		// An edited entry may keep its own name.
		Settings settings = edit(startWithTwo().get(), 0);
		fill(settings, "Cam1", "host5", "85", "2");
		click(settings, R.id.back);

		assertTrue(settings.isFinishing());
		List<Record> saved = read(StreamData.RecordXmlBaseName);
		assertEquals(2, saved.size());
		assertEquals("Cam1", saved.get(0).getSn());
		assertEquals("host5", saved.get(0).getAd());
		assertEquals("85", saved.get(0).getPt());
		assertEquals("2", saved.get(0).getMC());
		assertEquals("Cam2", saved.get(1).getSn());
	}

	@Test
	public void anUnchangedEditWritesNothing() throws Exception {
		Settings settings = edit(startWithTwo().get(), 1);
		// The file is removed after Settings opens, so its absence after back shows that back
		// wrote nothing.
		file(StreamData.RecordXmlBaseName).delete();
		click(settings, R.id.back);
		assertTrue(settings.isFinishing());
		assertFalse(file(StreamData.RecordXmlBaseName).exists());
	}

	@Test
	public void deleteRemovesTheEntryAndRewritesTheFile() throws Exception {
		Settings settings = edit(startWithTwo().get(), 0);
		click(settings, R.id.delete);
		assertTrue(settings.isFinishing());
		List<Record> saved = read(StreamData.RecordXmlBaseName);
		assertEquals(1, saved.size());
		assertEquals("Cam2", saved.get(0).getSn());
	}

	@Test
	public void favoritesFollowAnEditAndAreBlankedByADelete() throws Exception {
		// Favorite 0 matches history entry 0; "Other" matches no history entry.
		write(StreamData.FavoriteXmlBaseName, record("Cam1", "host1", "81", "0"), record("Other", "hostX", "90", "0"));
		HistoryList history = startWithTwo().get();
		// A reference to the favorite object is held so the asserts show it was changed in place
		// rather than replaced.
		Record favorite = StreamData.myFavoriteRecList.get(0);
		Settings settings = edit(history, 0);
		fill(settings, "Renamed", "host7", "87", "8");
		click(settings, R.id.back);
		assertEquals("Renamed", favorite.ShowName);
		assertEquals("host7", favorite.Address);
		assertEquals("87", favorite.Port);

		settings = edit(history, 0);
		click(settings, R.id.delete);
		// Delete keeps the favorite's slot. It blanks the name and address, resets the port to
		// "80", and leaves the unrelated favorite untouched.
		assertEquals(2, StreamData.myFavoriteRecList.size());
		assertEquals("", favorite.ShowName);
		assertEquals("", favorite.Address);
		assertEquals("80", favorite.Port);
		assertEquals("Other", StreamData.myFavoriteRecList.get(1).ShowName);
	}

	@Test
	public void dvrModeHidesThePortAndSavesPortZero() throws Exception {
		ActivityController<HistoryList> controller = start();
		HistoryList history = controller.get();
		Settings settings = add(history);
		((CheckBox) settings.findViewById(R.id.ckbDvrMode)).setChecked(true);
		assertDvrMode(settings);
		// The port is hidden in DVR mode, so an empty port is accepted here; both DVR entries are
		// saved with port "0".
		fill(settings, "Dvr1", "ID-1", "", "4");
		click(settings, R.id.back);

		settings = add(history);
		((Spinner) settings.findViewById(R.id.spnDvrMode)).setSelection(1);
		// Lets the spinner's selection callback run before the asserts.
		idle();
		assertDvrMode(settings);
		fill(settings, "Dvr2", "ID-2", "554", "4");
		click(settings, R.id.back);

		List<Record> saved = read(StreamData.RecordXmlBaseName);
		assertEquals("Dvr2", saved.get(0).getSn());
		assertEquals("Dvr1", saved.get(1).getSn());
		for (Record r : saved) {
			assertEquals("0", r.getPt());
			assertEquals("1", r.getAutoid());
		}

		// Editing a DVR entry opens in DVR mode and keeps it.
		controller.pause().resume();
		settings = edit(history, 1);
		assertDvrMode(settings);
		assertTrue(((CheckBox) settings.findViewById(R.id.ckbDvrMode)).isChecked());
		text(settings, R.id.address).setText("ID-9");
		click(settings, R.id.back);
		assertEquals("ID-9", read(StreamData.RecordXmlBaseName).get(1).getAd());
		assertEquals("1", read(StreamData.RecordXmlBaseName).get(1).getAutoid());
	}

	static void assertDvrMode(Settings settings) {
		// In DVR mode the port field and its label are hidden, and the address label switches to
		// the modeAddress text.
		assertEquals(View.GONE, settings.findViewById(R.id.port).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.tvwport).getVisibility());
		assertEquals(string(R.string.modeAddress), ((TextView) settings.findViewById(R.id.tvwAddress)).getText().toString());
	}

	@Test
	public void cancelAndBackCloseWithoutSaving() throws Exception {
		HistoryList history = start().get();
		Settings settings = add(history);
		fill(settings, "Cam", "host", "80", "4");
		click(settings, R.id.Cancel);
		assertTrue(settings.isFinishing());

		settings = add(history);
		fill(settings, "Cam", "host", "80", "4");
		// The hardware back key, like Cancel, closes without saving.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(settings.isFinishing());

		assertTrue(StreamData.myHistoryRecList.isEmpty());
		assertFalse(file(StreamData.RecordXmlBaseName).exists());
	}
}
