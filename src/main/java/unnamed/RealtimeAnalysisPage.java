/*
 * Shows one entry of a paged series of analysis texts with a title, a scrolling content area and
 * previous/next labels. parseData reads a three-string reply, taking the stock code, the total
 * count and the current position, and moves pageIndex when the position changes. setAnalysisData
 * then shows the text and titles it with pageIndex plus one over the total. The title, content and
 * the two labels join the page only on the first text shown; before that only the star is a child.
 */
package unnamed;

/**
 * 实时解盘
 *
 */
public class RealtimeAnalysisPage extends BasePage2 {
    private int currentPos; //当前页
    private int totalCount; //总共数
    private int lastPos; //上次页
    private int pageIndex;
    private TextElement contentLabel; //页面文本Elements
    private ContainerElement contentList;
    private LabelElement nextButton; //下一条按钮
    private LabelElement prevButton; //上一条按钮
    private String stockCode; //股票代码
    private TextElement starLabel; //五角星符号
    private TextElement titleLabel; //页面标题
    private int focusIndex2;
    boolean ready;

    public RealtimeAnalysisPage() {
        // Width uses baseHeight and height uses baseWidth minus the content top, the same pairing
        // layoutViews uses.
        bounds.setBounds(0, 0, LayoutConfig.baseHeight, LayoutConfig.baseWidth - LayoutConfig.getContentTop());
        starLabel = new TextElement("★");
        starLabel.setMode(1);
        titleLabel = new TextElement();
        contentLabel = new TextElement();
        contentLabel.setWrapWidth(0);
        contentList = new ContainerElement();
        contentList.setSelectedIndex(10);
        contentList.addChild(contentLabel);
        prevButton = new LabelElement(0);
        nextButton = new LabelElement(0);
        setListener(new NoOpCallback());
        addChild(starLabel);
        layoutViews();
        // -1 in all four fields marks that no reply has been read yet.
        pageIndex = currentPos = totalCount = lastPos = -1;
    }

    private void layoutViews() {
        // One rectangle is moved step by step: the star's row, the title lower down, the two
        // half-width labels near the bottom, then the content list filling the gap between the
        // title's bottom and the labels' top.
        Rect2 rect = new Rect2(bounds);
        rect.setHeight(LayoutConfig.getRowHeight());
        starLabel.setBounds(rect);
        rect.setY(LayoutConfig.baseWidth / 3);
        titleLabel.setBounds(rect);
        rect.setY(LayoutConfig.baseWidth - LayoutConfig.getVisibleTop() * 2);
        rect.setWidth(rect.getWidth() / 2);
        prevButton.setBounds(rect);
        rect.setRight(LayoutConfig.baseHeight);
        nextButton.setBounds(rect);
        rect.setX(titleLabel.getBounds().getX());
        rect.setY(titleLabel.getBounds().getBottom());
        rect.setWidth(LayoutConfig.baseHeight);
        rect.setHeight((nextButton.getBounds().getY() - titleLabel.getBounds().getBottom()));
        contentList.setBounds(rect);
    }

    /**
     * 显示摘要
     * 
     * @param s
     */
    public void setAnalysisData(String s) {
        // Null or empty text changes nothing, not even lastPos.
        if (s != null && s.length() > 0) {
            contentList.setClipRects(null);
            contentList.setOffset(0);
            contentLabel.setText(s);

            //标题显示
            titleLabel.setText(" 实时解盘(" + (pageIndex+1) + "/" + totalCount + ")");
            //尚未添加按钮时添加
            if (getChildCount() <= 1 && !isSelected()) {
                prevButton.setText("<<上一条");
                nextButton.setText("下一条>>");
                addChild(titleLabel);
                addChild(contentList);
                addChild(prevButton);
                addChild(nextButton);
                this.setSelected(true);
            }
            // parseData compares the next position with this one.
            lastPos = currentPos;
        }
    }

    /**
     调入实时解盘的返回
     */
	public boolean parseData(String[] strings, int offset, int length) {
        boolean flag = false;
        if(strings != null && offset + length <= strings.length && length == 3){
            stockCode = strings[offset++];//第一个是股票代码
            String str = strings[offset++];//第2个是总共几条解盘
            // The number after the first = is parsed: e.g. "n=5" gives idx 2 and totalCount 5; a
            // string without = is parsed whole, and a non-number throws NumberFormatException.
            int idx = str.indexOf("=") + 1;//获取（5= 的5）
            totalCount = Integer.parseInt(str.substring(idx));
            str = strings[offset++];//选中第几项
            idx = str.indexOf("=") + 1;
            currentPos = Integer.parseInt(str.substring(idx));
            // A new current position moves pageIndex to it, for the title.
            if(lastPos != currentPos)
                pageIndex = currentPos;
            flag = true;
        }
        return flag;
    }

    public void setReady(boolean r) {
        ready = r;
    }

    public int getFocusIndex() {
        return focusIndex2 > 0 ? focusIndex2 : -1;
    }
}
