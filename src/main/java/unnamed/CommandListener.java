package unnamed;

/**
 * MIDP command listener; J2meCanvas and the UI manager only declare it.
 */
public interface CommandListener {
}
