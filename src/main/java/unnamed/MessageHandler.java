package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.evtanix.qs.app.android.Hexin;

/**
 * UI handler used to dispatch internal application messages on the main thread.
 *
 * <p>Message contract is defined by the message id and payload:
 * <ul>
 *   <li>{@code what == 1}: resume the current session views unless the canvas is active.</li>
 *   <li>{@code what == 2}: startup finished; starts the loader.</li>
 *   <li>{@code what == 3} (Bundle): show a toast message.
 *       <ul>
 *         <li>{@code Bundle.getString("toastBody")}: toast text</li>
 *       </ul>
 *   </li>
 *   <li>{@code what == 4} (Bundle): show a progress dialog.
 *       <ul>
 *         <li>{@code Bundle.getString("progressDialigBody")}: dialog body text</li>
 *         <li>{@code Bundle.getString("progressDialigTitle")}: dialog title</li>
 *         <li>{@code Bundle.getBoolean("toastBody")}: cancelable flag</li>
 *       </ul>
 *   </li>
 *   <li>{@code what == 5} (no payload): cancel the current progress dialog if shown.</li>
 *   <li>{@code what == 6} (no payload): dismiss the current progress dialog if shown.</li>
 *   <li>{@code what == 7} (Bundle): show an alert dialog.
 *       <ul>
 *         <li>{@code Bundle.getInt("ALERTDIALOG_ID")}: custom dialog id</li>
 *         <li>{@code Bundle.getString("ALERTDIALG_TITLE")}: title</li>
 *         <li>{@code Bundle.getString("ALERTDIALG_TEXT")}: message text</li>
 *         <li>{@code Bundle.getInt("ALERTDIALG_BTN_ID1")} / {@code Bundle.getString("ALERTDIALG_BTN_TEXT1")}: button 1</li>
 *         <li>{@code Bundle.getInt("ALERTDIALG_BTN_ID2")} / {@code Bundle.getString("ALERTDIALG_BTN_TEXT2")}: button 2</li>
 *         <li>{@code Bundle.getInt("ALERTDIALG_BTN_ID3")} / {@code Bundle.getString("ALERTDIALG_BTN_TEXT3")}: button 3</li>
 *       </ul>
 *   </li>
 *   <li>{@code what == 8} (Bundle): submit a request.
 *       <ul>
 *         <li>{@code Bundle.getString("popInputBody")}: request payload</li>
 *       </ul>
 *   </li>
 *   <li>{@code what == 10} (Bundle): navigate to a destination.
 *       <ul>
 *         <li>{@code Bundle.getString("goto_uri")}: destination URI</li>
 *       </ul>
 *   </li>
 * </ul>
 */
public final class MessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        // Every message is dropped once the activity is finishing.
        if (Hexin.finishing) {
            return;
        }

        Bundle data;
        switch (msg.what) {
        case 1:
            // Only resume UI when a canvas is not already active.
            if (!Hexin.isCanvasActive()) {
                Hexin.getCurrentSession().resumeViews();
            }
            break;

        case 2:
            // Startup is done.
            if (Hexin.getLoader() != null) {
                Hexin.getLoader().start();
            }
            break;

        case 3:
            // Toast request.
            String toastText = ((Bundle) msg.obj).getString("toastBody");
            try {
                Toast.makeText(Hexin.getInstance(), toastText, Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                Log.e("Hexin.handleMessage", "NullPointerException: " + e.getMessage());
            }
            break;

        case 4:
            // Progress dialog request.
            if (Hexin.progressDialog == null || !Hexin.progressDialog.isShowing()) {
                data = (Bundle) msg.obj;

                String progressBody = data.getString("progressDialigBody");
                String progressTitle = data.getString("progressDialigTitle");
                // The cancelable flag is read under the same key as the toast text.
                boolean cancelable = data.getBoolean("toastBody");

                if (!Hexin.finishing) {
                    Hexin.progressArgs = data;
                    Log.e("Hexin", "handleMessage ProgressDialog.show before!");
                    // The dialog is indeterminate, and its cancelable setting comes from the
                    // payload.
                    Hexin.progressDialog = ProgressDialog.show(
                            Hexin.getActivityInstance(),
                            progressTitle,
                            progressBody,
                            true,
                            cancelable
                    );
                }
            }
            // This runs even when a dialog is already showing. If progressDialog is still null it
            // throws NullPointerException.
            Hexin.progressDialog.setOnCancelListener(Hexin.getActivityInstance());
            break;

        case 5:
            // Progress cancel request.
            if (Hexin.progressDialog != null && Hexin.progressDialog.isShowing()) {
                // cancel() fires the cancel listener registered in case 4, while dismiss() in case
                // 6 does not.
                Hexin.progressDialog.cancel();
                Hexin.progressPending = false;
            }
            break;

        case 6:
            // Progress dismiss request.
            if (Hexin.progressDialog != null && Hexin.progressDialog.isShowing()) {
                Hexin.progressDialog.dismiss();
                Hexin.progressPending = false;
            }
            break;

        case 7:
            // Alert dialog request (forwarded to the current session).
            data = (Bundle) msg.obj;

            // Missing int keys read as 0, and missing string keys read as null.
            int dialogId = data.getInt("ALERTDIALOG_ID");

            String title = data.getString("ALERTDIALG_TITLE");
            String textBody = data.getString("ALERTDIALG_TEXT");

            int btn1Id = data.getInt("ALERTDIALG_BTN_ID1");
            String btn1Text = data.getString("ALERTDIALG_BTN_TEXT1");

            int btn2Id = data.getInt("ALERTDIALG_BTN_ID2");
            String btn2Text = data.getString("ALERTDIALG_BTN_TEXT2");

            int btn3Id = data.getInt("ALERTDIALG_BTN_ID3");
            String btn3Text = data.getString("ALERTDIALG_BTN_TEXT3");

            // The dialog is built by the current session, so it must be non-null by this point.
            Hexin.getCurrentSession().requestPageWithParams(
                    dialogId,
                    title,
                    textBody,
                    btn1Id,
                    btn1Text,
                    btn2Id,
                    btn2Text,
                    btn3Id,
                    btn3Text
            );
            break;

        case 8:
            // Submit request.
            data = (Bundle) msg.obj;
            String requestPayload = data.getString("popInputBody");
            // A null payload is allowed; HexinClickListener sends null as well.
            Hexin.submitRequest(Hexin.getInstance(), requestPayload);
            break;

        case 10:
            // Navigate to the given URI.
            Bundle wrapper = (Bundle) msg.obj;
            String uri = wrapper.getString("goto_uri");
            // The session opens the URI, then the page that sent it is enabled again.
            Hexin.getCurrentSession().openUrl(uri);
            Hexin.getActivityInstance().refreshPage();
            break;

        default:
            break;
        }
    }
}
