package unnamed;

/**
 * A view that rebuilds its content when MainController shows it again.
 */
public interface RefreshableView {

	/**
	 * It may run on every re-show, so it must rebuild the content, not add to it.
	 */
	void refresh();
}
