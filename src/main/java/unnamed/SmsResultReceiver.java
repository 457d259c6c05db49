/*
 * Turns the result code of an SMS send broadcast into a Chinese status message, dismisses the
 * progress dialog through Facade, then shows that message as a long toast. Because of the Facade
 * call, a backend must be set before a broadcast arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.evtanix.qs.app.android.Hexin;

public class SmsResultReceiver extends BroadcastReceiver {

    final Hexin hexin;

    public SmsResultReceiver(Hexin hexin) {
        this.hexin = hexin;
    }

    /**
     * isLong picks LENGTH_LONG over LENGTH_SHORT; onReceive always passes true.
     */
    public void showToast(String message, boolean isLong) {
        if (isLong) {
            Toast.makeText(Hexin.getInstance(), message, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(Hexin.getInstance(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles received broadcast results.
     *
     * <p>Updates status message based on the {@link android.content.BroadcastReceiver#getResultCode()}.</p>
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Result codes other than the two handled keep this empty string, so an empty toast is
        // still shown for them.
        String status = "";
        try {
            switch (this.getResultCode()) {
                case Activity.RESULT_OK: {
                    status = "信息已发送";
                    break;
                }
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE: {
                    status = "发送短信失败";
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception while reading the result code is logged and reported as the same
            // failure text as the generic-failure case.
            Log.e("onReceive", e.getMessage());
            e.getStackTrace();
            status = "发送短信失败";
        }

        // The progress dialog is dismissed whatever the result code, before the toast is shown.
        Facade.dismissProgressDialog();
        showToast(status, true);
    }
}
