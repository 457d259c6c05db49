/*
 * Builds a simple page. The constructor inflates the button layout, adds a padded title TextView
 * to its control row and hides the cancel and ok buttons. setTitle fills that title, show makes
 * the layout the activity content, and a click on a view whose id is Menu.NONE (0) runs the
 * subclass's onAction.
 */
package unnamed;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

abstract class ButtonBar extends SplashTimer implements View.OnClickListener {
	final MainController controller;
	private TextView titleView;
	private final int hiddenFlag = 0;

	public abstract void onAction();

	public ButtonBar(MainController controller) {
		this.controller = controller;
		// Runs before subclass fields are assigned, so buildBar must not use them.
		this.buildBar();
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void buildBar() {

		contentView = (ViewGroup) Hexin.getInstance().getLayoutInflater().inflate(R.layout.hexin_button_layout, null);
		LinearLayout ctrlButtonLayout = (LinearLayout) contentView.findViewById(R.id.ctrlLayout);
		titleView = new TextView(Hexin.getInstance());
		titleView.setPadding(0, 0, 4, 0);
		ctrlButtonLayout.addView(titleView);
		contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
		contentView.findViewById(R.id.ok).setVisibility(View.GONE);
	}

	

	@Override
	public void show() {

		Hexin.getInstance().setContentView(contentView);
	}

	@Override
	public void onClick(View v) {		
		if (v.getId() == Menu.NONE) {
			onAction();
		}
	}

}
