// Stand-in for the plug-in repository web site, serving the jars of one folder.
package example.plugins;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpServer;

public class Repository {
	public static HttpServer start(File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			File jar = new File(folder, uri.getPath());
			byte[] body = {};
			if (uri.getPath().equals("/bukkittest.php")) {
				String[] words = uri.getQuery().substring(7).toLowerCase().split("[+ ]");
				String found = Arrays.stream(folder.list())
						.filter(name -> Arrays.stream(words).anyMatch(word -> !word.isEmpty() && name.toLowerCase().contains(word)))
						.map(name -> name.replace(".jar", "") + "%LICK_BREAK_%http://plugins.example/" + name)
						.collect(Collectors.joining("%LICK_NEW%"));
				body = (found.isEmpty() ? "notfound" : found).getBytes();
			} else if (jar.isFile()) {
				body = Files.readAllBytes(jar.toPath());
			}
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), Integer.parseInt(args[1]));
	}
}
