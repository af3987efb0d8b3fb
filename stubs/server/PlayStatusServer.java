import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the play status server that Status.sendPlayStatus posts to, which can't be had
 * here. It listens on loopback on the given port, decodes each posted form, prints it as one
 * report line and answers with the decoded fields, one line, separated by ';'.
 * Start: java stubs/server/PlayStatusServer.java PORT
 */
public class PlayStatusServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			List<String> fields = new ArrayList<>();
			for (String field : form.split("&")) {
				if (field.isEmpty()) continue;
				String[] kv = field.split("=", 2);
				fields.add(URLDecoder.decode(kv[0], StandardCharsets.UTF_8) + "="
					+ (kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : ""));
			}
			String decoded = String.join(";", fields);
			System.out.println("report " + exchange.getRequestURI().getPath() + " " + decoded);
			byte[] body = (decoded + "\n").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("listening on " + server.getAddress());
	}
}
