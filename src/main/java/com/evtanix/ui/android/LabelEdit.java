/*
 * Lays out a row of a prefix label, a CustomEditText and a suffix label, and moves data in and out
 * as one "prefix\ntext\nsuffix" string. SetData splits such a string, treating "null" parts as
 * empty, and GetData joins the three parts again. typeFlags carries the length limit in its low
 * byte plus the bits that decide GetOnChangeType. setActionListener attaches a LabelEditWatcher,
 * and onAction schedules a LabelEditTask through TaskScheduler two seconds after the last call.
 */
package com.evtanix.ui.android;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.TransformationMethod;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.TimerTask;

import unnamed.LabelEditTask;
import unnamed.AppConfig;
import unnamed.EditActionListener;
import unnamed.LabelEditWatcher;
import unnamed.TaskScheduler;
import unnamed.LayoutConfig;
import unnamed.TextUtils;

public class LabelEdit extends LinearLayout {
	private EditActionListener actionListener;
	protected TimerTask actionTask;
	private TextView prefixView;
	private EditText editView;
	private TextView suffixView;
	/**
	 * Set true whenever setText changes the field; other classes read and reset it through
	 * isTextChanged and setTextChanged.
	 */
	private boolean textSetByCode = false;
	/**
	 * The low byte is the length limit, and bits 0x400 and 0x4000000 select the change type.
	 */
	protected int typeFlags;
	private boolean shortcutsKey = false;
	//输入模式
	private int inputMode = -1;
	
	/**
	 * Label贴字符串内容
	 */
	public StringBuffer m_strPrefix;
	/**
	 * 输入项的内容
	 */
	public StringBuffer m_pstrText;
	/**
	 * 后缀的内容
	 */
	public StringBuffer m_pstrSuffix;
	
