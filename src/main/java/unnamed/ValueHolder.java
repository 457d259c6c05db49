/*
 * Plain mutable record of a title, an index and an ID, with no behaviour.
 */
package unnamed;

public class ValueHolder
{
    public String title;
    public int index;
    public int id;
}
