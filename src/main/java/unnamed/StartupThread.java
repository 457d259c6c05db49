package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.qs.app.android.Hexin;

/**
 * Startup worker thread that loads configuration and creates the connection and session
 * components, then notifies the UI handler.
 */
public final class StartupThread extends Thread {

    final Hexin activity;

    /**
     * @param activity owning activity
     */
    public StartupThread(Hexin activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The singleton is created on this worker thread before any other startup step.
        ShortcutStore.getInstance(this.activity);

        OperatorInfo.refresh();

        // Load application configuration (remote address / network list / local config).
        AppConfig.loadAddress();
        AppConfig.loadNetworkList();
        // The configuration has to be loaded before loadLastVisitedStocks reads the saveNewStock
        // flag.
        AppConfig.loadConfig();

        // Restore last-visited stock pointers if enabled.
        if (AppConfig.saveNewStock) {
            AppConfig.loadLastVisitedStocks();
        }

        // All Hexin globals are set while holding the shared lock, so code that takes the same
        // lock never sees a partly wired session.
        synchronized (Hexin.getLock()) {
            // Cache input service reference.
            Hexin.setInputMethodManager(
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)
            );

            // The input manager has to be set just above, because the handler is built from
            // getInputMethodManager().
            Hexin.setKeyboardHandler(new KeyboardFocusHandler(Hexin.getInputMethodManager()));

            ResourceCache.loadResource();

            // Create the session and wire network listeners.
            Hexin.setSession(new UiManager());
            // The cast assumes that UiManager, the session set just above, implements ByteSink.
            ConnectionManager.getInstance().setPacketHandler(
                    (ByteSink) Hexin.getCurrentSession()
            );
            ConnectionManager.getInstance().setListener(Hexin.getLoader());

            // Notify UI thread that startup is done.
            Hexin.getHandler().sendEmptyMessage(2);
        }
    }
}
