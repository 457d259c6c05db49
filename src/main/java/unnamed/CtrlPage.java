/*
 * Builds and runs a form page described by the server. buildControls, reached through apply,
 * decodes a binary layout into control models in controls, with one 32-bit flag word per control
 * in trader.itemFlags. On the first paint, buildViews turns those models into views in ctrlLayout.
 * load applies server updates to the models and marks them in controlFlags, and a later paint
 * copies marked values into views through refreshControls. User changes reach sendControlRequest,
 * which serialises values through readBytes. The models, flag words, controlFlags, spinnerState
 * and ctrlLayout children are all looked up by the same control index, so buildControls must run
 * before load or any event.
 */
package unnamed;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.ASpinner;
import com.evtanix.ui.android.LabelEdit;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class CtrlPage extends BasePage implements BinaryReader,OnControlChangeListener {
	
	/**
	 * Layout entry given to apply. Its type picks page-specific behaviour (100, 152, 39, 188,
	 * 941), and readBytes, onClick and paint read it without a null check, so apply must run
	 * first.
	 */
	private ExtendedEntry	pageData;
	/**
	 * Control models in decode order: text, spinner, edit and button kinds each add one. The
	 * raw-bytes kind adds none.
	 */
	private	List			controls = new ArrayList();

	
	/**
	 * False while buildControls runs. buildViews only logs when it finds it false.
	 */
	private boolean buildDone	= true;
	
	/**
	 * Per control: [0] is the selected position, and [1] arms onSpinnerItemChanged. A 0 makes the
	 * next selection event be treated as programmatic and ignored, and that event then sets it to
	 * 1.
	 */
	private int[][] spinnerState = null;
	
	/**
	 * Set by load and by the shortcut lookup. Paint's redraw branch runs refreshControls only
	 * while this is set, then clears it.
	 */
	private boolean	contentDirty = false;
	
	/**
	 * Per control: 1 means the model holds a value not yet copied into the view, and -1 means
	 * nothing is pending. load sets 0 when an edit already shows the value.
	 */
	private int[] controlFlags = null;
	
	/**
	 * True while buildViews or refreshControls change views, so onControlEvent ignores the change
	 * events those changes fire.
	 */
	private boolean	updating = false;
	
	
	/**
	 * Set when any edit carries flag 0x4000. It switches how edits are bound and routes edit
	 * events to the shortcut lookup on type 100 pages.
	 */
	private boolean passwordMode = false;

	
	/**
	 * Text of the control at trader.cryptMode, saved on type 152 pages so paint can restore it
	 * after rebuilding the view tree.
	 */
	private String savedText;
	/**
	 * Result of the shortcut lookup. In passwordMode, refreshControls writes it into control 2.
	 */
	private String shortcutValue=null;
	
	private boolean	needsRedraw = false;
	
	/**
	 * Starts as a bare layout so getControl works before painting. The first paint replaces it
	 * with the inflated layout, and its child indexes are the control ids sent to the server.
	 */
	private	LinearLayout	ctrlLayout;
	private	ScrollView		scrollView;
	
	/**
	 * View that a redraw refocuses in preference to control trader.cryptMode.
	 */
	private	View	focusedView;
	
	/**
	 * Second header byte of the layout. buildControls copies it into trader.cryptMode, which paint
	 * uses to choose the focused control.
	 */
	private byte initialIndex = -1;

	/**
	 * Sets the navigation flags and a theme. The vertical placeholder layout is used until paint
	 * inflates the real one.
	 */
	public CtrlPage() {
		super();
		
		locked		= false;
		hasPrev		= true;
		hasNext		= true;
		initialIndex	= -1;
		Hexin.getSession();
		
		textStyle	= HexinUiManager.themeColors;
		ctrlLayout	= new LinearLayout(Hexin.getInstance());
		ctrlLayout.setOrientation(LinearLayout.VERTICAL);
		
		pageData = null;
	}
	
	
	/**
	 * Counts models whose type word has bit 0x08000000. sendControlRequest writes this count ahead
	 * of readBytes(-1), which selects the controls to write by the same bit in trader.itemFlags.
	 */
	private int countDirtyControls(){
		byte	count = 0;
		for( int i=0; i<controls.size(); i++ ){
			if( LayoutConfig.hasFlag( ((ViewItem)controls.get(i)).getType(), 0x08000000 ) )
				count ++;
		}
		
		return count;
	}

	/**
	 * Packet layout: header, an optional crypt header, a one-byte entry count (1 for a single
	 * control, the flagged count when controlId is negative), the control id byte, then the
	 * readBytes payload. The progress dialog is only dismissed here when something throws.
	 */
	public void sendControlRequest(int messageId, int controlId, boolean withCryptHeader) {
		try {
			Facade.showProgressDialog("请稍等片刻...", "正在请求数据中...", true);
			RecordBuffer packet = trader.createPacketHeader(messageId);
			if (withCryptHeader) {
				trader.writeCryptHeader(packet);
			}
			
			RecordBuffer.writeUnsigned( packet, (controlId < 0) ? countDirtyControls() : 1, 1 );

			// Remembers the control as trader.cryptMode, which paint later uses to choose the view
			// to focus.
			trader.cryptMode = (byte)controlId;
			RecordBuffer.writeUnsigned(packet, controlId, 1);

			byte[] bytes = readBytes(controlId);
			
			packet.write(bytes);

			trader.sendToServer(packet);
		} catch (Exception ex) {
			Facade.dismissProgressDialog();
			ex.printStackTrace();
		}
	}

	
	/**
	 * Keeps the entry and builds models from a copy of its layout bytes. A null entry leaves the
	 * page without controls.
	 */
	@Override
	public void apply(ExtendedEntry data) {
		pageData = data;
		
		if (pageData != null) {
			int cnt = pageData.data.length;
			
			byte[] bytes = new byte[cnt];
			for(int i=0; i<cnt; i++)
				bytes[i] = pageData.data[i];
			
			buildControls(bytes,cnt);
		}
	}

	/**
	 * The spinner's position in ctrlLayout is its control id. Only an armed spinner (state [1] ==
	 * 1) writes the position into the low byte of its flag word: flags 0x10000105 with position 3
	 * become 0x10000103. With bit 0x100 also set, it fires the remote trigger. The method always
	 * re-arms at the end, so the first event after a programmatic setSelection is skipped.
	 */
	public void onSpinnerItemChanged(AdapterView control, View itemView, int position) {
		byte comboIdx = (byte)ctrlLayout.indexOfChild(control);
		
		if (spinnerState[comboIdx][1] == 1) {
			trader.cryptMode = comboIdx;
			
			trader.itemFlags[trader.cryptMode] &= 0xffffff00;
			trader.itemFlags[trader.cryptMode] |= position;
			
			spinnerState[trader.cryptMode][0] = position;
			
			if ((itemView instanceof TextView)
					&& (((TextView) itemView).getText().toString().trim() != null)
					&& (HexinUiManager.hasFlag(trader.itemFlags[trader.cryptMode], 0x100))) {
				trader.handleRemoteTrigger(0,trader.cryptMode);
			}
		}
		
		// On type 100 pages, a selection that leaves trader.cryptMode at 0 clears the edit at
		// child 3.
		if (trader.cryptMode == 0
				&&pageData.type == 100) {
			View view = ctrlLayout.getChildAt(3);
			if(view instanceof LabelEdit){
				((LabelEdit)view).setText("");
			}
		}
		
		spinnerState[comboIdx][1] = 1;
	}

	/**
	 * Update format: a count byte, a skipped byte, then per entry a control index byte, a 4-byte
	 * flag word, a 2-byte length and that many characters. Each applied entry is marked 1 in
	 * controlFlags for refreshControls, and contentDirty makes the next redraw run it. Exceptions
	 * are swallowed, so a truncated buffer keeps the entries already applied.
	 */
	@Override
	public void load(ByteArrayInputStream buffer) {
		if(buffer.available() < 0 || buffer == null)
			return;
		
		contentDirty = true;
		
		int			idx, len;
		String		value;
		int			bytesRead  = 0;
		int			remaining = buffer.available();
		
		
		int flagCount = trader.itemFlags.length;
		
		try {
			// The count is narrowed to a signed byte, so 0x85 becomes -123 and no entry is read.
			int count = (byte) RecordBuffer.readUnsigned(buffer,1);
			idx = (byte) RecordBuffer.readUnsigned(buffer,1);
			bytesRead = bytesRead + 1;
			
			bytesRead = bytesRead + 1;
			for (int i=0; i<count&&bytesRead<remaining; i++) {
				idx = (byte) RecordBuffer.readUnsigned(buffer,1);
				bytesRead++;
				
				int val = RecordBuffer.readUnsigned(buffer,4);
				// The new flag word replaces the control's stored one before its kind is checked
				// below.
				trader.itemFlags[idx] = val;
				
				len = RecordBuffer.readUnsigned(buffer,2);
				bytesRead = bytesRead + 4 + 2;
				
				value = RecordBuffer.readChars(buffer,len);
				
				if (idx >= 0 && idx < flagCount) {
					controlFlags[idx] = 1;
					
					ViewItem item = (ViewItem) controls.get(idx);
					switch (trader.itemFlags[idx] & 0xf0000000) {
						case 0 :
							item.setValue(value);
							break;
						case 0x30000000:
							break;
		
						// For spinners, the value is the item list and the low flag byte is the
						// selection. Disarming makes the selection event this causes be ignored.
						case 0x10000000 :
							if ((value == null) || (value.length() <= 0)) {
								break;
							}
		
							int selected = trader.itemFlags[idx] & 0xff;
							spinnerState[idx][0] = selected;
							spinnerState[idx][1] = 0;
		
							SpinnerItem spinnerItem = (SpinnerItem) item;
							spinnerItem.setItems(value);
							spinnerItem.setSelection(selected);
							break;
		
						case 0x20000000 :
							// On type 100 pages, the last entry of the update is not applied to
							// its edit.
							if(idx == count - 1 && pageData.type == 100){
								break;
							}
							LabelEdit lioEdit = (LabelEdit)ctrlLayout.getChildAt(idx);
							// When the edit already shows the value, type 188 pages still update
							// the model. Other pages drop the mark, so refreshControls leaves the
							// view alone.
							if(lioEdit != null && lioEdit.isSame(value)){
								if(pageData.type == 188){
									EditControl editItem = (EditControl)item;
									editItem.setValue(value);
								}else{
									controlFlags[idx] = 0;
								}
								break;
							}
							EditControl editItem = (EditControl)item;
							editItem.setValue(value);
							break;
		
						default :
							break;
					}
				}
				
				// raw values take one byte per unit, text two bytes per character
				if((val & 0x30000000) == 0x30000000 ){
					bytesRead += len;
				}else{
					bytesRead += len * 2;
				}
			}
			
			// Bumps the shared change counter and repaints, so paint runs its redraw branch.
			HexinUiManager.viewChangedCount++;
			Hexin.getSession().repaint();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Layout format: a count byte and an initial index byte, then per control a 4-byte flag word,
	 * four 2-byte frame values and a kind-specific payload. Text, spinner, button and edit
	 * payloads are a string plus a 2-byte size, and the raw kind is a byte block. The frames,
	 * sizes and blocks are read only to advance the stream. controlFlags, trader.itemFlags and
	 * spinnerState are reallocated at count entries each.
	 */
	public synchronized void buildControls(byte[] message,int length) {
		buildDone = false;
		
		if (message == null || length <= 0)
			return;
		
		if(pageData != null){
			char[] array = pageData.chars;
			for(int i = 0; i < array.length; i++){
				Log.e("CtrlPage", "array ->" + i + "     = " + (int) array[i]);
			}
		}
		if(message == null || length <= 0){
			buildDone = true;
			return;
		}
		
		try {
			ByteArrayInputStream buf = new ByteArrayInputStream(message);
			int i,count;
			
			count = RecordBuffer.readUnsigned(buf,1);
			controlFlags = new int[count];
			trader.itemCount = (byte)count;
			initialIndex = (byte) RecordBuffer.readUnsigned(buf,1);
			
			String[] labels		= new String[count];
			char[]	sizes		= new char[count];
			int [][] frames	= new int[count][4];
			byte [][] bufs		= new byte[count][];
	
			trader.cryptMode = initialIndex;
			
			trader.itemFlags = new int[count];
			spinnerState = new int[count][2];
			
			for (i = 0; i < count; i++) {
				trader.itemFlags[i] = RecordBuffer.readUnsigned(buf,4);
				
				controlFlags[i] = -1;
				
				for (int j = 0; j < 4; j++) {
					frames[i][j] = RecordBuffer.readUnsigned(buf,2);
				}
				
				// The top four bits of the flag word select the control kind.
				int type = trader.itemFlags[i] & 0xf0000000;
				if (type == 0x10000000) {
					int selected = 0;
	
					selected = (trader.itemFlags[i] & 0x000000ff);
					spinnerState[i][0] = selected;
					
					labels[i]		= RecordBuffer.readString(buf);
					sizes[i]		= (char)RecordBuffer.readUnsigned(buf,2);
					
					SpinnerItem sp = new SpinnerItem();
					sp.setType(trader.itemFlags[i],0);
					sp.setOnItemSelectedListener(new SpinnerSelectListener(this));
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					sp.setLayoutParams(params);
					
					sp.setSelection(selected);
					controls.add(sp);
				}
				else if(type == 0x30000000){
					bufs[i]			= RecordBuffer.readBytes(buf);
				}
				else if (type == 0x00000000) {
					TextItem labelItem = new TextItem();
					labels[i]		= RecordBuffer.readString(buf);
					sizes[i]		= (char)RecordBuffer .readUnsigned(buf,2);
					
					labelItem.setValue(labels[i]);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					labelItem.setLayoutParams(params);
					
					controls.add(labelItem);
				}
				else if (type == 0x40000000){
					ButtonControl button = new ButtonControl();
					labels[i] = RecordBuffer.readString(buf);
					sizes[i] = (char)RecordBuffer.readUnsigned(buf,2);
					
					button.setValue(labels[i]);
					button.setFlags(trader.itemFlags[i]);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					button.setLayoutParams(params);
					controls.add(button);
				}
				else if (type == 0x20000000) {
					EditControl edit = new EditControl();
					edit.setListener(this);
					edit.setType(trader.itemFlags[i],0);
					edit.prepare();
					// Bit 0x800 masks the input. Failing that, bit 0x4000 turns on shortcut mode
					// for this edit and passwordMode for the whole page.
					if (2048 == (trader.itemFlags[i] & 0x0800)) {
						edit.setTransformationMethod(new PasswordTransformationMethod());
					}else if (16384 == (trader.itemFlags[i] & 0x4000)) {
						edit.setShortcutMode(true);
						passwordMode = true;
					}
	
					labels[i] = RecordBuffer.readString(buf);
					
					// A low byte from 1 to 69 caps the input length: flags 0x20000006 allow 6
					// characters.
					int pwdLen = trader.itemFlags[i] & 0x000000ff;
					if(pwdLen > 0 && pwdLen < 70){
						InputFilter[] filterArray = {new InputFilter.LengthFilter(pwdLen)};
						edit.setFilters(filterArray);
					}
					
					// Input mode 0x200 wins over 0x100 when both bits are set.
					if (LayoutConfig.hasFlag(trader.itemFlags[i], 0x200)) {
						edit.setInputMode(0x200);
					} else if (LayoutConfig.hasFlag(trader.itemFlags[i], 0x100)) {
						edit.setInputMode(0x100);
					}
					
					// On type 100 pages with a nonzero accountWtdl, control 2's label is replaced
					// by a fixed prefix padded with accountWtdl spaces and two newlines.
					if(AppConfig.accountWtdl != 0&&pageData.type == 100){
						if(i == 2){
							String str = "账号:";
							for( int j=0; j<AppConfig.accountWtdl; j++ )
								str += " ";
							labels[i] = str + "\n\n";
						}
					}
					
					edit.setValue(labels[i]);
					
					sizes[i] = (char)RecordBuffer .readUnsigned(buf,2);
					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					edit.setLayoutParams(params);
					
					controls.add(edit);
				}
			}
	
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		buildDone = true;
	}

	@Override
	public boolean isReady() {

		return true;
	}

	/**
	 * Id 4 becomes key event (4, 0) and every other id becomes (0, id). Always reports the id as
	 * accepted.
	 */
	@Override
	public boolean accepts(int id) {
		switch (id) {
			case 4 :
				trader.handleKeyEvent(4,0);
				break;
			default :
				trader.handleKeyEvent(0,id);
				break;
		}
		return true;
	}

	/**
	 * Returns true for event types 1, 2 and 3. It returns false for other types, and for every
	 * event while views are being updated.
	 */
	@Override
	public boolean onControlEvent(View view, int type ) {
		boolean enable = false;
		if(updating) return enable;

		switch (type) {
			// Spinner change: stores the position in the low byte of the spinner's type. Only
			// change type 3 sends that control to the server, using the current view index ORed
			// with 0x40000.
			case 3 : {
				if (view instanceof ASpinner) {
					ASpinner spinner = (ASpinner) view;
					int pos = spinner.getSelectedItemPosition();
					spinner.setType(spinner.getType()&0xffffff00 | pos,spinner.getSelectedItemPosition());
					if(spinner.GetOnChangeType() == 3){
						sendControlRequest(HexinUiManager.getCurViewIndex() | 0x40000, ctrlLayout.indexOfChild(view),false);
					}
				}
				return true;
			}
			// Edit change: with change type 2, the control is sent once its text reaches the limit
			// length and the page is shown.
			case 1 : {
				if (view instanceof LabelEdit) {
					LabelEdit lio = (LabelEdit) view;
					if(lio.GetOnChangeType() == 2){
						if (lio.getText().length() == lio.GetLimitLen() && this.contentView.isShown()) {
							sendControlRequest(HexinUiManager.getCurViewIndex() | 0x40000, ctrlLayout.indexOfChild(view), false);
						}
					}
				}
				enable = true;
				return true;
			}
			// With change type 1, type 100 pages in passwordMode look up a shortcut for the edit's
			// text and mark control 2 for refresh. A hit sets trader.cryptMode to 4 and repaints,
			// so refreshControls writes the value into control 2. Other pages send the focused
			// child instead.
			case 2 : {
				if (view instanceof LabelEdit) {
					LabelEdit lio = (LabelEdit) view;
					if( lio.GetOnChangeType() == 1 ){
						if (passwordMode && pageData.type == 100) {
							if (ctrlLayout.getChildCount() > 2) {
								focusedView = lio;
								controlFlags[2] = 1;
								this.contentDirty = true;
								shortcutValue = ShortcutStore.getInstance(Hexin.getInstance()).getShortcut(lio.getText().toString());
								if (shortcutValue != null) {
									HexinUiManager.viewChangedCount++;
									trader.cryptMode = 4;
									trader.repaint();
								}
							}
						}else {
							sendControlRequest(HexinUiManager.getCurViewIndex() | 0x40000, ctrlLayout.indexOfChild(ctrlLayout.getFocusedChild()),false);
						}
					} 
				}
				enable = true;
				return true;
			}
		}

		enable = false;
		return enable;
	}

	@Override
	public void setEnabled2(boolean enabled) {
		int nCtrl = ctrlLayout.getChildCount();
		for( int i=0; i<nCtrl; i++ ){
			ctrlLayout.getChildAt(i).setEnabled( enabled );
		}
		
		if( buttonBar != null ){
			nCtrl = buttonBar.getChildCount();
			for( int i=0; i<nCtrl; i++ ){
				buttonBar.getChildAt(i).setEnabled( enabled );
			}
		}
		
		this.enabled = enabled;
	}
	
	/**
	 * Entry format: an id byte, then the value. A spinner gives its low flag byte in decimal
	 * (flags 0x10000002 give "2"), an edit gives its trimmed text, and other kinds give an empty
	 * value. Flag 0x800000 writes the platform-charset bytes, otherwise a string.
	 */
	@Override
	public synchronized byte[] readBytes(int controlId) {

		RecordBuffer out = new RecordBuffer(1024);
		
		if (controlId >= 0 && controlId <= ctrlLayout.getChildCount()) {
			byte idIn;
			String controlValue ;
			int type = 0;
			
			try {
				controlValue = new String();
				idIn = (byte) (controlId );

				RecordBuffer.writeUnsigned( out, idIn, 1 );

			
				View child = ctrlLayout.getChildAt(idIn);
				type = trader.itemFlags[idIn] & 0xf0000000;
				switch (type) {
					case 0x10000000 :
						controlValue = "" + (trader.itemFlags[idIn] & 0x000000ff);
						break;
					case 0x20000000 :
						controlValue = ((LabelEdit) child).getText().toString().trim();
						break;
				}
				
				if (controlValue.length() > 0) {
					if (HexinUiManager.hasFlag(trader.itemFlags[idIn], 0x800000)){
						RecordBuffer.writeBytes(out, controlValue.getBytes());
					} else {
						RecordBuffer.writeString(out, controlValue);
					}
				} else {
					if ( HexinUiManager.hasFlag(trader.itemFlags[idIn], 0x800000) ){
						RecordBuffer.writeBytes(out, "".getBytes());
					} else {
						RecordBuffer.writeString(out, "");
					}
				}
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} 
		else if(controlId < 0){
			for(int i = 0; i < trader.itemFlags.length; i++){
				View child = ctrlLayout.getChildAt(i);
				if(child != null && LayoutConfig.hasFlag(trader.itemFlags[i], 0x08000000)){
					byte idIn;
					String controlValue ;
					int type = 0;
					
					try {
						controlValue = new String();
						idIn = (byte) (i );

						RecordBuffer.writeUnsigned( out, idIn, 1 );

						type = trader.itemFlags[i] & 0xf0000000;
						switch (type) {
							case 0x10000000 :
								controlValue = "" + (trader.itemFlags[i] & 0x000000ff);
								break;
							case 0x20000000 :
								controlValue = ((LabelEdit) child).getText().toString().trim();
								break;
						}
						
						if (controlValue.length() > 0) {
							if (HexinUiManager.hasFlag(trader.itemFlags[i], 0x800000)){
								RecordBuffer.writeBytes(out, controlValue.getBytes());
							} else {
								RecordBuffer.writeString(out, controlValue);
							}
						} else {
							if ( HexinUiManager.hasFlag(trader.itemFlags[i], 0x800000) ){
								RecordBuffer.writeBytes(out, "".getBytes());
							} else {
								RecordBuffer.writeString(out, "");
							}
						}
						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}
		
		// On type 100 pages, children 3 and 4 are cleared only after their values have been
		// written.
		if(pageData.type == 100){
			View child = ctrlLayout.getChildAt(3);
				if(child instanceof LabelEdit){
					((LabelEdit)child).setText("");
			}
			View view = ctrlLayout.getChildAt(4);
			if(view != null && view instanceof LabelEdit){
				((LabelEdit)view).setText("");
			}
		}

		return out.toByteArray();
	}
	
	@Override
	public ResourceEntry getParent(){
		return pageData;
	}

	/**
	 * Ids at or past the child count give null.
	 */
	public View getControl( int id ){
		if( id < ctrlLayout.getChildCount() )
			return ctrlLayout.getChildAt(id);
		else
			return null;
	}
	
	/**
	 * Records focus, and on type 152 pages saves the text of control trader.cryptMode so paint can
	 * restore it.
	 */
	@Override
	public void resizeButtons() {
		super.resizeButtons();
		
		focusedView = ctrlLayout.findFocus();
		
		if( pageData.type == 152 ){
			View textView = getControl(trader.cryptMode);
			if( textView instanceof LabelEdit ){
				savedText = ((LabelEdit)textView).getText();
			}
		}
	}

	/**
	 * Copies each control marked 1 in controlFlags into its view and resets the mark to -1. For
	 * spinners, the adapter is reattached and an out-of-range selection falls back to 0: position
	 * 5 with 3 items becomes 0. updating suppresses the change events these writes fire.
	 */
	public void refreshControls() {
		updating = true;
		int size = controls.size();
		for (int i = 0; i < size; i++) {
			if (controlFlags[i] == 1) {
				controlFlags[i] = -1;
				
				ViewItem item = (ViewItem) controls.get(i);
				int type = item.getType() & 0xf0000000;
				switch (type) {
					case 0 :
						TextItem labelItem = (TextItem) item;
						((TextView) ctrlLayout.getChildAt(i)).setText(labelItem.getText());
						break;
					case 0x10000000 :
						SpinnerItem spinnerItem = (SpinnerItem) item;
						ASpinner spinner = (ASpinner) ctrlLayout.getChildAt(i);
						int init = 0;
						init = spinnerState[i][0];
						spinnerState[i][1] = 0;
						ArrayAdapter adapter = spinnerItem.getAdapter();
						if(adapter != null){
							{
								spinner.setAdapter(adapter);
								if (init < 0 || init >= adapter.getCount())
									init = 0;
								spinnerState[i][0] = init;
								spinnerItem.setSelection(init);
								spinner.setSelection(init);
							}
						}
						
						break;
					case 0x20000000 :
						EditControl editItem = (EditControl) item;
						LabelEdit labelEdit = (LabelEdit)ctrlLayout.getChildAt(i);
						// In passwordMode, control 2 shows the looked-up shortcut value, not the
						// model text.
						if (i == 2 && passwordMode) {
							labelEdit.setText(shortcutValue);
						}else {
							labelEdit.setText(editItem.getText());
						}
						break;
				}
			}
		}
		
		updating = false;
		Log.e("CtrlPage.updateCtrlContent()", "had " + size + " controls");
	}

	/**
	 * Adds one view per model to ctrlLayout in model order. Raw-bytes entries add no view.
	 */
	public synchronized void buildViews() {

		updating = true;
		if ( !buildDone ) {
			Log.e("CtrlPage.transformFake", " Fale's did not done!");
		}
		
		contentDirty = false;
		int count = controls.size();
		String lastLioText = null;
		for (int i = 0; i < count; i++) {
			ViewItem item = (ViewItem) controls.get(i);
			int type = item.getType() & 0xf0000000;
			switch (type) {
				case 0 : {
					TextItem labelItem = (TextItem) item;
					TextView label = new TextView(Hexin.getInstance());
					labelItem.applyTo(label);
					label.setTextColor(PageStyles.toRgbColor(textStyle.getDefaultTextColor()));
					label.setTypeface(PageStyles.getTypeface(textStyle));
					ctrlLayout.addView(label, labelItem.getLayoutParams());
					break;
				}

				case 0x10000000 : {
					SpinnerItem spinnerItem = (SpinnerItem) item;
					ASpinner spinner = new ASpinner(Hexin.getInstance());

					spinnerState[i][1] = 0;
					spinnerItem.applyTo(spinner);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					{
						ctrlLayout.addView(spinner, params);
					}
					break;
				}

				case 0x30000000:
				{
					break;
				}
				
				case 0x20000000 : {
					EditControl edit = (EditControl) item;
					LabelEdit lo = new LabelEdit(Hexin.getInstance());
					
					// In passwordMode, edits are bound with their index and the text captured from
					// control 2. That text is only set once index 2 is reached, so earlier edits
					// get null.
					if (passwordMode) {
						edit.bindEdit(lo,i,lastLioText);
					}else {
						edit.bindEdit(lo);
					}
					if (i == 2) {
						lastLioText = lo.getText();
					}
					ctrlLayout.addView(lo, edit.getLayoutParams());
					break;
				}
				case 0x40000000 : {
					ButtonControl button = (ButtonControl) item;
					// Reuses a button tagged "btn" plus the index from the inflated layout when
					// one exists. The view id becomes the button's type word, which onClick
					// forwards as a key id.
					Button addButton = (Button) contentView.findViewWithTag("btn" + i);
					if( addButton == null )
						addButton = new Button(Hexin.getInstance());
					
					addButton.setId(button.getType());
					addButton.setOnClickListener(this);
					
					button.applyTo(addButton);
					ctrlLayout.addView(addButton, button.getLayoutParams());
					break;
				}
			}
		}
		updating = false;
	}

	@Override
	public void paint() {
		Hexin.getInstance().updateTitle(title);

		if (!this.painted) {
			Hexin.getInstance().setMenuItems(pager);
			contentView = (ViewGroup) Hexin.getInstance().getLayoutInflater().inflate(R.layout.hexin_layout, null);
			ctrlLayout = (LinearLayout) contentView.findViewById(R.id.ctrlLayout);
			scrollView = (ScrollView) contentView.findViewById(R.id.scrollLayout);
			buildViews();
			
			if( buttonBar != null )
				contentView.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			
			Hexin.getInstance().setContentView(contentView);

			View focus = getControl(trader.cryptMode);
			if(focus instanceof LabelEdit){
				if(!focus.hasFocus()){
					((LabelEdit) focus).getFocus();
				}
			}else if(focus != null){
				focus.requestFocus();
			}
			
			painted = true;
		}
		else 
		{
			if( pageData.type == 152 ){
				// The old content view and button bar are detached from their parents first,
				// because a view cannot be added to a second parent.
				ViewGroup tmpView = (ViewGroup)contentView.getParent(); 
				if (tmpView!=null) tmpView.removeView(contentView);
				contentView = (ViewGroup) Hexin.getInstance().getLayoutInflater().inflate(R.layout.hexin_layout, null);
				ctrlLayout = (LinearLayout) contentView.findViewById(R.id.ctrlLayout);
				scrollView = (ScrollView) contentView.findViewById(R.id.scrollLayout);
				buildViews();
				if( buttonBar != null ) {
					tmpView = (ViewGroup)buttonBar.getParent(); 
					if (tmpView!=null) tmpView.removeView(buttonBar);
					contentView.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				}
				Hexin.getInstance().setContentView(contentView);
						
				View focus = getControl(trader.cryptMode);
				if(focus instanceof LabelEdit){
					if ( savedText!=null ) {
						((LabelEdit) focus).setText(savedText);
					}
					((LabelEdit) focus).getFocus();
				}else if(focus != null){
					focus.requestFocus();
				}
						
			
			} else {
				Log.e("CtrlPage.Draw", "Draw CtrlPage after screen changed");
				if(pager!=null){
					pager.reset();
					Hexin.getInstance().setMenuItems(pager);
				}
				
				if(contentDirty){
					contentDirty = false;
					refreshControls();
				}
				
				needsRedraw = false;
				Hexin.getInstance().setContentView(contentView);	
				
				View whichToFocus;
				// A remembered focused view wins over control trader.cryptMode.
				if( focusedView != null )
					whichToFocus = focusedView;
				else
					whichToFocus = getControl(trader.cryptMode);
				
				if( whichToFocus != null ){
					if(whichToFocus instanceof LabelEdit){
						if(!whichToFocus.hasFocus()){
							((LabelEdit) whichToFocus).getFocus();
						}
					}else{
						whichToFocus.requestFocus();
					}
				}
			}
		}
		
		// Runs on every paint path, including after the view tree is rebuilt.
		scrollView.setOnTouchListener(Hexin.getKeyboardHandler());
	}

	@Override
	public void onClick(View view) {

		if(pageData.type == 152) {
			View textView2 = getControl(trader.cryptMode);
			if( textView2 instanceof LabelEdit ){
				savedText = ((LabelEdit)textView2).getText();
			}
			
			if( buttonBar != null && buttonBar.getChildAt(0).getId() == view.getId() ){
				if (!OperatorInfo.hasSim() ) {
					Facade.showToast( "无SIM卡,请插入SIM卡后重试." );
					return;
				}
					 		
				
				if(savedText == null || !TextUtils.isPhoneNumber(savedText)){
					Facade.showToast( "手机号码输入有误,请重新输入." );
					return;
				}
			}
		}else if(pageData.type == 39 ){
			
			if( buttonBar != null && buttonBar.getChildAt(0).getId() == view.getId() ){
				
				View textView2 = getControl( 2 );
				String pass1 = null, pass2 = null;
				if( textView2 instanceof LabelEdit ){
					pass1 = ((LabelEdit)textView2).getText();
				}
				textView2 = getControl(3);
				if (textView2 instanceof LabelEdit) {
					pass2 = ((LabelEdit) textView2).getText();
				}

				if (pass1 == null || pass2 == null || pass1.length() == 0 || pass2.length() == 0) {
					Facade.showToast( "密码不能为空,请重新输入." );
					return;
				}
				
				if(TextUtils.containsOtherLetter(pass1)){
					Facade.showToast( "密码中不能包含中文字符,请重新输入." );
					
					return;
				}
				
				if(!pass1.equals(pass2)){
					Facade.showToast( "密码不一致,请重新输入." );
					return;
				}
				
				
			}
			
		}
		else if( pageData.type == 941 ){
			// Keeps the low 12 bits of the id: 0x1234 becomes 0x234, requested as 0x10234. This
			// path returns without forwarding a key event.
			int tmpId = (view.getId() & 0x0FFF);
			Hexin.getSession().createRequestWithResult(0x10000 | tmpId, -1);
			
			RecordBuffer packet = Hexin.getSession().createRequestWithResult(tmpId | 0x10000, -1);
			Hexin.getSession().sendToServer(packet);
			
			return;
		}
		else if (pageData.type == 100) {
			if (view instanceof Button) {
				if (((Button)view).getText().toString().equals("登录")) {
					String shortcutCode = null;
					String loginCode = null;
					if (ctrlLayout.getChildCount() > 4 ) {
						View childAt = ctrlLayout.getChildAt(2);
						View clearChildAt = ctrlLayout.getChildAt(4);
						if (childAt instanceof LabelEdit) {
							shortcutCode = ((LabelEdit) childAt).getText().toString();
						}
						if (clearChildAt instanceof LabelEdit) {
							loginCode = ((LabelEdit) clearChildAt).getText().toString();
						}
					}
					
					if (loginCode != null && !"".equals(loginCode)) {
						// Stores the text of child 2 under the text of child 4, the same store
						// that the change-type-1 edit handler in onControlEvent reads from.
						ShortcutStore.getInstance(Hexin.getInstance()).putShortcut(loginCode, shortcutCode);	
					}
				}
			}
		}
		 
		focusedView = ctrlLayout.findFocus();
		
		KeyboardFocusHandler.hideKeyboard(view);

		
		// With stockButtons, id 884 becomes key 1000 and other ids become key 0, each carrying the
		// id. Without stockButtons, the id itself is the key.
		if( stockButtons ){
			if( 884 == view.getId() )
				Facade.getUiManager().handleKeyEvent(1000, view.getId());
			else
				Facade.getUiManager().handleKeyEvent(0, view.getId());
		} else
			Facade.getUiManager().handleKeyEvent(view.getId(), 0);
	}
}
