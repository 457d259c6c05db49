/*
 * Stand-in for the quote/trading server (the real one cannot be had). It listens on 127.0.0.1 for
 * the client's socket frames (connection type 4) and HTTP posts (type 3), computes every answer from
 * the request and its own data under stubs/, and records what it received for the tests.
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuoteServer implements Closeable {
	/** The ports that the bundled server list (src/main/assets/address.png) names. */
	public static final int SOCKET_PORT = 18528, HTTP_PORT = 18080;
	/** The HTTP session flag the stand-in sends on every reply (PROTOCOL.md §1.3). */
	private static final int HTTP_FLAG = 0x80;

	public final List<Request> received = Collections.synchronizedList(new ArrayList<>());
	public final Answers answers;
	private final List<Socket> clients = Collections.synchronizedList(new ArrayList<>());
	private ServerSocket serverSocket;
	private HttpServer http;

	/** A stand-in serving the data in dataDir, and its pages.txt if it has one, else stubs/pages.txt. */
	public QuoteServer(Path dataDir) throws IOException {
		Path pages = dataDir.resolve("pages.txt");
		answers = new Answers(new Pages(Files.exists(pages) ? pages : Paths.get("stubs", "pages.txt")), new Market(dataDir));
	}

	public QuoteServer() throws IOException {
		this(Paths.get("stubs", "data"));
	}

	public QuoteServer start() throws IOException {
		InetAddress local = InetAddress.getByName("127.0.0.1");
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(local, SOCKET_PORT));
		Thread accept = new Thread(this::acceptLoop, "stub-accept");
		accept.setDaemon(true);
		accept.start();
		http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
		http.createContext("/", exchange -> {
			byte[] post = exchange.getRequestBody().readAllBytes();
			List<byte[]> replies = answer(java.util.Arrays.copyOfRange(post, 4, post.length), true);
			// One reply per post; a request that needs none gets a header the client ignores (id -4).
			byte[] reply = replies.isEmpty() ? Answers.header(-4, 5, 0xFFFE, new byte[0]) : replies.get(0);
			byte[] body = new Wire().u32(HTTP_FLAG).raw(reply).toBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
		});
		http.start();
		return this;
	}

	private void acceptLoop() {
		try {
			while (true) {
				Socket s = serverSocket.accept();
				clients.add(s);
				Thread t = new Thread(() -> serve(s), "stub-client");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException closed) {
			// the server socket was closed
		}
	}

	/** Reads frames: FD FD FD FD, 8 hex digits of the body length, 00, body (PROTOCOL.md §1.2). */
	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			int run = 0;
			while (true) {
				int b = in.read();
				if (b < 0) return;
				run = b == 0xFD ? run + 1 : 0;
				if (run < 4) continue;
				run = 0;
				byte[] head = new byte[9];
				in.readFully(head);
				byte[] body = new byte[Integer.parseInt(new String(head, 0, 8, StandardCharsets.US_ASCII), 16)];
				in.readFully(body);
				for (byte[] reply : answer(body, false)) {
					ByteArrayOutputStream frame = new ByteArrayOutputStream();
					frame.write(new byte[] {(byte) 0xFD, (byte) 0xFD, (byte) 0xFD, (byte) 0xFD});
					frame.write(String.format("%08x", reply.length).getBytes(StandardCharsets.US_ASCII));
					frame.write(0);
					frame.write(reply);
					synchronized (out) { out.write(frame.toByteArray()); out.flush(); }
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private List<byte[]> answer(byte[] body, boolean overHttp) {
		Request r = new Request(body);
		r.overHttp = overHttp;
		List<byte[]> replies = answers.answer(r);
		received.add(r);
		return replies;
	}

	/** The requests received so far whose kind (type without the crypt bits and index) is kind. */
	public List<Request> received(int kind) {
		List<Request> list = new ArrayList<>();
		synchronized (received) {
			for (Request r : received) if ((r.type & 0x0FFF0000) == kind) list.add(r);
		}
		return list;
	}

	@Override
	public void close() throws IOException {
		if (http != null) http.stop(0);
		if (serverSocket != null) serverSocket.close();
		synchronized (clients) { for (Socket s : clients) s.close(); }
	}
}
