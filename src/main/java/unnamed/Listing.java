package unnamed;

import java.util.Vector;

public interface Listing extends Node {
	/**
	 * Fields in an interface are implicitly static and final, so this stays null for all
	 * implementations.
	 */
	Vector items = null;

	void clear();

	void removeItem(String text);

	void setItems(Vector items);

	void addItem(String item);

	void insertItem(int index, String item);

	/**
	 * Returns a separate Listing.
	 */
	Listing duplicate();
}
