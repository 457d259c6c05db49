package unnamed;

/**
 * Single lazily created instance; releaseInstance disconnects it and resets counter and connectedOnce.
 */
public final class ConnectionManager
    implements StatusListener {
  private static ConnectionManager instance;
  private Session session;
  private ByteSink packetHandler;
  private StatusListener listener;
  private int mode = 1;
  private SendThread queue = null;
  private static int serverCount;
  private static int currentServer;

  public static boolean connectedOnce = false;
  private static int counter = 0;

  private ConnectionManager() {
  }

  public static ConnectionManager getInstance() {
    if (instance == null) {
      instance = new ConnectionManager();
    }
    return instance;
  }

  public static void releaseInstance() {
    if (instance != null) {
      instance.disconnect();
      instance = null;
      counter = 0;
      connectedOnce = false;
    }
  }

  public void setPacketHandler(ByteSink handler) {
    this.packetHandler = handler;
    if (session != null) {
      session.setSink(handler);
    }
  }

  public void setListener(StatusListener listener) {
    this.listener = listener;
  }

  public void send(RecordBuffer record) {
    // The send queue is created on the first send with the current session; connect later points it
    // at the new session.
    if (queue == null) queue = new SendThread(session);
    queue.enqueue(record);
  }

  public boolean connect(int sessionType) {
    this.mode = sessionType;

    session = Facade.getSession(mode);
    if (packetHandler != null) {
      session.setSink(packetHandler);
    }
    if (queue != null) queue.setSession(session);
    session.setStatusListener(this);
    // Server address and port are set before session.connect is called.
    this.connectServer();
    session.connect();
    // Always returns false, whatever the outcome of the connection.
    return false;
  }

  public void setServerCount(int count) {
    serverCount = count;
  }

  public void setCurrentServer(int index) {
    // Values outside 0 to serverCount - 1 are ignored.
    if (index > -1 && index < serverCount)
      currentServer = index;
  }

  public boolean isHttpMode() {
    return mode == 1 ||
        mode == 2 ||
        mode == 3
            ;
  }

  @Override
  public void onStatusChanged(int status) {
    // Status 4 sets the shared connectedOnce flag before the listener is told.
    if (status == 4) connectedOnce = true;
    if (this.listener != null) {
      listener.onStatusChanged(status);
    }
  }

  public boolean isSocketMode() {
    return (mode == 4);
  }

  public int getCurrentServer() {
    return currentServer;
  }

  /**
   * Status of the current session; 6 (disconnected) before the first connect.
   */
  public int getStatus() {
    return session == null ? 6 : session.getStatus();
  }

  public int getMode() {
    return mode;
  }

  public void disconnect() {
    if (session != null) {
      session.disconnect();
    }
  }

  public void connectServer() {
    session.setServerAddress("203.0.113.10");
    session.setServerPort("9528");
  }

  // Tries the following servers in turn until one is available
  public boolean nextServer() {
    // counter persists across calls and is reset only by releaseInstance; with serverCount 3 and
    // currentServer 1, calls try 2 and then 0, then stop.
    ++counter;
    while (counter < serverCount) {
      int start = (counter + currentServer) % serverCount;
      PageItem page = (PageItem) AppConfig.serverList.getOrNull(start);
      boolean valid = page != null && page.isAvailable();
      // selectedServer is set even for an unavailable server, so after a false return it holds the
      // last one tried; indexes past the list (addcount larger than the entries) are skipped.
      if (page != null) AppConfig.selectedServer = start;
      if (valid) {
        return true;
      }
      ++counter;
    }
    return false;
  }

  public boolean hasConnectedOnce() {
    return connectedOnce;
  }

  public boolean isConnected() {
    return session.isOpen();
  }
}
