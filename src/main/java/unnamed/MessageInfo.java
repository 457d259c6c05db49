package unnamed;

/**
 * Mutable message model holder (text + title + enabled).
 *
 * <p>The {@code enabled} field has a setter but no getter.</p>
 */
public class MessageInfo {

    /** Message body text. */
    private String text = "";

    /** Message title text. */
    private String title = "";

    /** Whether the entry is enabled. */
    private boolean enabled;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The flag is stored but no getter reads it.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
