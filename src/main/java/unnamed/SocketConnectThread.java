/*
 * Connects a SocketConnector's socket on its own thread. The connection starts only if the session
 * status is 6; the status is then set to 1 while the configured host and TCP port are opened. On
 * success, the socket's streams are stored in the connector, the status becomes 4, and the
 * connector's read loop is started.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

final class SocketConnectThread extends Thread {
	final SocketConnector connector;

	SocketConnectThread(final SocketConnector connector) {
		super();
		this.connector = connector;
	}

	@Override
	public void run() {
		// For any status other than 6, the thread only clears enabled.
		if (connector.getStatus() == 6) {
			try {
				Log.e("Socket", "start connect ip =\u3000" + AppConfig.getSelectedName());
				
				connector.setStatus(1);

				// A non-numeric server port throws NumberFormatException, which neither catch handles.
				Integer.parseInt(connector.getServerPort());
				connector.startTimeout();
				InetAddress address = InetAddress.getByName(AppConfig.getSelectedName());
				// DNS lookup and the socket connect both happen inside the timeout window started
				// just above.
				connector.socket = new Socket(address, AppConfig.getSelectedTcpPort());
				Log.e("Socket", "address() = " + AppConfig.getSelectedName()+" Port = " + AppConfig.getSelectedTcpPort());
				connector.input = connector.socket.getInputStream();
				connector.output = connector.socket.getOutputStream();
				connector.cancelTimeout();
				Log.e("Socket", "end connect");
				connector.setStatus(4);
			}
			catch (final SocketException ex) {
				Log.e("Socket.connectionThread.run()", "SocketExcepiont: " + ex.getMessage());
				// disconnect returns the status to 6. Returning here skips both startReading and
				// clearing enabled.
				connector.disconnect();
				return;
			}
			catch (final IOException ex) {
				Log.e("Socket.connectionThread.run()", "IOException: " + ex.getMessage());
				connector.disconnect();
				return;
			}
			// The read loop starts only after status 4 has been set.
			connector.startReading();
		}
		connector.enabled = false;
	}
}
