/*
 * Contract for building a listing with a message, title and buttons that can be copied via
 * duplicate.
 */
package unnamed;

import java.util.Vector;

public interface Listing extends Node {
	/**
	 * Interface fields are implicitly static and final, so this is always null.
	 */
	Vector items = null;

	void build();

	void setMessage(String message);

	void setButtons(Vector buttons);

	void setDialogTitle(String title);

	void addButton(int id, String text);

	Listing duplicate();
}
