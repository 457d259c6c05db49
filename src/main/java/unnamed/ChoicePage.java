package unnamed;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.evtanix.qs.app.android.Hexin;

/**
 * Single-choice list with OK and Cancel, the common part of the network page (SplashPage) and the
 * server page (SplashBase). Closing puts returnView back as the activity content and calls the
 * three hooks, with true for OK and false for Cancel or Back.
 */
abstract class ChoicePage extends ConfirmDialogBase {
	final View returnView;
	private final RadioGroup group;

	ChoicePage(View returnView) {
		// The body is a ScrollView, which takes a single child, so all entries go into the one
		// RadioGroup added below.
		super(null, new ScrollView(Hexin.getInstance()));
		this.returnView = returnView;
		group = new RadioGroup(Hexin.getInstance());
		((ScrollView) body).addView(group);
	}

	/**
	 * Adds one entry; value (0 or more) is handed to select when the entry is checked on OK.
	 */
	void addChoice(String title, int value, boolean checked) {
		RadioButton button = new RadioButton(contentView.getContext());
		// The button id is the value, so the checked id read in close is the value itself; -1
		// there means nothing is checked, so no value may be -1.
		button.setId(value);
		button.setText(title);
		group.addView(button);
		// Checking several entries leaves only the last one checked, as a RadioGroup holds one.
		if (checked)
			group.check(value);
	}

	/**
	 * Applies the value of the entry checked when OK is pressed.
	 */
	abstract void select(int value);

	@Override
	public void onPositive() {
		close(true);
	}

	@Override
	public void onNegative() {
		close(false);
	}

	private void close(boolean ok) {
		// Cancel never selects, and OK with nothing checked only closes.
		if (ok && group.getCheckedRadioButtonId() != -1)
			select(group.getCheckedRadioButtonId());
		Hexin.getInstance().setContentView(returnView);
		// The hooks run after the return view is back on screen, in this order: visibility,
		// finish, dismiss.
		onVisibilityChanged(ok);
		onFinish(ok);
		onDismiss(ok);
	}

	public void onVisibilityChanged(boolean ok) {
	}

	public void onFinish(boolean ok) {
	}

	public void onDismiss(boolean ok) {
	}
}
