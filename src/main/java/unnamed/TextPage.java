/*
 * Shows a title line from a NameRecord in an inflated layout, with an optional button bar. The
 * first paint inflates the layout, adds the title and touch listeners, installs it as content and
 * sets painted. Later paints reuse that view and only reset the pager, menu and focus. Bar ids go
 * to the UI manager and menu ids to trader.
 */
package unnamed;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

/**
 * 用于显示文字界面的页面
 *
 */
public class TextPage extends BasePage implements View.OnClickListener,
		StringTarget, ItemFilter {

	private LinearLayout controlLayout;
	private TextView titleView = new TextView(Hexin.getInstance());
	NameRecord dataBinding;

	public TextPage() {
		titleView.setPadding(0, 0, 4, 0);
		dataBinding = null;
		Hexin.getSession();
		// setName uses this theme for the title's color and typeface.
		textStyle = HexinUiManager.themeColors;
	}

	private void buildLayout() {
		// Needs controlLayout and contentView from paint's inflation, so it runs only inside the
		// first paint.
		controlLayout.addView(titleView, new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		final TextPageTouchListener touchListener = new TextPageTouchListener(this);
		contentView.setOnTouchListener(touchListener);
		// The scroll view takes the touches before the root: it hands them on and still scrolls.
		contentView.findViewById(R.id.scrollLayout).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				touchListener.onTouch(view, event);
				return false;
			}
		});
	}

	/**
	 * 菜单项交给界面管理器处理
	 */
	@Override
	public boolean accepts(int id) {
		trader.handleKeyEvent(0, id);
		return true;
	}

	@Override
	public void setRecord(NameRecord nameRecord) {
		dataBinding = nameRecord;
		// The record is kept even when its data is empty; only then is the title left unchanged.
		if (dataBinding != null && dataBinding.data != null
				&& dataBinding.data.length > 0) {
			setName(nameRecord.getValue());
		}
	}

	@Override
	public void setName(String titleStr) {
		// Null or empty text keeps the current title.
		if (titleStr != null && titleStr.length() > 0) {
			titleView.setText(titleStr);
			titleView.setTextColor(PageStyles
					.toRgbColor(textStyle.getDefaultTextColor()));
			titleView.setTypeface(PageStyles.getTypeface(textStyle));
		}
	}

	@Override
	public ResourceEntry getParent() {
		return dataBinding;
	}

	@Override
	public void paint() {
		Hexin.getInstance().updateTitle(title);
		if (!painted) {
			contentView = (ViewGroup) Hexin.getInstance().getLayoutInflater()
					.inflate(R.layout.hexin_layout, null);
			controlLayout = (LinearLayout) contentView.findViewById(R.id.ctrlLayout);
			buildLayout();
            Hexin.getInstance().setMenuItems(pager);
            if (stockButtons && buttonBar != null) {
			    contentView.addView(buttonBar, new LinearLayout.LayoutParams(
				         LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
			// If setting the content or the focus throws, the error is logged and painted is still
			// set, so later paints take the reuse branch.
			try {
                Hexin.getInstance().setContentView(contentView);

				//Android选定才有效果
				titleView.setFocusableInTouchMode(true);
				titleView.requestFocus();
			} catch (Exception e) {
				Log.e("TextPageA.Draw", " e = " + e);
			}

			painted = true;
		} else {
			if (pager != null) {
				pager.reset();
			}

            Hexin.getInstance().setMenuItems(pager);
            Hexin.getInstance().setContentView(contentView);
			titleView.setFocusableInTouchMode(true);
			titleView.requestFocus();
		}
	}

	/**
	 * 发送按钮消息
	 */
	@Override
	public void onClick(View view) {

		// Button 34 on a type-40 record needs a SIM card; without one a toast is shown and nothing
		// is sent.
		if (this.dataBinding != null && this.dataBinding.type == 40 && view.getId() == 34) {
			if (!OperatorInfo.hasSim()) { // 无SIM卡
				Facade.showToast("无SIM卡,请插入SIM卡后重试.");
				return;
			}
		}

		// stockButtons decides whether the id goes as the second or the first argument.
		if (stockButtons) {
			Facade.getUiManager().handleKeyEvent(0,
					view.getId());
		} else {
			Facade.getUiManager().handleKeyEvent(view.getId(),
					0);
		}
	}

}
