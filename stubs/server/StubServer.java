/*
 * Stand-in of the app's server, whose hosts in the code are placeholders (api.jokes.example,
 * img.jokes.example, ...). A small HTTP/1.1 server on 127.0.0.1 that answers by path, whatever
 * the host: the app reaches it through the JVM settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=<port>, which Volley, Universal Image Loader and HttpURLConnection honour.
 * The state and the rules of each endpoint are in Store.
 * It sits on a plain ServerSocket: the JDK's com.sun.net.httpserver rewrites header names
 * (Set-Cookie becomes Set-cookie, which MainActivity.login does not find) and refuses the raw
 * UTF-8 bytes that HttpURLConnection sends for a query with Chinese text.
 * Alone: java -cp <classes>:<fastjson jar> server.StubServer 8080
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private final Store store = new Store();
	private final Map<String, Object[]> answers = new ConcurrentHashMap<>();
	private ServerSocket socket;
	private ExecutorService pool;

	public static void main(String[] args) throws Exception {
		int port = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("[server] listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}

	/** Starts on 127.0.0.1 (port 0: a free one) and returns the bound port. */
	public int start(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		pool.execute(() -> {
			while (!socket.isClosed()) {
				try {
					Socket s = socket.accept();
					try {
						pool.execute(() -> serve(s));
					} catch (RejectedExecutionException e) {
						s.close();
					}
				} catch (IOException e) {
				}
			}
		});
		return socket.getLocalPort();
	}

	public int port() {
		return socket.getLocalPort();
	}

	// ------------------------------------------------------------ what tests read and set

	/** The last validation code SendValidCode made for this phone (null if none). */
	public String lastCode(String phone) {
		synchronized (store) {
			return store.sentCodes.get(phone);
		}
	}

	/** The "msg" of each /Error/SubError, in order. */
	public List<String> errors() {
		synchronized (store) {
			return new ArrayList<>(store.errors);
		}
	}

	/** Each /Info/SetMemberIsRoot as "memberID:type" (memberID 0 without a session). */
	public List<String> rootReports() {
		synchronized (store) {
			return new ArrayList<>(store.roots);
		}
	}

	/** Each /Info/Report as "type:id:rid:memberID". */
	public List<String> reports() {
		synchronized (store) {
			return new ArrayList<>(store.reports);
		}
	}

	/** The imgPath of the last /Upload (null if none). */
	public String lastUpload() {
		synchronized (store) {
			return store.lastUpload;
		}
	}

	/** Items of a type (1 image, 2 joke, 3 video, 4 article; 0 all). */
	public int itemCount(int type) {
		synchronized (store) {
			int n = 0;
			for (Store.Item it : store.items) {
				if (type == 0 || it.type == type) n++;
			}
			return n;
		}
	}

	/** Publishes n jokes of the first seeded member with this tag (0: none), newest first; answers their ids. */
	public List<Integer> addJokes(int tag, int n) {
		synchronized (store) {
			List<Integer> ids = new ArrayList<>();
			for (int i = 0; i < n; i++) {
				Store.Item it = new Store.Item();
				it.type = 2;
				if (tag > 0) it.tags.add(tag);
				store.add(it, store.members.keySet().iterator().next());
				it.text = "新段子" + it.id;
				ids.add(it.id);
			}
			return ids;
		}
	}

	/** Takes the items of these ids off the server. */
	public void removeItems(List<Integer> ids) {
		synchronized (store) {
			store.items.removeIf(it -> ids.contains(it.id));
		}
	}

	/** The versionCode that versioninfo.xml offers (seed: 2; the app's own is 1). */
	public void setVersionCode(int versionCode) {
		synchronized (store) {
			store.versionCode = versionCode;
		}
	}

	/** Answers this path with this status and plain-text body instead of its rule; a null body gives the rule back. */
	public void answer(String path, int status, String body) {
		if (body == null) answers.remove(path.toLowerCase());
		else answers.put(path.toLowerCase(), new Object[] {status, "text/plain; charset=utf-8", body.getBytes(UTF_8), null});
	}

	// ------------------------------------------------------------ HTTP

	private void serve(Socket s) {
		try (Socket c = s; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
			c.setSoTimeout(15000);
			String[] line = readLine(in).split(" ");
			if (line.length < 3) return;
			Map<String, String> headers = new HashMap<>();
			for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
				int i = h.indexOf(':');
				if (i > 0) headers.merge(h.substring(0, i).trim().toLowerCase(), h.substring(i + 1).trim(), (a, b) -> a + "; " + b);
			}
			if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(ISO_8859_1));
			byte[] body = readBody(in, headers);
			String target = line[1], host = headers.getOrDefault("host", "");
			if (target.startsWith("http://")) {
				int i = target.indexOf('/', 7);
				host = target.substring(7, i < 0 ? target.length() : i);
				target = i < 0 ? "/" : target.substring(i);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Map<String, String> params = new HashMap<>();
			if (q >= 0) form(target.substring(q + 1), params);
			String type = headers.getOrDefault("content-type", "");
			Object[] file = new Object[2];
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type, params, file);
			} else {
				form(new String(body, ISO_8859_1), params);
			}
			Matcher m = Pattern.compile("velvevex_jokes=([^;\\s]*)").matcher(headers.getOrDefault("cookie", ""));
			String token = m.find() ? m.group(1) : null;
			Object[] reply = route(host, path, params, token, (String) file[0], (byte[]) file[1]);
			byte[] data = (byte[]) reply[2];
			String head = "HTTP/1.1 " + reply[0] + ((int) reply[0] == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + reply[1]
					+ "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n"
					+ (reply[3] == null ? "" : "Set-Cookie: velvevex_jokes=" + reply[3] + "; path=/\r\n") + "\r\n";
			out.write(head.getBytes(ISO_8859_1));
			if (!"HEAD".equals(line[0])) out.write(data);
			out.flush();
		} catch (IOException e) {
		}
	}

	/** {status code, content type, body, login token or null} */
	private Object[] route(String host, String path, Map<String, String> p, String token, String fileName, byte[] file) throws IOException {
		Object[] fixed = answers.get(path.toLowerCase());
		if (fixed != null) return fixed;
		String[] login = new String[1];
		JSONObject o;
		try {
			switch (path.toLowerCase()) {
			case "/":
			case "/home": o = store.feed(p, 0, 0, true, token); break;
			case "/image": o = store.feed(p, 1, 0, false, token); break;
			case "/paragraph": o = store.feed(p, 2, 0, false, token); break;
			case "/video": o = store.feed(p, 3, 0, false, token); break;
			case "/article": o = store.feed(p, 4, 0, false, token); break;
			case "/tag": o = store.tagFeed(p, token); break;
			case "/image/detail": o = store.detail(p, 1, token); break;
			case "/paragraph/detail": o = store.detail(p, 2, token); break;
			case "/video/detail": o = store.detail(p, 3, token); break;
			case "/article/detail": o = store.detail(p, 4, token); break;
			case "/info/getcommentlist": o = store.commentList(p, token); break;
			case "/info/comment": o = store.comment(p, token); break;
			case "/info/commentup": o = store.commentUp(p, token); break;
			case "/info/like": o = store.vote(p, true, token); break;
			case "/info/bad": o = store.vote(p, false, token); break;
			case "/info/updatesharecount": o = store.share(p, token); break;
			case "/info/report": o = store.report(p, token); break;
			case "/login/sendvalidcode": o = store.sendCode(p); break;
			case "/login/goregister": o = store.register(p); break;
			case "/login/forgetpassword": o = store.forget(p); break;
			case "/login/mobilelogin": o = store.login(store.mobileLogin(p), login); break;
			case "/login/app": o = store.login(store.appLogin(p), login); break;
			case "/login/logout": o = store.logout(token); break;
			case "/info/getcurrmemberinfo": o = store.memberInfo(token); break;
			case "/info/isgethongbao": o = store.isGetHongbao(token); break;
			case "/info/getmyreward": o = store.reward(token); break;
			case "/info/getupdatecount": o = store.updateCount(p); break;
			case "/info/sharedomain": o = store.shareDomain(); break;
			case "/ad/adswitch": o = store.adSwitch(p); break;
			case "/upload": o = store.upload(fileName, file); break;
			case "/pub/pubinfo": o = store.publish(p, token); break;
			case "/info/setmemberisroot": o = store.root(p, token); break;
			case "/error/suberror": o = store.subError(p); break;
			case "/update/android/versioninfo.xml":
				return new Object[] {200, "text/xml; charset=utf-8", store.versionInfo(host).getBytes(UTF_8), null};
			default:
				byte[] f = store.file(path);
				if (f == null) return new Object[] {404, "text/plain; charset=utf-8", "Not Found".getBytes(UTF_8), null};
				String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
				String mime = ext.equals("apk") ? "application/vnd.android.package-archive" : ext.equals("jpg") ? "image/jpeg" : "image/" + ext;
				return new Object[] {200, mime, f, null};
			}
		} catch (Store.Bad e) {
			o = new JSONObject(true);
			o.put("Status", e.status);
			o.put("Info", e.getMessage());
		}
		return new Object[] {200, "application/json; charset=utf-8", o.toJSONString().getBytes(UTF_8), login[0]};
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
			if (c != '\r') b.write(c);
		}
		return b.toString(ISO_8859_1);
	}

	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0; n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
				b.write(in.readNBytes(n));
				readLine(in);
			}
			while (!readLine(in).isEmpty()) {
			}
			return b.toByteArray();
		}
		return in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
	}

	/** Adds the pairs of a query or form body; %XX and raw bytes are read as UTF-8. */
	private static void form(String s, Map<String, String> params) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.write(c == '+' ? ' ' : c);
			}
		}
		return b.toString(UTF_8);
	}

	/** Fields go to params; the file part's name and bytes to file[0], file[1]. */
	private static void multipart(byte[] body, String type, Map<String, String> params, Object[] file) {
		String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) continue;
			String head = part.substring(0, h), content = part.substring(h + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
			Matcher fileName = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
			if (fileName.find()) {
				file[0] = fileName.group(1);
				file[1] = content.getBytes(ISO_8859_1);
			} else if (name.find()) {
				params.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}
}
