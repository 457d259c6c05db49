package unnamed;

/**
 * One server entry of the address list; ports are kept as text. The HTTP address is read by nothing
 * (HTTP posts go to the TCP address), so it is not kept.
 */
public class PageItem {
	private final String name;
	private final String tcpAddress;
	/**
	 * Kept as text, so nothing here checks that a port is a number.
	 */
	private final String tcpPort;
	private final String httpPort;
	private final boolean selectEnable;
	private final boolean visible;

	public PageItem(String name, String tcpAddress, String httpAddress, String tcpPort, String httpPort,
			boolean selectEnable, boolean visible) {
		// httpAddress is taken and dropped; no getter exists for it.
		this.name = name;
		this.tcpAddress = tcpAddress;
		this.tcpPort = tcpPort;
		this.httpPort = httpPort;
		this.selectEnable = selectEnable;
		this.visible = visible;
	}

	public String getName() {
		return name;
	}

	public String getTcpAddress() {
		return tcpAddress;
	}

	public String getTcpPort() {
		return tcpPort;
	}

	public String getHttpPort() {
		return httpPort;
	}

	/**
	 * True when the server may be chosen (selectenable=1), also by the failover in nextServer.
	 */
	public boolean isAvailable() {
		// Selectability and visibility are separate flags: a server can be chosen by failover
		// without being listed.
		return selectEnable;
	}

	/**
	 * True when the server is listed on the server selection page (visible=1).
	 */
	public boolean isVisible() {
		return visible;
	}
}
