/*
 * Mutable integer rectangle stored as an origin plus a width and height. Right and bottom are
 * derived from these values rather than stored.
 */
package unnamed;

public class Rect2 {

    private int x;
    private int y;
    private int width;
    private int height;

    public Rect2() {
        this.setBounds(0, 0, 0, 0);
    }

    public Rect2(Rect2 b) {
        // Field values are copied. A null argument throws NullPointerException when getX is called
        // on it.
        this.copyFrom(b);
    }

    public final int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public final void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.width = w;
        this.height = h;
    }

    public final void copyFrom(Rect2 rect) {
        this.x = rect.getX();
        this.y = rect.getY();
        this.height = rect.getHeight();
        this.width = rect.getWidth();
    }

    public final int getHeight() {
        return this.height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getBottom() {
        // For example, y 10 and height 5 give a bottom of 15.
        return this.height + this.y;
    }

    public void setRight(int right) {
        // Moves the rectangle and keeps its width: with width 30, setRight(100) sets x to 70.
        this.x = right - this.width;
    }

    public int getRight() {
        return this.width + this.x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return this.y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return this.x;
    }

}
