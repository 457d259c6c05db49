package unnamed;

/**
 * Event passed with a command to commandAction; it carries nothing.
 */
public class CommandEvent {
}
