/*
 * Shows the soft keyboard when a view gains focus, and hides it when the view loses focus or is
 * touched. The InputMethodManager is held in a static field, so a constructor call must come
 * before the static hideKeyboard is used, and the most recently built instance sets the manager
 * for all of them.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardFocusHandler implements android.view.View.OnFocusChangeListener,
        android.view.View.OnTouchListener
{
	private static InputMethodManager inputMethodManager;
	
    public KeyboardFocusHandler(InputMethodManager inputmethodmanager)
    {
    	inputMethodManager = inputmethodmanager;
    }

    public static void hideKeyboard( View view )
    {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void onFocusChange(View view, boolean hasFocus)
    {
        if(!hasFocus)
            hideKeyboard(view);
        else
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean onTouch(View view, MotionEvent motionevent)
    {
        hideKeyboard(view);
        // Returning false lets the view still handle the touch itself, for example to take focus
        // or place the cursor.
        return false;
    }
 
}
