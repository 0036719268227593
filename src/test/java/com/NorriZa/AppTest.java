/*
 * Base class for the Robolectric tests, which drive the app as a user would. The @Before step
 * resets every StreamData static, because those statics live across tests in the same JVM. Helpers
 * write and read record files in the app's files directory and start HistoryList with setup().
 * They then open Settings from the intent HistoryList fired, fill and click its views, and read
 * the latest dialog message. A typical test starts with two entries, calls add or edit, fills the
 * fields, clicks back, then reads the file.
 */
package com.NorriZa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.NorriZa.History.ReadXML;
import com.NorriZa.History.Record;
import com.NorriZa.History.WriteXML;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Runs the app as a user would: the start activity, and Settings opened by its intents. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void resetStreamData() {
		// These are bare names; HistoryList.onCreate replaces them with paths under the files
		// directory, so tests that never start the activity must set the path themselves.
		StreamData.RecordXmlname = StreamData.RecordXmlBaseName;
		StreamData.FavoriteXmlname = StreamData.FavoriteXmlBaseName;
		// Fresh lists are needed because ReadRecords keeps whatever list is current when no file
		// exists, so entries from one test would otherwise leak into the next.
		StreamData.myHistoryRecList = new ArrayList<Record>();
		StreamData.myFavoriteRecList = new ArrayList<Record>();
		StreamData.ADDRESS = "";
		StreamData.PORT = "80";
		StreamData.USERID = "";
		StreamData.PASSWORD = "";
		StreamData.SHOWNAME = "";
		StreamData.MaxChannel = "32";
		StreamData.isAutoMode = "0";
	}

	static Record record(String name, String address, String port, String autoId) {
		// Every helper record has id 0, user "user", password "pw", channel count "8" and current
		// channel "0"; edit tests expect "8" in the channel field for this reason.
		return new Record(0, address, port, name, "user", "pw", "8", "0", autoId);
	}

	static File file(String name) {
		// This is the same directory HistoryList.onCreate reads from, so files written here are
		// what the activity loads.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
	}

	static void write(String name, Record... records) throws Exception {
		OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file(name)));
		WriteXML.Writeback(new ArrayList<Record>(Arrays.asList(records)), writer);
		// The writer is closed right after Writeback so all bytes reach the file before any read.
		writer.close();
	}

	static List<Record> read(String name) throws Exception {
		return ReadXML.ReadoutXML(new FileInputStream(file(name)));
	}

	static ActivityController<HistoryList> start() {
		// setup() runs create, start and resume, so onResume has already filled the list adapter
		// when this returns.
		ActivityController<HistoryList> controller = Robolectric.buildActivity(HistoryList.class).setup();
		idle();
		return controller;
	}

	/** Starts the app on a history of Cam1 (host1:81) and Cam2 (host2:82). */
	static ActivityController<HistoryList> startWithTwo() throws Exception {
		// The file is written before start so that onCreate reads these two entries.
		write(StreamData.RecordXmlBaseName, record("Cam1", "host1", "81", "0"), record("Cam2", "host2", "82", "0"));
		return start();
	}

	static ListView list(HistoryList history) {
		return history.findViewById(R.id.historylist);
	}

	/** Opens the Settings screen that the start activity asked for. */
	static Settings opened(HistoryList history) {
		// getNextStartedActivity removes the intent it returns, so each call to opened consumes
		// exactly one started activity.
		Intent intent = shadowOf(history).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		// Settings is built from that same intent, so a "Param" extra set by a row tap reaches it.
		Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
		idle();
		return settings;
	}

	static Settings add(HistoryList history) {
		history.findViewById(R.id.AddDevice).performClick();
		return opened(history);
	}

	static Settings edit(HistoryList history, int n) {
		ListView list = list(history);
		// The row view is created from the adapter, and n is used as both position and id; this
		// triggers HistoryList's item listener just as a tap would.
		list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
		return opened(history);
	}

	static void fill(Settings settings, String name, String address, String port, String channels) {
		text(settings, R.id.descriptions).setText(name);
		text(settings, R.id.address).setText(address);
		text(settings, R.id.port).setText(port);
		text(settings, R.id.maxchannel).setText(channels);
	}

	static EditText text(Settings settings, int id) {
		return settings.findViewById(id);
	}

	static void click(Settings settings, int id) {
		settings.findViewById(id).performClick();
		idle();
	}

	static void idle() {
		// Runs the queued main-looper work, such as showing a dialog after a click, before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String dialogMessage() {
		// Only the most recent dialog is read, so each check in a sequence sees the message its
		// own click produced.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
