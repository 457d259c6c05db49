package unnamed;

import android.util.Log;

/**
 * Single-slot outbound message queue.
 *
 * <p>This {@link Thread} keeps at most one pending {@link RecordBuffer}. Callers enqueue a packet via
 * {@link #enqueue(RecordBuffer)}, which replaces any pending packet and wakes the sender loop; the loop
 * passes it to {@link Session#handleRequest(RecordBuffer)} and clears the slot.</p>
 *
 * <p>Before sending, when the session status is {@code 6}, a reconnect may be triggered
 * depending on the connection manager's mode.</p>
 */
public class SendThread extends Thread {

    /** Target session used to actually send packets. */
    private Session session;

    /** Single-slot pending packet; {@code null} means no pending outbound message. */
    RecordBuffer pending;

    /**
     * Creates a sender thread and starts it immediately.
     *
     * @param session underlying session sender implementation
     */
    public SendThread(Session session) {
        this.session = session;
        // The thread starts from inside the constructor, so run() can see session before any later
        // setSession call.
        this.start();
    }

    /**
     * Replaces the underlying session.
     *
     * @param session target session
     */
    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Puts a packet into the single slot and wakes up the sender loop.
     *
     * @param record packet to send; must not be {@code null}
     */
    public synchronized void enqueue(RecordBuffer record) {
        // The header is filled before the packet is published, and an unsent pending packet is
        // silently replaced.
        record.fillHeader(true);
        pending = record;
        notify();
    }

    @Override
    public synchronized void run() {
        while (!Thread.interrupted()) {

            // Idle, waiting for a packet.
            if (pending == null) {
                try {
                    // Interrupt status is cleared when InterruptedException is caught and
                    // swallowed, so the loop condition does not see it. wait() can also return
                    // spuriously, so both values are checked again below.
                    wait();
                } catch (InterruptedException ignored) {
                }
            }

            if (session != null && pending != null) {

                // Session status 6 is the status a new session starts with.
                if (session.getStatus() == 6) {
                    int transportType = ConnectionManager.getInstance().getMode();

                    if (transportType == 4) {
                        Facade.showToast("网络连接异常中断，正在重新建立，请稍候。");
                        session.connect();
                    } else if (ConnectionManager.getInstance().isHttpMode()
                            && ConnectionManager.getInstance().hasConnectedOnce()) {
                        // Reconnect through the connection manager, keeping the frame flag.
                        Log.e("Sender", " ConnMgr.INSTANCE.connect HTTP");
                        // connect() may reset the session's frame flag, so it is saved and
                        // restored around the call.
                        int frameFlagBackup = session.getFrameFlag();
                        ConnectionManager.getInstance().connect(transportType);
                        session.setFrameFlag(frameFlagBackup);
                    }
                }

                // Dispatch the single-slot packet to the session.
                Log.e("Sender", "send");
                // The monitor is held during the send, so enqueue callers block until it
                // completes.
                session.handleRequest(pending);

                // Clear the slot and notify waiters.
                pending = null;
                // Wakes any thread waiting on this monitor. The loop then waits again until the
                // next enqueue.
                notify();
            }
        }
    }
}
