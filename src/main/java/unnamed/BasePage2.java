/*
 * Keeps a header and a body text element, the previous/next availability flags, a closed flag and
 * a page type, and answers the Node interface from these fields: getLevel returns pageType,
 * isActive2 returns closed, getParent returns dataSource and getStyle returns the page itself.
 * Several interface methods do nothing or return a fixed value.
 */
package unnamed;

public abstract class BasePage2 extends ContainerElement implements Node {
    private TextElement headerLabel = new TextElement();//页头
    private TextElement bodyLabel = new TextElement();
    public HexinUiManager model = Facade.getUiManager();
    public boolean prevEnabled; //当前有上一条
    public boolean nextEnabled; //当前有下一条
    public boolean closed;
    public int pageType;
    protected ResourceEntry dataSource;

    /**
     * Creates bounds here because subclass constructors run after this one and call
     * bounds.setBounds directly.
     */
    public BasePage2() {
        bounds = new Rect2();
        headerLabel.setText("行情助手");
    }

    @Override
    public void setProperty(String header, String body) {
        if (header != null) {
            setHeader(header);
        }
        if (body != null) {
            setBody(body);
        }
    }

    @Override
    public void setSelected(boolean flag) {
        selected = flag;
    }

    @Override
    public void setFlags(boolean previousEnabled, boolean nextEnabled) {
        prevEnabled = previousEnabled;
        this.nextEnabled = nextEnabled;
    }

    @Override
    public int getLevel() {
        return pageType;
    }

    @Override
    public ContainerElement getStyle() {
        return this;
    }

    public void setHeader(String s) {
        headerLabel.setText(s);
    }

    @Override
    public void setEnabled2(boolean flag) {
    }

    @Override
    public ResourceEntry getParent() {
        return dataSource;
    }

    public void setBody(String s) {
        bodyLabel.setText(s);
    }

    @Override
    public boolean isActive2() {
        return closed;
    }

    @Override
    public void activate() {
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void refresh() {
    }

	@Override
	public boolean isSelected() {
		return selected;
	}

}
