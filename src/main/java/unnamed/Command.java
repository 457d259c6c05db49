package unnamed;

/**
 * MIDP command, known by its id.
 */
public class Command {
	private final int id;

	public Command(int id) {
		// Fixed at creation; a command carries nothing but this id.
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
