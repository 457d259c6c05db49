package unnamed;

/**
 * Listener of a ContainerElement; it has no methods.
 */
public interface ElementListener {
}
