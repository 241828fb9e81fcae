package backend;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.dorrefen.applib.utils.JSONUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that keeps its records in
 * memory (Store) and answers the app's endpoints. Each area's file registers its endpoints by the
 * paths of NetworkManager; a request's form or multipart fields arrive as one parameter map, and
 * the answer is {"returnedResult": ..., extra keys}. Uploaded files are served back by GET at the
 * relative path that saveFile hands out.
 */
public class Backend {

	/** Computes an endpoint's returnedResult, or an Answer with extra top-level keys. */
	public interface Handler {
		Object answer(Request request) throws Exception;
	}

	/** A returnedResult with extra top-level keys. */
	public static class Answer {
		final Object result;
		final Map<String, Object> extra = new LinkedHashMap<>();

		public Answer(Object result) {
			this.result = result;
		}

		public Answer with(String key, Object value) {
			extra.put(key, value);
			return this;
		}
	}

	/** A file part of a multipart request. */
	public static class Upload {
		public final String filename;
		public final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** The fields of a request, form-encoded or multipart, and its files. */
	public static class Request {
		public final Map<String, String> params = new HashMap<>();
		public final List<Upload> files = new ArrayList<>();

		public String get(String name) {
			return params.get(name);
		}

		/** The parameter as a number; null when it is missing or empty. */
		public Integer getInt(String name) {
			String value = params.get(name);
			return value == null || value.trim().isEmpty() ? null : Integer.valueOf(value.trim());
		}
	}

	public final Store store = new Store();
	public final Gson gson = new GsonBuilder().setDateFormat(JSONUtils.DATE_FORMAT).create();
	private final Map<String, Handler> handlers = new HashMap<>();
	private final HttpServer server;

	private Backend(int port, JsonObject seed) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		AccountEndpoints.register(this, seed);
		PostEndpoints.register(this, seed);
		VerifyEndpoints.register(this, seed);
		FriendEndpoints.register(this, seed);
		ProjectEndpoints.register(this, seed);
		EventEndpoints.register(this, seed);
		AssetEndpoints.register(this, seed);
		server.start();
	}

	/** Starts it on a free port with no seed, for tests. */
	public static Backend start() throws IOException {
		return start(0, null);
	}

	/** Starts it on the port (0: a free one) with the records of the JSON seed file, if any. */
	public static Backend start(int port, String seedFile) throws IOException {
		JsonObject seed = seedFile == null ? new JsonObject()
				: JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)),
						StandardCharsets.UTF_8)).getAsJsonObject();
		return new Backend(port, seed);
	}

	/** Usage: backend.Backend PORT [SEED_FILE] */
	public static void main(String[] args) throws IOException {
		Backend backend = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("Backend stand-in at " + backend.address());
	}

	/** The address to set as host.address, e.g. "http://127.0.0.1:8080/". */
	public String address() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers the handler of an endpoint, by its NetworkManager path. */
	public void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	/** Keeps an uploaded file and returns the relative path it is served at. */
	public String saveFile(Upload upload) {
		int dot = upload.filename.lastIndexOf('.');
		String path = "files/" + (store.files.size() + 1) + (dot < 0 ? "" : upload.filename.substring(dot));
		store.files.put(path, upload.bytes);
		return path;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		Handler handler = handlers.get(path);
		byte[] body;
		int status = 200;
		if (handler != null) {
			body = envelope(handler, parse(exchange)).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		} else if (store.files.containsKey(path)) {
			body = store.files.get(path);
		} else {
			status = 404;
			body = ("No endpoint " + path).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private String envelope(Handler handler, Request request) {
		Object result;
		try {
			result = handler.answer(request);
		} catch (Exception e) {
			e.printStackTrace();
			result = "NO_DATA";
		}
		Answer answer = result instanceof Answer ? (Answer) result : new Answer(result);
		JsonObject json = new JsonObject();
		json.add("returnedResult", gson.toJsonTree(answer.result));
		for (Map.Entry<String, Object> entry : answer.extra.entrySet()) {
			json.add(entry.getKey(), gson.toJsonTree(entry.getValue()));
		}
		return json.toString();
	}

	private static Request parse(HttpExchange exchange) throws IOException {
		Request request = new Request();
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		parseForm(exchange.getRequestURI().getRawQuery(), request);
		if (type != null && type.startsWith("multipart/")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), request);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8), request);
		}
		return request;
	}

	private static void parseForm(String text, Request request) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			request.params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Each part: CRLF, headers, a blank line, the content, CRLF before the next boundary. */
	private static void parseMultipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(Pattern.quote("--" + boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			byte[] content = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			String filename = attribute(head, "filename");
			if (filename == null) {
				request.params.put(attribute(head, "name"), new String(content, StandardCharsets.UTF_8));
			} else {
				request.files.add(new Upload(filename, content));
			}
		}
	}

	private static String attribute(String head, String key) {
		Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return matcher.find() ? matcher.group(1) : null;
	}
}