	private void initViews(Context context) {
		setOrientation(LinearLayout.HORIZONTAL);
		prefixView = new TextView(context);
		addView(prefixView, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		editView = new CustomEditText(context);
		addView(editView, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));

		suffixView = new TextView(context);
		addView(suffixView, new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
	}
	
	public LabelEdit(Context context) {
		super(context);
		initViews(context);
	}
	
	 /**
	  * These static accessors give other classes access to private fields.
	  */
	 public static boolean isTextChanged(LabelEdit labelEdit) {
		 return labelEdit.textSetByCode;
	}
	 public static boolean setTextChanged(LabelEdit view , boolean textChanged) {
		 view.textSetByCode = textChanged;
		 return view.textSetByCode;
	}
	 
	 public static EditText getEditView(LabelEdit labelEdit) {
		 return labelEdit.editView;
	}
	
	 public static int getInputMode(LabelEdit labelEdit) {
		 return labelEdit.inputMode;
	}
	public static EditActionListener getActionListener(LabelEdit labelEdit) {
		return labelEdit.actionListener;
	}
	
	
	/**
	 * 得到文本的数据
	 * @return String
	 */
	public String GetData() {
		// Example: prefix "Code", field " 600 " and an empty suffix give "Code\n600\n", since
		// getText trims the field.
		String sValue = "";
		if( prefixView != null )
			sValue += prefixView.getText(); 
		sValue += "\n";
		sValue += getText();
		sValue += "\n";
		if( suffixView != null )
			sValue += suffixView.getText();
		
		return sValue;
	}
	 
	/**得到文本的最大宽度
	 * 
	 * @return int
	 */
	public int GetLimitLen()
	{
		// Example: typeFlags 0x408 gives 8 here and type 2 from GetOnChangeType.
		return typeFlags&0xff;
	}
	/**
	 * 是否能输入时就发送请求
	 * @return int
	 */
	public int GetOnChangeType()
	{
		// Bit 0x4000000 or the shortcuts flag gives 1 before 0x400 is tested, so 0x4000400 gives
		// 1; with neither bit set the result is 0.
		int type = 0;
		if ((typeFlags&0x4000000) == 0x4000000 || shortcutsKey){
			type = 1;
		} else if ((typeFlags&0x400) == 0x400){
			type = 2;
		}
		return type;
	}
	 
	/**
	 * 给每个输入框设置相关数据
	 * @param strData String
	 */
	public void SetData(String strData) {
		
		if(strData != null ) {
			
			// Example: "Code\n600\nshares" gives the prefix "Code". The rest, "\n600\nshares",
			// keeps its leading divider, and the second search from 1 finds the next divider at 4,
			// so the text is "600" and the suffix is "shares".
			char[] szDivide = {'\n',0};
			int nIdx;
			//储存Label 数据
			m_pstrText = new StringBuffer(strData);
			m_strPrefix = new StringBuffer();
			nIdx = TextUtils.indexOfAny(m_pstrText ,szDivide,0);
			// Without a newline the whole value is the prefix.
			if (nIdx < 0)
				nIdx = strData.length();
			if (nIdx > 0) {
				StringBuffer str = new StringBuffer(strData.substring(0, nIdx));
				// A 4-character prefix equal to "null" is dropped; any other prefix is kept.
				if (nIdx != 4)
					m_strPrefix.append(str);
				else if (!str.toString().equals("null"))
					m_strPrefix.append(str);
				
			}
			// 得到剩下的字符串
			StringBuffer strBuffer = new StringBuffer(strData.substring(nIdx,strData.length()));
			// 得到中缀字符与后缀字符起始位置
			nIdx = TextUtils.indexOfAny(strBuffer ,szDivide,1);
			if ( nIdx >= 0 ) {
				m_pstrText = new StringBuffer();
				//textPart即为m_pstrText
				StringBuffer textPart = new StringBuffer();
				textPart.append(strBuffer .toString().substring(1,nIdx));
				StringBuffer str = new StringBuffer();
				str.append(strBuffer.toString().substring(nIdx+1, strBuffer.length()));
				if(str.length() > 0) {
					// A suffix of "null" becomes empty.
					if ( str.length() != 4 || !str.toString().equals("null"))
					{
						m_pstrSuffix =  new StringBuffer();
						m_pstrSuffix.append(str);
					}
					else
					{
						m_pstrSuffix = new StringBuffer("");
					}
				}	
				m_pstrText.append(textPart);
			}
			else {
				

				m_pstrText= new StringBuffer();
			}
			// A text of "null" is cleared in the same way.
			if (m_pstrText.length() == 4 && m_pstrText.toString().equals("null"))
			{
				m_pstrText = new StringBuffer();
			}
			prefixView.setText(m_strPrefix);
			// Goes through setText, so the field and textSetByCode change only when the text
			// differs.
			setText(m_pstrText.toString());
			suffixView.setText(m_pstrSuffix);
		}
	}
	
	/**
	 * 给每个输入框设置相关数据
	 * @param strPrefix 前缀
	 * @param strSuffix 后缀
	 * @param strText 文字
	 */
	public void SetData(String strPrefix,String strSuffix ,String strText) {
			//设置前缀
			if(strPrefix != null && strPrefix.length() > 0) {
				// A null or empty prefix or suffix leaves the current label unchanged, and a null
				// text leaves the field unchanged.
				prefixView.setText(strPrefix);
			}
			//设置文字
			setText(strText);
			
			//设置后缀
			if(strSuffix != null && strSuffix.length() > 0) {
				suffixView.setText(strSuffix);
			}
	}
	
	/**
	 * 对输入框进行定位
	 */
	public boolean getFocus() {
		return editView.requestFocus();
	}
	
	/**
	 * 得到EditView
	 */
	public EditText getM_Edit() {
		return editView;
	}
	public String getText() {
		return editView.getText().toString().trim();
	}
	/**
	 * 判断两个caption的值是否一样
	 */
	public boolean isSame(String txt) {
		// A null caption counts as matching.
		if ( txt == null ) {
			return true;
		}

		// Parts 0, 1 and 2 are checked against the prefix, the trimmed field and the suffix. Empty
		// or "null" parts are skipped, so they match anything, and parts after 2 are ignored.
		// Example: "Code\n\nshares" compares only the prefix and the suffix.
		String []  parts = txt.split("\n");
		if(parts != null && parts.length > 0) {
			for(int i = 0 ; i < parts.length ; i++) {
				if(parts[i] == null || parts[i].equals("")||parts[i].equals("null")) {
					continue;
				}
				
				if(i == 0 && !parts[i].equals(prefixView.getText())) {
					return false;
				}
				if(i == 1 && !parts[i].equals(getText())){
					return false;
				}
				if(i == 2 && !parts[i].equals(suffixView.getText())) {
					return false;
				}

			}
		}
		return true;
	}
	public boolean isShortcutsKey() {
		return shortcutsKey;
	}
	
	public final void onAction(int action) {
		// Does nothing without a listener. Any pending task is cancelled before a new one is
		// scheduled, so calls at 0 and 1500 ms run a single task, at 3500 ms.
		if (actionListener != null) {
			if (actionTask == null) {
				actionTask = new LabelEditTask(this, this,action);
			} else {
				actionTask.cancel();
				actionTask = new LabelEditTask(this, this,action);
			}
			TaskScheduler.getInstance().schedule(actionTask, 2000L);
		}
	}
	
	/**
	 * The edit width is set before super.onMeasure so that it counts in this measuring pass.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
	// The field width follows the width that MeasureLinearLayout stores in LayoutConfig.baseHeight.
	editView.setWidth(LayoutConfig.baseHeight-AppConfig.editLengthPadding);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	public void setActionListener(EditActionListener actionListener) {
		this.actionListener = actionListener;
		// Each call attaches one more watcher, so call it only once per instance.
		editView.addTextChangedListener(new LabelEditWatcher(this));
	}
	
	public void setEnabled(boolean enable) { 
		// Only the edit field changes; the labels and the layout's own enabled state stay as they
		// are.
		editView.setEnabled(enable);		
		editView.setFocusable(enable);	
		editView.setFocusableInTouchMode(enable);
	}
	
	public void setFilters (InputFilter[] filters) {
		editView.setFilters(filters);
	}
	
	/**
	 * Modes 256 and 512 both give a number field that takes a decimal point, and any other mode
	 * leaves the type unchanged.
	 */
	public void setInputMode(int mode) {
		inputMode = mode;
		switch (inputMode) {
		case 256:
			editView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		case 512:
			editView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			break;
		default:
			break;
		}
	}
	
	public void setShortcutsKey(boolean shortcutsKey) {
		this.shortcutsKey = shortcutsKey;
	}
	
	public void setSingleLine() {
		editView.setSingleLine();
	}
	
	public void setText(String text) {
		// Null and text equal to the field's are ignored, so textSetByCode marks only real
		// changes.
		if (text != null && !text.equals(editView.getText().toString())) {
			textSetByCode = true;
			editView.setText(text);
		}
	}
	
	public void setTransformationMethod(TransformationMethod method) {
		editView.setTransformationMethod(method);
	}
	
	public void setType(int type, int value) {
		this.typeFlags = type;
	}
	
}
