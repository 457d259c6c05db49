package unnamed;

/**
 * A chart series that can hand out a copy of itself.
 */
public interface Copyable {

    /** Returns a copy of this object (the implementations make shallow copies). */
    Copyable copy();
}
