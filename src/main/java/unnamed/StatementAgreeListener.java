package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.evtanix.qs.app.android.Statement;

/**
 * Listener for the agreement button.
 * Persists the agreement state and launches the main entry class.
 */
public final class StatementAgreeListener implements View.OnClickListener {

    /** Owner statement activity. */
    final Statement statement;

    public StatementAgreeListener(Statement statement) {
        this.statement = statement;
    }

    @Override
    public void onClick(View view) {
        // The file name "Statement" and key "agreedState" must match wherever the agreement is
        // read back.
        SharedPreferences prefs =
                this.statement.getSharedPreferences("Statement", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("agreedState", true);
        // commit() writes synchronously, so the flag is saved before the main screen starts.
        editor.commit();

        // Called after the preference is saved, so the main entry sees the agreement.
        Statement.launchMain(this.statement);
    }
}
