package unnamed;

import android.text.InputFilter;
import android.text.method.TransformationMethod;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.LabelEdit;

/**
 * Holds the state for a LabelEdit and pushes it onto the view in bindEdit. The value is kept
 * raw as "prefix\ntext\nsuffix".
 */
public class EditControl extends ViewItem {
	private String value;
	private OnControlChangeListener listener;
	private InputFilter[] filters;
	private int inputMode = -1;
	private TransformationMethod transformation;
	private boolean shortcutMode = false;

	public EditControl() {
	}

	public void setListener(OnControlChangeListener listener) {
		this.listener = listener;
	}

	public void setType(int flags, int value) {
		// Only the flags are kept; value is ignored, and bindEdit passes 0 in its place.
		this.type = flags;
	}

	/**
	 * Nothing to prepare: every value is pushed onto the view in bindEdit.
	 */
	public void prepare() {
	}

	public void setTransformationMethod(TransformationMethod method) {
		transformation = method;
	}

	public void setShortcutMode(boolean shortcutMode) {
		this.shortcutMode = shortcutMode;
	}

	public void setFilters(InputFilter[] filters) {
		this.filters = filters;
	}

	public void setInputMode(int mode) {
		inputMode = mode;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The middle part of "prefix\ntext\nsuffix"; empty without a second newline, and "null" reads
	 * as empty, as LabelEdit.SetData shows it.
	 */
	public String getText() {
		if (value == null)
			return null;
		// Example: "a\nb\nc" gives "b"; "a\nb" gives "", and so does "a\nnull\nc".
		int start = value.indexOf('\n');
		if (start < 0)
			return "";
		int end = value.indexOf('\n', start + 1);
		if (end < 0)
			return "";
		String text = value.substring(start + 1, end);
		return text.equals("null") ? "" : text;
	}

	public void bindEdit(LabelEdit edit) {
		edit.setType(type, 0);
		// Filters and the transformation are pushed only when set, so the view keeps its own
		// otherwise; the input mode is always pushed, -1 when never set.
		if (filters != null)
			edit.setFilters(filters);
		edit.setInputMode(inputMode);
		if (transformation != null)
			edit.setTransformationMethod(transformation);
		edit.setShortcutsKey(shortcutMode);
		edit.SetData(value);
		// The action arrives on the Timer thread of LabelEditTask; the listener touches views, so
		// it runs on the UI thread.
		edit.setActionListener(new EditActionListener() {
			@Override
			public void handleAction(final LabelEdit view, final int action) {
				Hexin.getHandler().post(new Runnable() {
					@Override
					public void run() {
						// listener is read when the action runs, so setListener must have been
						// called by then.
						listener.onControlEvent(view, action);
					}
				});
			}
		});
	}

	/**
	 * Used in shortcut mode; the index and the text of the earlier field change nothing here.
	 */
	public void bindEdit(LabelEdit edit, int index, String lastText) {
		bindEdit(edit);
	}
}
