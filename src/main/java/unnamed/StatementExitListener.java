package unnamed;

import android.content.DialogInterface;

import com.evtanix.qs.app.android.Statement;

/**
 * Dialog click listener that closes the Statement activity.
 */
public final class StatementExitListener implements DialogInterface.OnClickListener {

    /** Owner statement activity. */
    final Statement statement;

    public StatementExitListener(Statement statement) {
        this.statement = statement;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the no-op listener, this closes the whole statement activity.
        this.statement.finish();
    }
}
