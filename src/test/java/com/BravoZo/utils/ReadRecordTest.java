/*
 * Checks the XML record readers in a temporary folder: a missing history file reads as an empty
 * list, and the read creates the file. A node saved with SaveRecord reads back with its name and
 * port. A missing config file gives a PTZ step of 5, while a written ptzStep of 8 is read back.
 */
package com.BravoZo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BravoZo.entity.PlayNode;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadRecordTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readersReadWhatIsSavedAndDefaultOnAMissingFile() throws Exception {
		File history = new File(tmp.getRoot(), "history.xml");
		// The read of a missing file returns empty and leaves the file behind, as the next assert
		// shows.
		assertTrue(ReadRecord.readHistoryRecord(history.getPath()).isEmpty());
		assertTrue(history.exists());
		List<PlayNode> nodes = new ArrayList<PlayNode>();
		nodes.add(new PlayNode("Shop", "127.0.0.1", 8101, "admin", "123456"));
		SaveRecord.saveRecordXml(history.getPath(), nodes);
		PlayNode read = ReadRecord.readHistoryRecord(history.getPath()).get(0);
		assertEquals("Shop", read.getNodeName());
		assertEquals(8101, read.getPort());

		File config = new File(tmp.getRoot(), "config.xml");
		// 5 is the default when the config file does not exist yet.
		assertEquals(5, ReadRecord.readLocalConfig(config.getPath()));
		FileWriter w = new FileWriter(config);
		w.write("<Config><LocalConfig><ptzStep>8</ptzStep></LocalConfig></Config>");
		w.close();
		assertEquals(8, ReadRecord.readLocalConfig(config.getPath()));
	}
}
