package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

/**
 * Full-screen confirm page: a message with OK and Cancel. OK calls onPositive, Cancel and Back
 * call onNegative. The page is built in the constructor, so show() works without start().
 */
public abstract class ConfirmDialogBase extends SplashTimer implements View.OnClickListener {
	/** The view the page was opened from, for the subclass to put back. */
	protected View dialogView;
	/** The message TextView, or the body a subclass passed in. */
	final View body;
	private final Button okButton;

	public ConfirmDialogBase() {
		this(null);
	}

	public ConfirmDialogBase(View view) {
		this(view, new TextView(Hexin.getInstance()));
		// Only the message body gets this padding; a body passed in by a subclass keeps its own.
		body.setPadding(10, 10, 10, 10);
	}

	/**
	 * Builds the page around body, which fills the space above the OK and Cancel buttons.
	 */
	ConfirmDialogBase(View view, View body) {
		dialogView = view;
		this.body = body;
		Hexin activity = Hexin.getInstance();
		LinearLayout root = new LinearLayout(activity) {
			@Override
			public boolean dispatchKeyEvent(KeyEvent event) {
				// Back is consumed on both down and up, so the activity never sees it; onNegative
				// runs once, on down.
				if (event.getKeyCode() != KeyEvent.KEYCODE_BACK)
					return super.dispatchKeyEvent(event);
				if (event.getAction() == KeyEvent.ACTION_DOWN)
					onNegative();
				return true;
			}
		};
		root.setOrientation(LinearLayout.VERTICAL);
		// Lets the root take focus in touch mode, so show() can focus it and its dispatchKeyEvent
		// gets Back.
		root.setFocusableInTouchMode(true);
		// Height 0 with weight 1: the body takes whatever height the button row leaves.
		root.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout buttons = new LinearLayout(activity);
		okButton = new Button(activity);
		okButton.setText(R.string.str_ok);
		okButton.setOnClickListener(this);
		Button cancelButton = new Button(activity);
		cancelButton.setText(R.string.str_cancel);
		cancelButton.setOnClickListener(this);
		buttons.addView(okButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		contentView = root;
	}

	/**
	 * Only valid when the body is the TextView made by the one-argument constructor; any other
	 * body throws ClassCastException here.
	 */
	public void setMessage(String message) {
		((TextView) body).setText(message);
	}

	/**
	 * Sets the caption of the OK button.
	 */
	public void setButtonText(String text) {
		okButton.setText(text);
	}

	@Override
	public void onClick(View v) {
		// Any view other than OK counts as Cancel.
		if (v == okButton)
			onPositive();
		else
			onNegative();
	}

	public abstract void onPositive();

	public abstract void onNegative();
}
