/*
 * Stand-in for the app-update server (not available): a small local HTTP server on 127.0.0.1 that
 * serves the files of stubs/server/update/ under /android/00/13/00/: updateList.txt (JSON with
 * versionCode, versionName, versionIntroduce, read by the app) and the APK it names
 * (KEEPERLIVE_<versionName>.apk). setRelease(...) puts out a new version: it rewrites updateList.txt
 * and writes the APK file. The app reaches it through the setting UbiaApplication.UPDATE_SERVER_KEY.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

	public static final String PATH = "/android/00/13/00/";

	private final HttpServer server;
	private final File dir;

	private UpdateServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, this::handle);
		server.start();
	}

	/** Serves the files of dir (stubs/server/update when null); port 0 picks a free port. */
	public static UpdateServer start(int port, File dir) throws IOException {
		return new UpdateServer(port, dir != null ? dir : new File("stubs/server/update"));
	}

	public String getHost() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes a release: updateList.txt names it and its APK (a zip holding a manifest line) is served. */
	public void setRelease(int versionCode, String versionName, String introduce) throws IOException {
		String list = "{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName
				+ "\",\"versionIntroduce\":\"" + introduce.replace("\"", "\\\"") + "\"}";
		Files.write(new File(dir, "updateList.txt").toPath(), list.getBytes("GB2312"));
		ByteArrayOutputStream apk = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(apk);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("versionCode=" + versionCode + " versionName=" + versionName).getBytes("UTF-8"));
		zip.closeEntry();
		zip.close();
		Files.write(new File(dir, "KEEPERLIVE_" + versionName + ".apk").toPath(), apk.toByteArray());
	}

	private void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(PATH.length());
		File f = new File(dir, name);
		if (name.isEmpty() || name.contains("/") || !f.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] data = Files.readAllBytes(f.toPath());
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/plain");
		ex.sendResponseHeaders(200, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
		ex.close();
	}
}
