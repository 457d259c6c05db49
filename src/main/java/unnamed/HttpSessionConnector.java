package unnamed;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Vector;

public class HttpSessionConnector extends Session {
	public static Byte[] lock = new Byte[0];
	private boolean stopped = true;
	private Vector pending = new Vector(); // storing the data that needs to be posted
	Thread worker;
	
	private int connType = 3;
	
	/**
	 * Posts one queued frame and passes a valid reply body, minus its 4-byte flag, to the sink.
	 * Runs on the worker thread while holding lock, so posts never overlap.
	 */
	private void postBytes(byte[] sendBytes) throws IOException {
		Log.e("HTTP post","post the stream ********************************");
		HttpURLConnection conn = null;
		int contentLength = 0;
		InputStream input = null;
		OutputStream os = null;
		byte[] content = null;
		try {
			// connType 1 and 2 route through a fixed HTTP proxy on port 80; any other value
			// connects directly.
			if (connType == 1) {
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.172", 80));
				conn = (HttpURLConnection) new URL("http://" + AppConfig.getSelectedTcpAddress() + ":" + AppConfig.getSelectedHttpPort()).openConnection(proxy);
				Log.e("HTTP", "HXConnector.CONN_TYPE_WAP_CM");
			}else if(connType == 2){
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80));
				conn = (HttpURLConnection) new URL("http://" + AppConfig.getSelectedTcpAddress() + ":" + AppConfig.getSelectedHttpPort()).openConnection(proxy);
				Log.e("HTTP", "HXConnector.CONN_TYPE_WAP_CT");
			}
			else {
				Log.e("Http", "post serverIp = " + AppConfig.getSelectedTcpAddress() + " HttpPort = " + AppConfig.getSelectedHttpPort());
				conn = (HttpURLConnection) new URL("http://" + AppConfig.getSelectedTcpAddress() + ":" + AppConfig.getSelectedHttpPort()).openConnection();
				Log.e("HTTP", "HXConnector.CONN_TYPE_HTTP");
			}
			Log.e("HTTP", "Http ip = " + AppConfig.getSelectedTcpAddress());
			startTimeout();
			conn.setConnectTimeout(29000);
			conn.setReadTimeout(29000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);

