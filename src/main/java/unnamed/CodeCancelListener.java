/*
 * Dialog negative-button handler that closes the owning code input dialog, whatever button index
 * it receives.
 */
package unnamed;

import android.content.DialogInterface;

final class CodeCancelListener implements DialogInterface.OnClickListener {
  final CodeInputDialog owner;

  CodeCancelListener(CodeInputDialog owner){
    this.owner = owner;
  }
  @Override
  public void onClick(DialogInterface dialog, int arg1)
  {
    owner.close();
  }
}
