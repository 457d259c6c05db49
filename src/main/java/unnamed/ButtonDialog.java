/*
 * Builds an Android AlertDialog from a list of buttons, a title and a message. Callers add buttons
 * with addButton or setButtons and set the title and message, then call build. build fills the
 * message view and, only when at least one button exists, lays out the scroll view and creates the
 * dialog. paint then shows it, so it needs a prior build with buttons. The first one or two
 * buttons also become the dialog's own buttons, wired to the listener classes, and both cancel and
 * confirmSelection end in dismiss.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.GetHeightButton;

import java.util.Vector;

/**
 * 按钮对话框,封装了公用的对话框代码
 */
public class ButtonDialog extends BasePage implements Listing, ItemFilter {
    /**
     * The listeners read element 0 by position, so the order buttons are added in decides which
     * one each dialog button stands for.
     */
    public Vector buttons;
    private FrameLayout.LayoutParams contentLayoutParams;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Hexin.getInstance());
    /**
     * Static, so it is shared by every ButtonDialog: buildDialog sets it and dismiss clears it.
     */
    public static boolean dialogShowing = false;
    private LinearLayout contentLayout;
    int functionId;
    //对话框消息
    private String message;
    private TextView messageView = new TextView(Hexin.getInstance());
    /**
     * Starts at -1; cancel sets 4 and confirmSelection sets the id of the first enabled button.
     */
    int selectedId;
    
    public ButtonDialog(int functionId) {
    	contentView = new ScrollView(Hexin.getInstance());
    	contentLayout = new LinearLayout(Hexin.getInstance());
        Hexin.getSession();
        textStyle = HexinUiManager.themeColors;
        selectedId = -1;
        this.functionId = functionId;
        buttons = new Vector();
        message = null;
    }

    /** 创建按钮对话框 */
    private void buildDialog() {
        dialogShowing = true;
        if (title != null) {
            dialogBuilder.setTitle(title);
        }
        dialogBuilder.setView(contentView);
        buildButtons();
        dialog = dialogBuilder.create();
        // Not cancelable, so the back key does not close it; only the dialog's buttons end it.
        dialog.setCancelable(false);
    }
 /**
  * 对话框布局
  */
    private void layoutContent(){
    	contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentLayout.addView(messageView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) );
		contentView.addView(contentLayout, contentLayoutParams);
    }
    
    /**
     * 创建按钮
     */
    private void buildButtons() {
        buttonBar = new LinearLayout(Hexin.getInstance());
        int buttonCount = buttons.size();
        for (int i = 0; i < buttonCount; i++) {
            Button button = (Button) buttons.elementAt(i);
            // Each button gets an equal share of LayoutConfig.baseHeight, e.g. 480 / 2 = 240 per
            // button; buttonCount is at least 1 inside the loop.
            button.setWidth(LayoutConfig.baseHeight / buttonCount);
            button.setOnClickListener(this);
            buttonBar.addView(button, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // One button becomes the positive button with the single listener; two become positive and
        // negative; with three or more no dialog button is set.
        if (buttonCount == 1) {
            Button button = (Button) buttons.elementAt(0);
            dialogBuilder.setPositiveButton(button.getText(),
                    new ButtonDialogSingleListener(this));
        } else if (buttonCount == 2) {
            Button button = (Button) buttons.elementAt(0);
            dialogBuilder.setPositiveButton(button.getText(),
                    new ButtonDialogPositiveListener(this));
            button = (Button) buttons.elementAt(1);
            dialogBuilder.setNegativeButton(button.getText(),
                    new ButtonDialogNegativeListener(this));
        }
        stockButtons = true;
    }

    @Override
    public void addButton(int buttonId, String buttonText) {
        // A null text adds nothing, so later buttons take lower indices.
        if (buttonText != null) {
        	GetHeightButton button = new GetHeightButton(Hexin.getInstance());
            button.setText(buttonText);
            button.setId(buttonId);
            buttons.addElement(button);
        }
    }

    /**
     * 添加对话框标题
     */
    @Override
    public void setDialogTitle(String buttonTitle) {
        title = (buttonTitle == null) ? "系统信息" : buttonTitle;
    }

    /**
     * 在对话框添加按钮
     */
    @Override
    public void setButtons(Vector buttons) {
        // Copies each button's text and id into a new button and appends it, keeping any buttons
        // already held; duplicate relies on this to rebuild a dialog.
        int buttonCount = buttons.size();
        for (int i = 0; i < buttonCount; i++) {
            Button button = (Button) buttons.elementAt(i);
            Button newButton = new GetHeightButton(Hexin.getInstance());
            newButton.setText(button.getText());
            newButton.setId(button.getId());
            this.buttons.addElement(newButton);
        }
    }
    /**
     * 设置对话框消息
     */
    @Override
    public void setMessage(String message){
        // A null message keeps the earlier one; if none was ever set, build shows 暂无数据.
        if (message != null) {
            this.message = message;
        }
    }

    /**
     * 弹出按钮对话框
     */
    @Override
    public void paint() {
        dialog.show();
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    @Override
    public void activate() {
        // Acts only after buildButtons has filled buttonBar: one button sends its id to trader and
        // confirms; with two, function 5022 cancels.
        if (stockButtons && buttonBar != null && buttonBar.getChildCount() > 0) {
            int size = buttons.size();
            if (size == 1) {
                trader.handleKeyEvent(0, buttonBar.getChildAt(0).getId());
                confirmSelection();
            } else if (size == 2) {
                if (functionId == 5022) {
                    cancel();
                }
                if (functionId == 5045) {
                }
            }
        }
    }

    @Override
    public void build() {
    	
        if(message == null){
        	messageView.setText("暂无数据");
        }else{
        	messageView.setText(message);
        }
        messageView.setTextColor(PageStyles.toRgbColor(textStyle.getDefaultTextColor()));
        messageView.setTypeface(PageStyles.getTypeface(textStyle));
        
        // Only with buttons is the dialog created, which paint requires.
        if (buttons.size() > 0){
        	layoutContent();
        	buildDialog();
        }
    }

    @Override
    public Listing duplicate() {
        // Makes a fresh dialog for the same function id, copies the title, message and buttons,
        // and builds it so the copy is ready for paint.
        Listing bd = Facade.createButtonDialog(functionId);
        bd.setDialogTitle(title);
        bd.setMessage(message);
        bd.setButtons(buttons);
        bd.build();
        return bd;
    }
    /**
     * 取消后关闭对话框
     */
    public void dismiss() {
        dialogShowing = false;
        trader.setPageState(false, functionId);
    }

    public void cancel() {
        selectedId = 4;
        dismiss();
    }

    @Override
    public void onClick(View view) {}

    /**
     * 用户确定后(点击ok),remove对话框
     */
    public void confirmSelection() {
        // Takes the id of the first enabled button; if none is enabled, selectedId keeps its
        // earlier value.
        for (int i = 0; i < buttons.size(); i++) {
            Button button = (Button) buttons.elementAt(i);
            if (button.isEnabled()) {
                selectedId = button.getId();
                break;
            }
        }
        dismiss();
    }
}
