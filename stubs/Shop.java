// Stand-in for the catalog shop's server, which can't be reached from here: a small shop on the
// JDK's own HTTP server, with its own article list, a session per cookie and a cart per session.
// Start it with: java stubs/Shop.java PORT (it listens on 127.0.0.1 only)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Shop {
	// serial -> text of every article the shop sells; an article with variants is sold as one of them
	private static final Map<String, String> ARTICLES = Map.of("100100", "Garden chair",
			"100200", "Table lamp", "200100", "T-shirt",
			"200101", "T-shirt blue, size M", "200102", "T-shirt blue, size L");
	private static final Map<String, List<String>> VARIANTS = Map.of("200100", List.of("200101", "200102"));

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]));
		System.out.println("Shop stand-in on http://127.0.0.1:" + args[0] + "/");
	}

	public static HttpServer start(int port) throws IOException {
		Map<String, Set<String>> carts = new HashMap<>();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/15698_DE.htm", exchange -> {
			Set<String> cart = cart(exchange, carts);
			String query = exchange.getRequestURI().getQuery();
			answer(exchange, "application/json", add(cart, query == null ? "" : query.replaceFirst("^artnr=", "")));
		});
		server.createContext("/cart.htm", exchange -> {
			StringBuilder rows = new StringBuilder();
			for (String serial : cart(exchange, carts)) {
				rows.append("<li>").append(serial).append(' ').append(ARTICLES.get(serial)).append("</li>");
			}
			answer(exchange, "text/html", "<html><body><h1>Cart</h1>"
					+ (rows.length() == 0 ? "<p>Your cart is empty.</p>" : "<ul>" + rows + "</ul>") + "</body></html>");
		});
		server.start();
		return server;
	}

	// The session's cart; a request without a session cookie this shop knows starts a new session.
	private static Set<String> cart(HttpExchange exchange, Map<String, Set<String>> carts) {
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String session = cookie == null ? "" : cookie.replaceFirst("^(.*; )?SESSION=([^;]*).*$", "$2");
		if (!carts.containsKey(session)) {
			session = UUID.randomUUID().toString();
			carts.put(session, new LinkedHashSet<>());
			exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/");
		}
		return carts.get(session);
	}

	private static String add(Set<String> cart, String serial) {
		if (!ARTICLES.containsKey(serial)) {
			return "{\"action\":\"NOTFOUND\"}";
		}
		if (VARIANTS.containsKey(serial)) {
			StringBuilder list = new StringBuilder();
			for (String variant : VARIANTS.get(serial)) {
				list.append(list.length() == 0 ? "" : ",")
						.append('"').append(variant).append("\":\"").append(ARTICLES.get(variant)).append('"');
			}
			return "{\"action\":\"ASK\",\"articlelist\":{" + list + "}}";
		}
		return cart.add(serial) ? "{\"action\":\"added\"}" : "{\"action\":\"already in cart\"}";
	}

	private static void answer(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
