package unnamed;

/**
 * Filter items
 */
public interface ItemFilter {

	/**
	 * Returns true when the given item passes the filter.
	 */
	boolean accepts(int item);

}
