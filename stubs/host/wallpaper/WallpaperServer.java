/*
 * Stand-in for the wallpaper web service that CutPasteBackgroundMobyActivity calls, which cannot
 * be had here: a JDK HTTP server on loopback. It answers the SOAP call get_url_as_asked at
 * /ws_pipcameraeffect.asmx with the names of the folders that its data folder holds under
 * <category>/<subcategory>/, and serves the images below the data folder by their path. The app's
 * URL stays as it is: useAsProxy points this JVM's HttpURLConnection at the server.
 */
package wallpaper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

public class WallpaperServer {
	/** The data folder kept in stubs/. */
	public static final File DATA = new File("stubs/wallpapers");
	private static final String NAMESPACE = "ns_pipcameraeffect";

	public static HttpServer start(final File data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, data.getCanonicalFile());
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	/** Sends this JVM's plain-http requests, whatever their host, to the server. */
	public static void useAsProxy(HttpServer server) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void handle(HttpExchange exchange, File data) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/ws_pipcameraeffect.asmx") && exchange.getRequestMethod().equals("POST")) {
			Document request;
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
			} catch (Exception e) {
				send(exchange, 400, "text/plain", "not a SOAP request".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (request.getElementsByTagNameNS(NAMESPACE, "get_url_as_asked").getLength() != 1) {
				send(exchange, 500, "text/plain", "unknown method".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String category = request.getElementsByTagNameNS(NAMESPACE, "category").item(0).getTextContent();
			String subcategory = request.getElementsByTagNameNS(NAMESPACE, "subcategory").item(0).getTextContent();
			StringBuilder names = new StringBuilder();
			String[] folders = inside(data, new File(new File(data, category), subcategory)).list();
			if (folders != null) {
				Arrays.sort(folders);
				for (String folder : folders) {
					names.append("<string>").append(folder).append("</string>");
				}
			}
			String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
					+ "<get_url_as_askedResponse xmlns=\"" + NAMESPACE + "\"><get_url_as_askedResult>" + names
					+ "</get_url_as_askedResult></get_url_as_askedResponse></soap:Body></soap:Envelope>";
			send(exchange, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} else {
			File file = inside(data, new File(data, path));
			if (file.isFile()) {
				send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** The file, or the data folder itself where the path would lead out of it. */
	private static File inside(File data, File file) throws IOException {
		File canonical = file.getCanonicalFile();
		return canonical.toPath().startsWith(data.toPath()) ? canonical : data;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
