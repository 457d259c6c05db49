package unnamed;

/**
 * A dynamically-sized container for <code>Object</code> elements.
 */
public class ObjectList {
  // The array containing the elements of this collection.
  protected Object [] elements;
  // The number of elements in this collection.
  protected int count;

    /**
     * Creates a list with three elements worth of space.
     */
  public ObjectList() {
    this(3);
  }

    /**
     * Creates a list with the given capacity, but no less than three elements.
     * @param capacity The amount of space to allot for this list.
     */
  public ObjectList(int capacity) {
    if (capacity < 3) {
      capacity = 3;
    }
    elements = new Object [capacity];
    count = 0;
  }

    /**
     * Returns the element at the given index.
     * @param index The index of the object to retrieve.
     * @return The object at the given index.
     */
  public Object get(int index) {
    // This does not check against count, so an index past the last element but inside the array
    // returns null instead of throwing.
    return elements[index];
  }

    /**
     * Empties the container.
     */
  public void clear() {
    // Slots are nulled so the list no longer holds references to removed elements.
    for (int i = count - 1; i >= 0; i--) {
      elements[i] = null;
    }
    count = 0;
  }

    /**
     * Appends the given element to the end of the container.
     * @param element The element to add.
     */
  public void add(Object element) {
    if (count == elements.length) {
      // Doubling is enough because the constructor keeps capacity at three or more, so a full
      // array is never empty.
      int newSize = count * 2;
      Object [] oldElements = elements;
      elements = new Object[newSize];
      // Only the first count slots are copied; the rest of the new array stays null.
      System.arraycopy(oldElements, 0, elements, 0, count);
    }

    elements[count] = element;
    ++count;
  }

    /**
     * Returns a count of how many elements are in this container.
     * @return The number of elements in this list.
     */
  public int size() {
    return count;
  }

    /**
     * Returns the element at the given index, or null if the index is invalid.
     * @param index The index of the element to retrieve.
     * @return The object at the given index.
     */
  public Object getOrNull(int index) {
    // Any index outside 0..count-1, negative ones included, gives null here instead of an
    // exception.
    if (index > -1 && index < count) {
      return elements[index];
    }
    return null;
  }

    /**
     * Returns a string representation of the elements in this container.
     * @return The string representation of this object.
     */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append('{');
    for (int i = 0; i < count; i++) {
      if (i != 0) {
	sb.append(", ");
      }
      // Every entry carries the same literal label; the index is not printed.
      sb.append("value i = ");
      if (elements[i] instanceof String) {
	sb.append('"');
	sb.append((String) elements[i]);
	sb.append('"');
      }
      else {
	sb.append(String.valueOf(elements[i]));
      }
    }
    sb.append('}');
    return sb.toString();
  }
 }
