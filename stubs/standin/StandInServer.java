/*
 * Stand-in for the outside HTTP servers the app talks to, on 127.0.0.1:
 *  - the report server (reports.example, pointed at 127.0.0.1 by stubs/hosts, port 80):
 *    POST /Reports/insertreport.php (ServerReportTask, the measurement rows) and
 *    POST /Error_Reports/inserterror.php (ErrorReportTask, an error text), each a form with the
 *    field "1"; every line of it is kept as one row;
 *  - the vendor's version page (www.vendor.example, port 80): GET /gnetworldversion.html answers
 *    the newest published versionCode, latestVersionCode;
 *  - the data test server (settings "dltesturl", "ultesturl"): GET /download serves a large body,
 *    POST /upload takes the whole upload body; the bytes both ways are counted.
 * Tests start it in-process with start(port) and stop(); main runs it alone.
 * The rows received are also appended to the file named by -Dstandin.rows
 * (default target/standin-rows.txt), each line "report<TAB>row" or "error<TAB>line".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class StandInServer {
	public static final String REPORT_PATH = "/Reports/insertreport.php";
	public static final String ERROR_PATH = "/Error_Reports/inserterror.php";

	/** Rows received on REPORT_PATH and lines received on ERROR_PATH, in order. */
	public static final List<String> reportRows = new CopyOnWriteArrayList<>();
	public static final List<String> errorRows = new CopyOnWriteArrayList<>();
	public static final AtomicLong bytesSent = new AtomicLong();
	public static final AtomicLong bytesReceived = new AtomicLong();
	/** What the version page publishes: the versionCode of the newest release. */
	public static volatile String latestVersionCode = "1";
	/** Length of the GET /download body. */
	public static volatile long downloadSize = 64L * 1024 * 1024;

	private static HttpServer server;

	public static synchronized void start(int port) throws IOException {
		if (server != null) return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(REPORT_PATH, ex -> rows(ex, reportRows, "report"));
		server.createContext(ERROR_PATH, ex -> rows(ex, errorRows, "error"));
		server.createContext("/gnetworldversion.html", ex -> answer(ex, 200, latestVersionCode));
		server.createContext("/download", StandInServer::download);
		server.createContext("/upload", StandInServer::upload);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	public static synchronized void stop() {
		if (server == null) return;
		server.stop(0);
		server = null;
	}

	private static void rows(HttpExchange ex, List<String> into, String tag) throws IOException {
		String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		String text = "";
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals("1"))
				text = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
		}
		String file = System.getProperty("standin.rows", "target/standin-rows.txt");
		synchronized (StandInServer.class) {
			try (Writer out = new FileWriter(file, StandardCharsets.UTF_8, true)) {
				for (String row : text.split("\n")) {
					if (row.isEmpty()) continue;
					into.add(row);
					out.write(tag + "\t" + row + "\n");
				}
			} catch (IOException e) {
				System.err.println("standin: cannot write " + file + ": " + e);
			}
		}
		answer(ex, 200, "OK");
	}

	private static void download(HttpExchange ex) throws IOException {
		readAll(ex.getRequestBody());
		ex.sendResponseHeaders(200, downloadSize);
		byte[] chunk = new byte[64 * 1024];
		try (OutputStream out = ex.getResponseBody()) {
			for (long left = downloadSize; left > 0; left -= chunk.length) {
				int n = (int) Math.min(chunk.length, left);
				out.write(chunk, 0, n);
				bytesSent.addAndGet(n);
			}
		} catch (IOException e) {
			// the client stopped reading
		}
	}

	private static void upload(HttpExchange ex) throws IOException {
		bytesReceived.addAndGet(readAll(ex.getRequestBody()).length);
		answer(ex, 200, "OK");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[64 * 1024];
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		return buf.toByteArray();
	}

	private static void answer(HttpExchange ex, int code, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(b);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		start(port);
		System.out.println("Stand-in server on 127.0.0.1:" + port + ", rows appended to "
				+ System.getProperty("standin.rows", "target/standin-rows.txt"));
	}
}
