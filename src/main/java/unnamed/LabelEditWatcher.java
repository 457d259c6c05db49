/*
 * Guards edits of a LabelEdit. beforeTextChanged records the old text and where the change starts.
 * afterTextChanged checks the new text against the edit's input mode and either fires the edit's
 * change action or restores the old text with the cursor at that start. It clears the text-changed
 * flag on every path out.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.evtanix.ui.android.LabelEdit;

public final class LabelEditWatcher implements TextWatcher {
	final LabelEdit edit ;
	String lastText;
	private int cursorPos;

	public LabelEditWatcher(LabelEdit edit) {
		this.edit = edit;
		lastText = "";
	}

	public boolean isValidInput(String text) {
		boolean valid = true;
		switch (LabelEdit.getInputMode(edit)) {
		case 256:
			if (text.toString().equals(""))
				return true;
			else{
				return true;
			}
		case 512:
			valid = false; 
			try {
				// In mode 512 the parts before and after the first "." must each parse as an int,
				// and a missing side is skipped: "12.5", ".5", "5." and "" pass, while "1a" fails.
				// With no dot the whole text is parsed.
				int location = text.indexOf(".");
				if (location > 0)
					Integer.parseInt(text.substring(0, location));
				if (location < (text.length() - 1))
					Integer.parseInt(text.substring(location + 1, text.length()));
				
				valid = true;
			} catch (NumberFormatException ex) {
				// not a number: input is rejected
			}
			return valid;
		default:
			return valid;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {	
		if (LabelEdit.isTextChanged(edit)) {
			LabelEdit.setTextChanged(edit,false);
			return;
		}

		if(lastText.equals(s.toString())){
			LabelEdit.setTextChanged(edit,false);
			return;
		}
		
		if(isValidInput(s.toString())) {
			switch (edit.GetOnChangeType()) {
			case 1:
				edit.onAction(2);
				break;
			case 2:
				if(s.toString().length() == edit.GetLimitLen()) edit.onAction(1);
				break;
			}
		} else {

			int cursor = cursorPos;
			edit.setText(lastText);
			
			LabelEdit.getEditView(edit).setSelection(cursor);
		}

		LabelEdit.setTextChanged(edit,false);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		lastText = s.toString();
		cursorPos = start;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
