// Stand-in for the news portal, which cannot be had here (see the README).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the news portal, which can't be had here. On this machine it serves the three
 * hosts that the app names, over HTTPS on port 443 and HTTP on port 80 alike:
 * mobile.newsportal.example (the bootstrap POST, over HTTPS), m.newspaper.example (page info
 * JSON) and mobil.news.example (tool item icons, over HTTP). A request for host H and path P
 * answers the file DATA/H/P of its data folder, or 404. It prints every request it serves.
 */
public class Portal implements HttpHandler
{
	private static Portal instance;

	private volatile File data;

	/** Every request served, as "METHOD host/path" and its X-cysaRo headers. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/**
	 * Starts the portal once for this JVM, on the data folder and the key store given by the
	 * system properties portal.data and portal.keystore (password "portal").
	 */
	public static synchronized Portal start() throws Exception
	{
		if (instance == null)
		{
			instance = new Portal();
			instance.data = new File(System.getProperty("portal.data"));
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			http.createContext("/", instance);
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext(System.getProperty("portal.keystore"))));
			https.createContext("/", instance);
			https.start();
		}
		return instance;
	}

	private static SSLContext sslContext(String keyStorePath) throws Exception
	{
		char[] password = "portal".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStorePath))
		{
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * Points the portal at another data folder.
	 */
	public void setData(File data)
	{
		this.data = data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		StringBuilder line = new StringBuilder("portal: " + exchange.getRequestMethod() + " " + host + path);
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
			if (header.getKey().toLowerCase().startsWith("x-cysaro"))
				line.append(" ").append(header.getKey()).append("=").append(header.getValue().get(0));
		File file = new File(new File(data, host), path);
		boolean found = file.isFile();
		System.out.println(line + (found ? "" : " -> 404"));
		requests.add(line.substring("portal: ".length()));
		exchange.getRequestBody().readAllBytes();
		byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
