/*
 * Stand-in for the app's back end, the gift server at http://gift-server.example/,
 * which can't be had here. It serves the three lists the app downloads, from the
 * members in a JSON data file (members.json beside this file):
 *   /xml/friend.php?mimei=X       X's friends
 *   /xml/friend_req.php?mimei=X   the members who asked X to be friends
 *   /xml/find_friend.php?mimei=X  every member but X
 * each as a JSON array of {"member_name", "member_score"}; [] for an unknown X.
 * It listens on 127.0.0.1:80; stubs/hosts points gift-server.example there.
 */
package giftserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftServer {
	private final JSONArray members;
	private HttpServer server;

	public GiftServer(File data) throws IOException, JSONException {
		members = new JSONArray(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/xml/", this::answer);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		String mimei = query != null && query.startsWith("mimei=")
				? URLDecoder.decode(query.substring(6), StandardCharsets.UTF_8) : "";
		byte[] body;
		int status = 200;
		try {
			body = list(path, member(mimei)).toString().getBytes(StandardCharsets.UTF_8);
		} catch (IllegalArgumentException | JSONException e) {
			status = 404;
			body = e.getMessage().getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject member(String mimei) throws JSONException {
		for (int i = 0; i < members.length(); i++) {
			if (members.getJSONObject(i).getString("mimei").equals(mimei)) {
				return members.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONArray list(String path, JSONObject member) throws JSONException {
		JSONArray answer = new JSONArray();
		for (int i = 0; member != null && i < members.length(); i++) {
			JSONObject other = members.getJSONObject(i);
			String mimei = other.getString("mimei");
			boolean listed;
			switch (path) {
				case "/xml/friend.php": listed = contains(member.getJSONArray("friends"), mimei); break;
				case "/xml/friend_req.php": listed = contains(member.getJSONArray("requests"), mimei); break;
				case "/xml/find_friend.php": listed = other != member; break;
				default: throw new IllegalArgumentException("no such list: " + path);
			}
			if (listed) {
				answer.put(new JSONObject().put("member_name", other.getString("member_name"))
						.put("member_score", other.getString("member_score")));
			}
		}
		return answer;
	}

	private static boolean contains(JSONArray mimeis, String mimei) throws JSONException {
		for (int i = 0; i < mimeis.length(); i++) {
			if (mimeis.getString(i).equals(mimei)) {
				return true;
			}
		}
		return false;
	}
}
