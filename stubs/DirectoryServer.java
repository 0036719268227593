/*
 * Stub directory server: a small working replacement of the device directory server that
 * com.NorriZa.XmlClient talks to, which can't be had here. It listens on the loopback address,
 * port 15888, and answers from the devices in stubs/devices.txt (or the file given as the first
 * argument): command 1042 with the entry of the requested DeviceID, command 1044 with the devices
 * of the account whose UserName and Password match. Every other request gets a header whose
 * reserve is zero, which the client treats as invalid data.
 *
 * Start it from the project root: java stubs/DirectoryServer.java
 */

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DirectoryServer {
	static final int PORT = 15888;
	static final int VERSION = 201;
	static final int DEVICE_REQUEST = 1042;
	static final int ACCOUNT_REQUEST = 1044;

	// Each device: DeviceID, Address, Port, UserName, Password.
	static List<String[]> devices = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		String file = args.length > 0 ? args[0] : "stubs/devices.txt";
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.isBlank() && !line.startsWith("#")) {
				devices.add(line.split(",", 5));
			}
		}
		try (ServerSocket server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress())) {
			System.out.println("Directory server on " + server.getLocalSocketAddress() + ", " + devices.size() + " devices");
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
		}
	}

	static void serve(Socket socket) {
		try (Socket s = socket) {
			s.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			in.readInt(); // version
			int command = in.readInt();
			byte[] xml = new byte[in.readInt()];
			in.readInt(); // reserve
			in.readFully(xml);
			String reply = answer(command, xml);
			byte[] data = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			out.writeInt(VERSION);
			out.writeInt(command);
			out.writeInt(data.length);
			out.writeInt(reply == null ? 0 : 1); // a zero reserve marks invalid data
			out.write(data);
			out.flush();
			System.out.println("command " + command + ": " + (reply == null ? "invalid" : reply));
		} catch (Exception e) {
			System.out.println("connection dropped: " + e);
		}
	}

	// The reply XML, or null when nothing matches the request.
	static String answer(int command, byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		StringBuilder found = new StringBuilder();
		for (String[] device : devices) {
			boolean match = false;
			if (command == DEVICE_REQUEST) {
				match = device[0].equals(text(root, "DeviceID"));
			} else if (command == ACCOUNT_REQUEST) {
				match = device[3].equals(text(root, "UserName")) && device[4].equals(text(root, "Password"));
			}
			if (match) {
				found.append("<Device><DeviceID>").append(escape(device[0])).append("</DeviceID>")
						.append("<Address>").append(escape(device[1])).append("</Address>")
						.append("<Port>").append(escape(device[2])).append("</Port></Device>");
			}
		}
		if (found.length() == 0) {
			return null;
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\" ?><DeviceMessage>" + found + "</DeviceMessage>";
	}

	static String text(Element root, String tag) {
		NodeList nodes = root.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
