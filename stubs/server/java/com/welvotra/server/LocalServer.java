// Local stand-in of the game server, the ad-config server and the dictionary server, for the host (Robolectric)
// runs and tests; not the real servers. The app keeps its URLs: start() points the JVM's proxy setting here.
// Puzzles come from puzzles.json (test resources); definitions from WordNet (extjwnl), the real lookup.
// A plain socket server reading the encoded json query parameter; a request line with a space in its target gets 400.
package com.welvotra.server;

import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.Synset;
import net.sf.extjwnl.dictionary.Dictionary;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {

	/** Every request's action (or its path when it has none, e.g. the dictionary's), in arrival order. */
	public final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
	/** Every request's decoded json parameter, in arrival order. */
	public final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** The pins sent with insert_pin. */
	public final List<String> pins = Collections.synchronizedList(new ArrayList<String>());

	private static Dictionary wordNet;
	private final ServerSocket socket;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "LocalServer");
		thread.setDaemon(true);
		return thread;
	});
	private final JSONArray puzzles;

	private LocalServer() throws Exception {
		try (InputStream in = LocalServer.class.getResourceAsStream("/puzzles.json")) {
			puzzles = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("puzzles");
		}
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		executor.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket client = socket.accept();
					executor.execute(() -> serve(client));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
	}

	public static LocalServer start() throws Exception {
		LocalServer server = new LocalServer();
		// These JVM-wide properties send every plain http URL connection in the process through
		// this server, not only the app's, while https connections follow separate https proxy
		// properties and are not redirected.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
		executor.shutdownNow();
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private void serve(Socket client) {
		try (Socket s = client) {
			InputStream in = s.getInputStream();
			String requestLine = readLine(in);
			int length = 0;
			for (String header = readLine(in); !header.isEmpty(); header = readLine(in)) {
				if (header.toLowerCase().startsWith("content-length:")) {
					length = Integer.parseInt(header.substring(15).trim());
				}
			}
			// Unlike an HTTP server that handles chunked transfer coding, only a body announced by
			// Content-Length is skipped here, and it is discarded unread, so the json comes from
			// the query string alone.
			in.readNBytes(length);
			// "POST http://host/path?json=ENCODED HTTP/1.1"; a line with a space in its target is refused
			String[] parts = requestLine.split(" ");
			if (parts.length != 3) {
				s.getOutputStream().write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
						.getBytes(StandardCharsets.ISO_8859_1));
				return;
			}
			String target = parts[1];
			String host = "";
			if (target.startsWith("http://")) {
				target = target.substring(7);
				int slash = target.indexOf('/');
				host = slash < 0 ? target : target.substring(0, slash);
				target = slash < 0 ? "/" : target.substring(slash);
			}
			int mark = target.indexOf('?');
			String path = mark < 0 ? target : target.substring(0, mark);
			String query = mark < 0 ? "" : target.substring(mark + 1);
			String json = query.startsWith("json=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "{}";
			JSONObject request = new JSONObject(json);
			requests.add(request);
			actions.add(request.optString("action", path));
			JSONObject answer = answer(host, path, request);
			byte[] body = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
			OutputStream out = s.getOutputStream();
			// Every reply closes its connection, where HTTP/1.1 keeps connections open by default,
			// and an unknown host, path or action gets an empty 404.
			out.write(((answer == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK")
					+ "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + body.length
					+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			out.write(body);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JSONObject answer(String host, String path, JSONObject request) throws Exception {
		String action = request.optString("action");
		if (path.endsWith("/dictionary_search.php")) {
			String word = request.optString("word");
			JSONObject meaning = new JSONObject();
			JSONArray definitions = new JSONArray();
			for (IndexWord indexWord : wordNet().lookupAllIndexWords(word).getIndexWordArray()) {
				for (Synset sense : indexWord.getSenses()) {
					definitions.put(new JSONObject().put("description", sense.getGloss()));
				}
			}
			if (definitions.length() > 0) {
				meaning.put(word, definitions);
			}
			return new JSONObject().put("meaning", meaning);
		}
		if (host.equals("api.gameserver.example") && path.equals("/engine/index.php")) {
			if (action.equals("getgames")) {
				long date;
				try {
					date = Long.parseLong(request.optString("date"));
				} catch (NumberFormatException e) {
					date = 0;
				}
				long newest = date;
				JSONArray games = new JSONArray();
				for (int i = 0; i < puzzles.length(); i++) {
					JSONObject puzzle = puzzles.getJSONObject(i);
					long gmdate = Long.parseLong(puzzle.getString("gmdate"));
					if (puzzle.optBoolean("free") && gmdate > date) {
						games.put(game(puzzle));
						newest = Math.max(newest, gmdate);
					}
				}
				return new JSONObject().put("check", "Success").put("games", games).put("updtdate", String.valueOf(newest));
			}
			if (action.equals("getallgames")) {
				List<String> held = Arrays.asList(request.optString("ids").split(","));
				JSONArray games = new JSONArray();
				for (int i = 0; i < puzzles.length(); i++) {
					if (!held.contains(puzzles.getJSONObject(i).getString("id"))) {
						games.put(game(puzzles.getJSONObject(i)));
					}
				}
				return new JSONObject().put("check", "Success").put("games", games);
			}
			if (action.equals("insert_pin")) {
				pins.add(request.optString("pin"));
				return new JSONObject().put("check", "success");
			}
			return null;
		}
		if (path.equals("/index.php") && action.equals("adsdisplay")) {
			return new JSONObject().put("check", "Success")
					.put("format", new JSONObject().put("screen_count", 5))
					.put("vendors", new JSONObject().put("ADMOB", 0.5).put("AMAZONAD", 0.5));
		}
		return null;
	}

	private static JSONObject game(JSONObject puzzle) throws Exception {
		return new JSONObject(puzzle, new String[] {"id", "word", "gmdate", "p_words"});
	}

	private static synchronized Dictionary wordNet() throws Exception {
		if (wordNet == null) {
			wordNet = Dictionary.getDefaultResourceInstance();
		}
		return wordNet;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}
}
