/*
 * Positive-button handler for the code input dialog. Empty input only shows a toast; otherwise it
 * sends the session hotkey request and closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.evtanix.qs.app.android.Hexin;

final class CodeConfirmListener implements DialogInterface.OnClickListener {
  final CodeInputDialog owner;

  CodeConfirmListener(CodeInputDialog owner){
    this.owner = owner;
  }
  @Override
  public void onClick(DialogInterface dialog, int arg1)
  {
    if(owner.getInputText().length()==0){
      Facade.showToast("代码或简拼不能为空!");
    }
    else
    {
      Hexin.getSession().sendHotkeyRequest();
      owner.close();
    }
  }
}
