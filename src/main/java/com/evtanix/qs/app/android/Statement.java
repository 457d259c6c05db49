/*
 * Shows a disclaimer before the main activity and launches Hexin once the user has agreed or the
 * screen is switched off. onCreate checks the user_agree string and the stored agreement. When the
 * screen is needed it loads the text from the disclaimer.txt asset, falls back to a string
 * resource, and hands the buttons to listener classes. Otherwise it starts Hexin at once and
 * finishes.
 */
package com.evtanix.qs.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.CaitongSecurity.qs.app.android.R;

import java.io.IOException;
import java.io.InputStream;

import unnamed.StatementAgreeListener;
import unnamed.StatementNoopListener;
import unnamed.StatementCloseListener;
import unnamed.StatementExitListener;

/******************************************************************
 * 
 * 免责声明界面
 *******************************************************************/
public class Statement extends Activity {
	/**
	 * isAgreed reads agreedKey from the preferences file with this name.
	 */
	private final String prefsName = "Statement";
	private final String agreedKey = "agreedState";
	public Button agreeButton = null;
	public Button exitButton = null;
	public TextView contentText = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 如果需要启动免责声明界面，则在R.string中设置string名为user_agree的内容为true或false
		String userAgree = getResources().getString(R.string.user_agree);
		// Only the exact string "false" switches the screen off; any other value, "true" included,
		// shows it until agreedState is stored as true.
		if (!"false".equals(userAgree) && !isAgreed())
		{
			setTitle(R.string.statement_title);
			// 设置界面的样式
			setContentView(R.layout.statement);
			contentText = (TextView) findViewById(R.id.left_text);

			// 读取免责声明文件到字符串
			String disclaimer = readDisclaimer();
			// 设置内容文本
			if (disclaimer == null || "".equals(disclaimer))
			{
				disclaimer = getResources().getString(R.string.statement_content);
			}
			// trim also strips the zero bytes left at the end of the 10240-byte buffer, because
			// they decode as NUL characters, which lie below space.
			contentText.setText(disclaimer.trim());
			agreeButton = (Button) findViewById(R.id.statement_btn_agree);
			exitButton = (Button) findViewById(R.id.statement_btn_exit);
			// 如果同意按钮
			agreeButton.setOnClickListener(new StatementAgreeListener(this));
			// 如果不同意，退出按钮
			exitButton.setOnClickListener(new StatementCloseListener(this));
		}
		else
		{
			launchHexin();
			
		}
	}

	
	// 供监听器调用，启动主界面
	public static void launchMain(Statement statement) {
		// Static, so the listener classes can reach the private launchHexin.
		statement.launchHexin();
	}

	/**
	 * 判断用户是否同意
	 * @return
	 */
	private boolean isAgreed() {
		// Stays false when the preference has never been written.
		boolean agreedState = false;
		// MODE_PRIVATE, as the agree button writes it: no other app reads or forges the agreement.
		SharedPreferences settings = getSharedPreferences(prefsName, MODE_PRIVATE);
		if (settings != null)
			agreedState = settings.getBoolean(agreedKey, false);
		return agreedState;
	}
	
	/**
	 * 启动主类
	 */
	private void launchHexin(){
		Intent intent = new Intent();
		intent.setClass(Statement.this, Hexin.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launcher action and category with NEW_TASK start Hexin, and finish removes this
		// screen so Back from Hexin does not return to it.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	/**
	 * 读取assets\disclaimer.txt文件的内容
	 * @return 免责声明的内容
	 */
	private String readDisclaimer() {
		// Makes one read of at most 10240 bytes and decodes it as GBK; on an IOException, such as
		// a missing asset, it returns "" and onCreate uses the string resource.
		String disclaimer = "";
		try {
			InputStream input = getAssets().open("disclaimer.txt");
			byte[] buffer = new byte[10240];
			if (input != null) {
				input.read(buffer);
			}
			disclaimer = new String(buffer, "GBK");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return disclaimer;
	}
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean result;
		 // Back is consumed and asks for confirmation; StatementExitListener handles OK and
		 // StatementNoopListener handles cancel.
		 if(keyCode == KeyEvent.KEYCODE_BACK){

			 new AlertDialog.Builder(this)
			 .setTitle(R.string.statement_alertdialog_title)
			 .setMessage(R.string.statement_alertdialog_connect)
			 .setPositiveButton(R.string.str_ok, new StatementExitListener(this))
			 .setNegativeButton(R.string.str_cancel, new StatementNoopListener(this) ).show();
			 result = true;
		 }else{
			 result = super.onKeyDown(keyCode, event);
		 }
		 return result;
	 }
}
