package unnamed;

import android.content.DialogInterface;

import com.evtanix.qs.app.android.Statement;

/**
 * Dialog click listener that does nothing.
 */
public final class StatementNoopListener implements DialogInterface.OnClickListener {

    /** Owner statement activity. */
    final Statement statement;

    public StatementNoopListener(Statement statement) {
        this.statement = statement;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Intentionally empty.
    }
}
