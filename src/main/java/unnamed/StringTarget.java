/*
 * Node that takes a name either as text or as a NameRecord.
 */
package unnamed;

public interface StringTarget extends Node {
	void setName(String name);

	void setRecord(NameRecord record);
}
