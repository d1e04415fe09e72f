package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the maker's cloud sign-in service, which the device list asks for the devices of a
 * cloud account (http://www.dvr-service.example:10086/; stubs/hosts points that name at 127.0.0.1).
 * <ul>
 * <li>{@code ?act=getrand} answers {@code rand:} and a fresh random hex string.</li>
 * <li>{@code ?act=getuserdevice&UserName=..&AuthCode=..} answers the account's {@code device}
 * elements when AuthCode is md5(md5(password) + a random handed out before, lower-case hex; each
 * random is good once), else an {@code ErrorMessage} element.</li>
 * </ul>
 * Accounts and devices are read from an XML file on each request: stubs/cloud-accounts.xml, or the
 * file named by -Dcloudstub.data. Start by hand after {@code mvn test-compile}:
 * {@code java -cp target/test-classes cloudstub.CloudService}.
 */
public class CloudService {
	public static final int PORT = 10086;

	private final File data;
	private final Set<String> randoms = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	public CloudService(File data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		File data = new File(System.getProperty("cloudstub.data", "stubs/cloud-accounts.xml"));
		new CloudService(data).start();
		System.out.println("Cloud sign-in stand-in on 127.0.0.1:" + PORT + ", accounts from " + data);
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String act = query.get("act");
		int status = 200;
		String body;
		if ("getrand".equals(act)) {
			byte[] bytes = new byte[8];
			random.nextBytes(bytes);
			String rand = hex(bytes);
			randoms.add(rand);
			body = "rand:" + rand.toUpperCase();
		} else if ("getuserdevice".equals(act)) {
			try {
				body = devices(query.get("UserName"), query.get("AuthCode"));
			} catch (Exception e) {
				status = 500;
				body = e.toString();
			}
		} else {
			status = 404;
			body = "unknown act";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				(body.startsWith("<") ? "text/xml" : "text/plain") + "; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String devices(String userName, String authCode) throws Exception {
		NodeList accounts = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data)
				.getElementsByTagName("account");
		for (int i = 0; i < accounts.getLength(); i++) {
			Element account = (Element) accounts.item(i);
			if (!account.getAttribute("name").equals(userName)) {
				continue;
			}
			String passwordMd5 = md5(account.getAttribute("password"));
			for (String rand : randoms) {
				if (md5(passwordMd5 + rand).equals(authCode) && randoms.remove(rand)) {
					StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<devices>\n");
					NodeList devices = account.getElementsByTagName("device");
					for (int j = 0; j < devices.getLength(); j++) {
						xml.append(text(devices.item(j))).append('\n');
					}
					return xml.append("</devices>\n").toString();
				}
			}
			return error("Wrong account or password");
		}
		return error("Unknown account");
	}

	private static String error(String message) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><ErrorMessage>" + message
				+ "</ErrorMessage></result>\n";
	}

	private static String text(org.w3c.dom.Node node) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter out = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(out));
		return out.toString();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	private static String md5(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02x", b));
		}
		return s.toString();
	}
}
