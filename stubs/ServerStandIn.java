/*
 * Stand-in for the two servers the app reaches and that can't be had here, run as an HTTP proxy on
 * 127.0.0.1 (point http.proxyHost/http.proxyPort and https.proxyHost/https.proxyPort at it):
 * - the static-map renderer: a GET for http://maps.googleapis.com/maps/api/staticmap?... gets a PNG
 *   of one solid colour, size=WxH times scale; it renders no map;
 * - the trial server: a CONNECT to trial-validator.example:443 is tunnelled into TLS with the key
 *   in stubs/trial-validator.p12, whose certificate SelfSignedCertificate holds, and every request
 *   is refused, as a licence server's stand-in does.
 * Tests start it in-process; by hand, from the project folder: java stubs/ServerStandIn.java
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class ServerStandIn implements Closeable {

	private static final char[] PASSWORD = "standin".toCharArray();

	private final ServerSocket server_;
	private final SSLContext tls_;

	public ServerStandIn() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/trial-validator.p12")) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, PASSWORD);
		tls_ = SSLContext.getInstance("TLS");
		tls_.init(kmf.getKeyManagers(), null, null);
		server_ = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::accept);
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return server_.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server_.close();
	}

	private void accept() {
		while (!server_.isClosed()) {
			try {
				Socket client = server_.accept();
				new Thread(() -> serve(client)).start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** Reads the request line and the headers after it; returns the request line. */
	private static String readHead(InputStream in) throws IOException {
		StringBuilder head = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			head.append((char) c);
			if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n"))
				break;
		}
		int end = head.indexOf("\r\n");
		return end < 0 ? head.toString() : head.substring(0, end);
	}

	private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
		out.write(body);
		out.flush();
	}

	private void serve(Socket client) {
		try (Socket socket = client) {
			String request = readHead(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			if (request.startsWith("CONNECT trial-validator.example:443 ")) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				try (SSLSocket secure = (SSLSocket) tls_.getSocketFactory().createSocket(socket, "trial-validator.example", 443, true)) {
					secure.setUseClientMode(false);
					readHead(secure.getInputStream());
					respond(secure.getOutputStream(), "200 OK", "application/json",
							"{\"_error\": \"Trial expired\"}".getBytes(StandardCharsets.UTF_8));
				}
			} else if (request.startsWith("GET http://maps.googleapis.com/maps/api/staticmap?")) {
				respond(out, "200 OK", "image/png", map(request));
			} else {
				respond(out, "404 Not Found", "text/plain", new byte[0]);
			}
		} catch (IOException e) {
			System.err.println("ServerStandIn: " + e);
		}
	}

	private static int param(String request, String regex, int group, int fallback) {
		Matcher m = Pattern.compile(regex).matcher(request);
		return m.find() ? Integer.parseInt(m.group(group)) : fallback;
	}

	private static byte[] map(String request) throws IOException {
		int scale = param(request, "[?&]scale=(\\d+)", 1, 1);
		int width = param(request, "[?&]size=(\\d+)x(\\d+)", 1, 240) * scale;
		int height = param(request, "[?&]size=(\\d+)x(\\d+)", 2, 240) * scale;
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.setColor(new Color(170, 210, 160));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		ServerStandIn standIn = new ServerStandIn();
		System.out.println("ServerStandIn listening on 127.0.0.1:" + standIn.getPort());
		Thread.currentThread().join();
	}
}
