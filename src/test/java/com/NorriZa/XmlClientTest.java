/*
 * Tests XmlClient against the stub DirectoryServer. The stub is started once as a child process,
 * launched from source with the running JVM's java launcher. Startup waits until port 15888
 * accepts a connection, and the process is destroyed after all tests. The tests cover a lookup by
 * device ID, a lookup by account, escaping of XML characters in the ID, and three failure cases
 * that must return CONNECT_FAIL.
 */
package com.NorriZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** XmlClient against the stub directory server in stubs/, started here as the README starts it. */
public class XmlClientTest {

	static Process server;

	@BeforeClass
	public static void startStubServer() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/DirectoryServer.java")
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		// Polls up to 300 times with 100 ms sleeps, about 30 seconds. A probe that connects means
		// the server is listening, and try-with-resources closes the probe.
		for (int i = 0; i < 300; i++) {
			try (Socket probe = new Socket("localhost", 15888)) {
				return;
			} catch (Exception e) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stub server did not start, see target/stub-server.log");
	}

	@AfterClass
	public static void stopStubServer() {
		// Killing the process frees port 15888 for the next run.
		server.destroy();
	}

	@Test
	public void aDeviceRequestReturnsThatDevicesEntry() {
		String xml = new XmlClient("localhost").getXml("1001");
		// The whole reply must match exactly for a device ID the stub knows.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" ?><DeviceMessage><Device><DeviceID>1001</DeviceID>"
				+ "<Address>dvr1.example.com</Address><Port>8000</Port></Device></DeviceMessage>", xml);
	}

	@Test
	public void anAccountRequestReturnsTheAccountsDevices() {
		String xml = new XmlClient("localhost").getXml("alice", "secret");
		assertTrue(xml, xml.contains("<DeviceID>1001</DeviceID>"));
		assertTrue(xml, xml.contains("<DeviceID>1002</DeviceID>"));
		// Only devices whose stored user name and password both match are returned, so the device
		// at dvr3 must be absent.
		assertTrue(xml, !xml.contains("dvr3"));
	}

	@Test
	public void aDeviceIdWithXmlCharactersIsEscapedAndFound() {
		// The & and < in the ID must reach the stub escaped so its XML parser can read the request
		// and match the entry.
		String xml = new XmlClient("localhost").getXml("A&B<3");
		assertTrue(xml, xml.contains("<Address>dvr3.example.com</Address>"));
	}

	@Test
	public void failuresComeBackAsConnectFail() {
		// An unknown device ID and a wrong password both get a reply with a zero reserve from the
		// stub, and the client returns CONNECT_FAIL for it.
		assertEquals(XmlClient.CONNECT_FAIL, new XmlClient("localhost").getXml("9999"));
		assertEquals(XmlClient.CONNECT_FAIL, new XmlClient("localhost").getXml("alice", "wrong"));
		// The stub listens on 127.0.0.1 alone: nothing answers on another loopback address.
		assertEquals(XmlClient.CONNECT_FAIL, new XmlClient("127.0.0.2").getXml("1001"));
	}
}