			conn.connect();
			os = conn.getOutputStream();
			os.write(sendBytes);
			// open is false only while waiting for the response stream, so other code can tell a
			// post is in flight.
			open = false;
			input = conn.getInputStream();
			open = true;
			final int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP response code: " + code);
			}
			contentLength = conn.getContentLength();
			// With no usable Content-Length, the body is read byte by byte until end of stream.
			if (contentLength <= 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int i;
				while ((i = input.read()) != -1) {
					bos.write(i);
				}
				content = bos.toByteArray(); // get all content as array of byte
			}
			else {
				// Buffers are capped at 8192 bytes, so a large declared length does not allocate
				// it all up front.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(contentLength, 8192));
				byte[] chunk = new byte[Math.min(contentLength, 8192)];

				int sz = 0;
				int len = 0;

				// Stops early if the stream ends before contentLength bytes arrive; that shorter
				// body is not handed on.
				while ((sz != contentLength) && (len != -1)) { // get all content, then quit
					len = input.read(chunk, 0, Math.min(chunk.length, contentLength - sz));
					if (len > 0) {
						bos.write(chunk, 0, len);
						sz += len;
					}
				}
				if (len == -1) {
					throw new IOException("End of stream");
				}
				content = bos.toByteArray();
			}
			cancelTimeout();
			
			Log.e("HTTP post","get the stream");
			// Replies are delivered only in status 4 or 1. Because validateFrame rejects null
			// content, content.length is only read after that check.
			if ((status == 4 || status == 1) && validateFrame(content, 0, 4)) {
				Log.e("HTTP post","submit data to sessionDataListener");
				sink.write(content, 4, content.length - 4); // skip the current 4 bytes flag frame
			}
			// After a rejected frame (7) the status stays out of 4; the next reply, the new login's,
			// is taken as at connect (1).
			if (status == 7)
				status = 1;
			else
				setStatus(4);
		}
		catch (final ClassCastException ex) {
			throw new IllegalArgumentException("Not an HTTP URL");
		}
		catch (final SocketTimeoutException ex) {
			Log.e("Http", "SocketTimeoutException");
			stopThread();
			ex.printStackTrace();
		}
		finally {
			Log.e("Http", "post -> finally!");
			try {
				if (input != null) {
					input.close();
				}
				if (os != null) {
					os.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			catch (final Exception ex) {
			}
		}
	}
	
	/**
	 * Checks the 4-byte flag at offset. Its value must have bit 0x80 set and equal frameFlag. The
	 * first accepted flag seeds frameFlag when frameFlag is 0; a mismatch, 0 or -1 resets frameFlag and
	 * sets status 7.
	 */
	private boolean validateFrame(byte[] packet, int offset, int length) {
		boolean result;
		if (packet != null && packet.length >= offset + length && offset >= 0) {
			int sign = RecordBuffer.decodeUnsigned(packet, offset, 4);
			result = true;
			if ((sign & 0x80) == 0) {
				result = false;
			}
			else if (frameFlag == 0) {
				frameFlag = sign;
			}
			if (sign == -1 || sign == 0 || sign != frameFlag || sign == -1) {
				frameFlag = 0;
				setStatus(7);
				result = false;
			}
		}
		else {
			result = false;
		}
		return result;
	}

	@Override
	public void run() {
		while ( !stopped) {
			byte[] sendBytes;
			synchronized (pending) {
				// Waits until handleRequest queues data and notifies, or stopThread stops it. The
				// dequeue below happens after this block, under lock rather than pending.
				while ((pending == null || pending.isEmpty()) && !stopped) {
					try {
						pending.wait();
					}
					catch (final InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
			// stopped is checked again because it can change while waiting.
			if( !stopped){
				try {
					synchronized(lock){
						final RecordBuffer buffer = (RecordBuffer) pending.elementAt(0);
						pending.removeElementAt(0);
						sendBytes = buffer.getBuffer(); // the data that needs to be posted
						postBytes(sendBytes);
					}
				}
				catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private void startThread() {
		stopped = false;
		worker = new Thread(this);
		Log.e("HTTP", "start ");
		worker.start();
	}

	private void stopThread() {
		stopped = true;
		synchronized (pending) {
			pending.notify();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleRequest(RecordBuffer pack) {
		Log.e("Http", "send");
		try {
			synchronized (pending) {
				Log.e("HTTP", "send start");
				final byte[] dataSrc = pack.getBuffer(); // bytes of the packet
				final int dataSrcLength = pack.size(); // length of the packet
				// drop the 13-byte header and prefix the 4-byte frame flag
				final RecordBuffer frame = new RecordBuffer(dataSrcLength - 13 + 4);
				// The current frameFlag is written as the frame flag that validateFrame later checks
				// on the reply.
				RecordBuffer.writeUnsigned(frame, frameFlag, 4);
				frame.write(dataSrc, 13, dataSrcLength - 13); // if length is 0, just add the frame flag
				pending.addElement(frame); // add the array into pending
				pending.notify();
				Log.e("HTTP", "send end notifyAll");
			}
		}
		catch (final Exception e) {
			Log2.logException(e);
		}
	}

	@Override
	public void connect() {
		Log.e("HTTP", "SESSION_STATUS_WAITINGCONNECTION");
		this.setStatus(1);
		startThread();
	}

	/**
	 * Only 1, 2 or 3 are accepted; anything else throws.
	 */
	public void setConnType(int connType) {
		if (connType != 1 && connType != 2 && connType != 3) {
			throw new IllegalArgumentException("The argument must be Connector.CONN_TYPE_WAP or Connector.CONN_TYPE_HTTP");
		}
		this.connType = connType;
	}

	@Override
	public void disconnect() {
		Log.e("HTTP", "disconnect");
		// open is reset to true so a disconnect during a pending read does not leave it false.
		open = true;
		stopThread();
		this.setStatus(6);
	}
}
