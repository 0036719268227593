/*
 * Loads the saved history and favorite records when the activity is created and lists the history
 * entries by their getSn value. Tapping a row or the Add button opens Settings. The activity
 * shares all its state with Settings through StreamData statics: onCreate sets the two file paths
 * and both lists there. A tap also copies that record's fields into the StreamData connection
 * statics and passes the row index as the "Param" extra, while Add passes no extra. onResume
 * rebuilds the rows from myHistoryRecList every time, so changes made in Settings appear on
 * return.
 */
package com.NorriZa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.NorriZa.History.ReadXML;
import com.NorriZa.History.Record;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: loads the saved entries and lists them by ShowName; Add opens Settings for a new
 * entry, a tap opens it for that entry.
 */
public class HistoryList extends Activity {

	/**
	 * Kept as a field because onResume swaps in a new adapter on every resume.
	 */
	private ListView mHistoryList;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history);

		// Both paths must be set before the ReadRecords calls below read from them.
		StreamData.RecordXmlname = new File(getFilesDir(), StreamData.RecordXmlBaseName).getPath();
		StreamData.FavoriteXmlname = new File(getFilesDir(), StreamData.FavoriteXmlBaseName).getPath();
		// On a second onCreate in the same process with no file present, the list already held in
		// StreamData is kept.
		StreamData.myHistoryRecList = ReadRecords(StreamData.RecordXmlname, StreamData.myHistoryRecList);
		StreamData.myFavoriteRecList = ReadRecords(StreamData.FavoriteXmlname, StreamData.myFavoriteRecList);

		mHistoryList = this.findViewById(R.id.historylist);
		mHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes myHistoryRecList directly, because onResume builds the
				// rows from that list in the same order.
				Record record = StreamData.myHistoryRecList.get(position);
				StreamData.ADDRESS = record.getAd();
				StreamData.PORT = record.getPt();
				StreamData.USERID = record.getUn();
				StreamData.PASSWORD = record.getPw();
				StreamData.SHOWNAME = record.getSn();
				StreamData.MaxChannel = record.getMC();
				StreamData.isAutoMode = record.getAutoid();
				Intent intent = new Intent(HistoryList.this, Settings.class);
				// The index tells Settings which entry is being edited; the Add button omits this
				// extra.
				intent.putExtra("Param", position);
				startActivity(intent);
			}
		});

		Button BtnAdd = this.findViewById(R.id.AddDevice);
		BtnAdd.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) {
				startActivity(new Intent(HistoryList.this, Settings.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		List<String> names = new ArrayList<String>();
		for (Record record : StreamData.myHistoryRecList)
		{
			names.add(record.getSn());
		}
		// simple_list_item_1 shows each name as one line of text.
		mHistoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	//文件存在时读出记录，否则保留原来的列表
	private static List<Record> ReadRecords(String name, List<Record> current)
	{
		File file = new File(name);
		// A missing file returns the list passed in unchanged, not an empty one.
		if (!file.exists())
		{
			return current;
		}
		try
		{
			return ReadXML.ReadoutXML(new FileInputStream(file));
		}
		catch (Exception e) {
			// Any read or parse failure also falls back to the list passed in, so a broken file
			// leaves the in-memory entries in place.
			e.printStackTrace();
			return current;
		}
	}
}
