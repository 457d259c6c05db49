package unnamed;

import android.view.View;

import com.evtanix.qs.app.android.Statement;

/**
 * Listener for the close button.
 * Closes the Statement activity.
 */
public final class StatementCloseListener implements View.OnClickListener {

    /** Owner statement activity. */
    final Statement statement;

    public StatementCloseListener(Statement statement) {
        this.statement = statement;
    }

    @Override
    public void onClick(View view) {
        // Closes only the statement screen, without saving an agreement.
        this.statement.finish();
    }
}
