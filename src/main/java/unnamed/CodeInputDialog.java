/*
 * Wraps an AlertDialog holding a single text field for a stock or fund code or its short spelling.
 * The constructor builds the builder, the field, the listeners and the dialog in one pass. show
 * displays the dialog and focuses the field, and close hides the keyboard, restores the session
 * view and dismisses. Input is confirmed either through the dialog buttons or through the base
 * page button ids 3 and 4 in onClick. onDismiss also calls restoreView, so close triggers it
 * twice.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.CustomEditText;

public class CodeInputDialog extends BasePage
    implements DialogInterface.OnDismissListener, ItemFilter {
  private AlertDialog.Builder builder;
  private AlertDialog dialog;
  private EditText input;
  private Activity activity = Hexin.getInstance();
  private int market;
  private String defaultTitle;

  public CodeInputDialog() {
    builder = new AlertDialog.Builder(activity);
    input = new CustomEditText(activity);
    contentView = new LinearLayout(activity);
    defaultTitle = "输入代码或简拼";
    setupInput();
    builder.setTitle(defaultTitle);
    builder.setView(contentView);
    builder.setPositiveButton(HexinUiManager.okLabel, new CodeConfirmListener(this));
    builder.setNegativeButton(HexinUiManager.cancelLabel, new CodeCancelListener(this));
    dialog = builder.create();
    dialog.setOnDismissListener(this);
  }

  // Single-line input limited to six characters
  private void setupInput() {
    ((LinearLayout) contentView).setOrientation(LinearLayout.VERTICAL);
    input.setSingleLine();
    InputFilter[] fs = new InputFilter[1];
    // Input is capped at six characters.
    fs[0] = new InputFilter.LengthFilter(6);
    input.setFilters(fs);
    contentView.addView(input, new LinearLayout.LayoutParams(-1, -2));
  }

  public void setInputText(String str) {
    input.setText(str);
  }

  @Override
  public boolean accepts(int value) {
    return false;
  }

  /**
   * A market type of 0 selects the fund prompt and any other value the stock prompt. Either one
   * replaces the default title given to the builder.
   */
  public void setMarket(int marketType) {
    this.market = marketType;
    if (market == 0) // fund
    {
      dialog.setTitle("请输入基金代码或简拼");
    } else {
      dialog.setTitle("请输入股票代码或简拼");
    }
  }

  public int getMarket() {
    return market;
  }

  public void show() {
    dialog.show();
    input.requestFocus();
  }

  /**
   * Runs restoreView directly, and dismiss runs it again through onDismiss.
   */
  public void close() {
    KeyboardFocusHandler.hideKeyboard(input);
    Hexin.getSession().restoreView();
    dialog.dismiss();
  }

  public String getInputText() {
    return input.getText().toString();
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case 3:
        // Empty input shakes the field sideways by 10 pixels, cycling 7 times over 1000 ms, and
        // sends nothing.
        if (getInputText().length() == 0) {
          TranslateAnimation animation = new TranslateAnimation(0f, 10f, 0f, 0f);
          CycleInterpolator cycleInterpolator = new CycleInterpolator(7f);
          // Apply these attributes to the animation.
          animation.setDuration(1000);
          animation.setInterpolator(cycleInterpolator);
          input.setAnimation(animation);
        } else {
          Hexin.getSession().sendHotkeyRequest();
          close();
        }
        break;
      // Id 4 is the cancel button id from buildButtons.
      case 4:
        close();
        break;
      default:
        break;
    }
  }

  @Override
  public void onDismiss(DialogInterface arg0) {
    Hexin.getSession().restoreView();
  }
}
