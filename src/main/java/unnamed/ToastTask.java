/*
 * Shows its message as a long toast when run, using the Context captured at construction; Android
 * requires this to run on a Looper thread.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.evtanix.qs.app.android.Hexin;

public class ToastTask  implements Runnable {
	
	private Context context;
	
	private String message;
	
	public ToastTask(String message) {
		this.message = message;
		context = Hexin.getInstance();
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

}
