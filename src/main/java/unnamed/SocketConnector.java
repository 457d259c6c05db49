/*
 * Session over a TCP socket. SocketConnectThread opens the socket and calls startReading, which
 * runs the read loop on a new thread. The loop scans for four 0xFD bytes and reads the rest of a
 * 13-byte header. If the last header byte is 0, it parses bytes 4 to 11 as a hex body length and
 * passes the body to sink while the status is 4 or 1. handleRequest writes outgoing packets whole.
 * disconnect stops the loop, closes everything and sets status 6.
 */
package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnector extends Session {
	private boolean stopped = true;
	Socket socket; //socket
	OutputStream output; //output stream
	InputStream input; //input stream


	/**
	 * The socket is closed first, so a read blocked in run wakes with an exception. notify wakes
	 * one thread waiting on this connector's monitor, if any.
	 */
	private synchronized void closeStreams() {
		Log.e("Socket", "close");
		try {
			if (this.socket != null) {
				this.socket.close();
				this.socket = null;
			}
			if (this.output != null) {
				this.output.close();
				this.output = null;
			}
			if (this.input != null) {
				this.input.close();
				this.input = null;
			}
		}
		catch (Exception ex) {
		}
		notify();
	}

	final void startReading() {
		stopped = false;
		new Thread(this).start();
	}

	private synchronized void stopReading() {
		stopped = true;
	}

	/**
	 * The field is static, so all SocketConnector instances share one 13-byte header buffer.
	 */
	private static byte[] header = new byte[13];

	@Override
	public void handleRequest(RecordBuffer pack) {
		Log.e("Socket", "send");
		// With no output stream, either before connecting or after closing, the packet is dropped
		// without an error.
		if (output != null) {
			try {
				byte[] data = pack.getBuffer(); // bytes of the packet
				output.write(data, 0, pack.size());
				output.flush();
			}
			catch (IOException ex) {
				Log.e("Socket", "send() error");
				ex.printStackTrace();
				// A failed write tears down the whole session.
				disconnect();
			}
		}
	}

	@Override
	public void connect() {
		(new SocketConnectThread(this)).start();
	}

	@Override
	public void disconnect() {
		Log.e("Socket"," disconnect now");

		// stopped is set first so that run's finally block sees it and does not call disconnect a
		// second time.
		stopReading();
		closeStreams(); // 此方法一旦执行，Run方法会抛出IO异常
		setStatus(6);
	}

	@Override
	public void run() {
		int b = -1;
		int accumulated = 0;
		int responseLen = 0;

		try {
			while ( !stopped) {
				int i = 0;
				// wait for four 0xFD marker bytes
				while (i < 4) {
					b = input.read();
					if (b == -1) {
						throw new IOException("End of stream");
					}
					if (b == 0xFD) {
						SocketConnector.header[i++] = (byte) b;
					}
					else {
						i = 0;
					}
				}
				for (; i < 13; i++) {
					b = input.read();
					SocketConnector.header[i] = (byte) b;
				}
				// A body follows only when the last header byte (index 12) is 0; otherwise
				// scanning restarts.
				if (b == 0) {
					// Bytes 4 to 11 are eight hex digits: "00000010" gives a 16-byte body.
					String responseLenStr = new String(SocketConnector.header, 4, 8);
					try {
						responseLen = Integer.parseInt(responseLenStr, 16);
						// A length of zero or less, or text that is not hex, skips this header and
						// goes back to scanning.
						if (responseLen <= 0) {
							continue;
						}
					}
					catch (final NumberFormatException ex) {
						Log2.logException(ex);
						continue;
					}
					ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(responseLen, 8192));
					// Reads go in chunks of at most 8192 bytes. A 20000-byte body takes 8192, 8192
					// and then 3616 bytes, though a read may return fewer.
					byte[] chunk = new byte[Math.min(responseLen, 8192)];
					b = 0;
					accumulated = 0;
					while ((accumulated != responseLen) && (b != -1)) {
						b = input.read(chunk, 0, Math.min(chunk.length, responseLen - accumulated));
						if (b > 0) {
							bos.write(chunk, 0, b);
							accumulated += b;
						}
					}
					// A body cut short by the end of the stream is not handed on.
					if (b == -1) {
						throw new IOException("End of stream");
					}
					byte[] buffer = bos.toByteArray();
					// A body that arrives in any other status, or with no sink, is read and then
					// discarded.
					if ((status == 4 || status == 1) && sink != null) {
						sink.write(buffer, 0, buffer.length);
					}
				}
			}
		}
		catch (final Exception ex) {
			Log.e("Socket.run()", "Exception: " + ex.getMessage());
			ex.printStackTrace();
		}
		finally {
			// Only a loop that ended on an error while still running calls disconnect; a
			// deliberate disconnect has already set stopped.
			if ( !stopped) {
				disconnect();
			}
		}
	}
}
