package unnamed;

import android.view.View;

import com.evtanix.qs.app.android.Hexin;

/**
 * Click listener that submits a request with an empty payload.
 */
public final class HexinClickListener implements View.OnClickListener {

    /** Owning activity used to call {@link Hexin#submitRequest}. */
    final Hexin hexin;

    /**
     * @param hexin activity instance to submit requests on click
     */
    public HexinClickListener(Hexin hexin) {
        this.hexin = hexin;
    }

    @Override
    public void onClick(View view) {
        // A null payload is passed, the same as a message-8 request without a popInputBody value.
        Hexin.submitRequest(this.hexin, null);
    }
}
