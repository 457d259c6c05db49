package unnamed;

/**
 * Mutable message model holder (text + title + flag).
 *
 * <p>The {@code flag} field has a setter but no getter.</p>
 */
public class MessageInfo {

    /** Message body text. */
    private String text = "";

    /** Message title text. */
    private String title = "";

    /** Boolean flag associated with the message. */
    private boolean flag;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The flag is stored but no getter reads it.
     */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
