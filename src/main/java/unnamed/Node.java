/*
 * Base contract the other interfaces extend: refresh, activation, visibility, enable flags, string
 * properties, and access to level, parent entry and style.
 */
package unnamed;

public interface Node {

	public void refresh();

	public void activate();

	public boolean isVisible();

	public void setFlags(boolean previousEnabled, boolean nextEnabled);

	public void setProperty(String property, String value);

	public abstract void setEnabled2(boolean enabled);

	public abstract boolean isActive2();

	public abstract int getLevel();

	public abstract ResourceEntry getParent();

	public abstract ContainerElement getStyle();

}
