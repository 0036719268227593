/*
 * Checks the record file format at two points: a StreamData.saveRecord followed by a ReadXML read,
 * and ReadXML's values for empty elements.
 */
package com.NorriZa;

import static org.junit.Assert.assertEquals;

import com.NorriZa.History.Record;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;

public class HistoryFileTest extends AppTest {

	@Test
	public void everyFieldOfEveryRecordSurvivesAWriteAndARead() throws Exception {
		// No activity runs in this test, so the path is pointed at the files directory here, the
		// same place read() looks.
		StreamData.RecordXmlname = file(StreamData.RecordXmlBaseName).getPath();
		// A name containing <, >, & and quotes checks that markup characters survive the round
		// trip unchanged.
		StreamData.myHistoryRecList.add(new Record(0, "host1", "81", "Cam <1> & \"x\"", "user1", "pw1", "8", "3", "0"));
		StreamData.myHistoryRecList.add(new Record(1, "ID-2", "0", "Dvr2", "user2", "pw2", "32", "5", "1"));
		StreamData.saveRecord();

		List<Record> read = read(StreamData.RecordXmlBaseName);
		assertEquals(2, read.size());
		// Compares all eight fields of both records in list order, so any reordering or dropped
		// field fails the test.
		for (int i = 0; i < 2; i++) {
			Record expected = StreamData.myHistoryRecList.get(i);
			Record actual = read.get(i);
			assertEquals(expected.getAd(), actual.getAd());
			assertEquals(expected.getPt(), actual.getPt());
			assertEquals(expected.getSn(), actual.getSn());
			assertEquals(expected.getUn(), actual.getUn());
			assertEquals(expected.getPw(), actual.getPw());
			assertEquals(expected.getMC(), actual.getMC());
			assertEquals(expected.getCurrentC(), actual.getCurrentC());
			assertEquals(expected.getAutoid(), actual.getAutoid());
		}
	}

	@Test
	public void anEmptyFieldReadsBackAsReadXmlsDefault() throws Exception {
		FileOutputStream out = new FileOutputStream(file(StreamData.RecordXmlBaseName));
		// The file is written by hand with every element of one Record left empty.
		out.write(("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><Records><Record>"
				+ "<Address/><Port/><ShowName/><UserName/><Password/><MaxChannel/><CurrentChannel/><IsAutoID/>"
				+ "</Record></Records>").getBytes("UTF-8"));
		out.close();

		Record r = read(StreamData.RecordXmlBaseName).get(0);
		assertEquals("", r.getAd());
		assertEquals("", r.getPt());
		assertEquals("", r.getSn());
		assertEquals("", r.getUn());
		assertEquals("", r.getPw());
		// An empty MaxChannel reads back as "16", and empty CurrentChannel and IsAutoID read back
		// as "0". The five string fields stay empty.
		assertEquals("16", r.getMC());
		assertEquals("0", r.getCurrentC());
		assertEquals("0", r.getAutoid());
	}
}
