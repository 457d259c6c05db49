package unnamed;

import java.io.InputStream;

/**
 * Static facade over a {@link PlatformApi} backend.
 *
 * <p>The backend is set via {@link #setBackend(PlatformApi)}; all other methods delegate to it.</p>
 */
public class Facade {

    /** Backing platform object. */
    public static PlatformApi backend;

    /**
     * Several wrappers below forward to backend methods with different names, such as
     * showAlertDialog calling configureServer and putText calling removeSetting. Go by the target
     * call, not the wrapper's name.
     */
    public static Session getSession(int sessionId) {
        return backend.getConnector(sessionId);
    }

    public static InputStream openAsset(String assetPath) {
        return backend.openAsset(assetPath);
    }

    public static void flush() {
        backend.reset();
    }

    public static void showAlertDialog(
            int dialogId,
            String title,
            String message,
            int btn1Id,
            String btn1Text,
            int btn2Id,
            String btn2Text,
            int btn3Id,
            String btn3Text
    ) {
        backend.configureServer(dialogId, title, message, btn1Id, btn1Text, btn2Id, btn2Text, btn3Id, btn3Text);
    }

    public static void setBackend(PlatformApi platformApi) {
        backend = platformApi;
    }

    public static void notifyPair(String key, String value) {
        backend.putSetting(key, value);
    }

    public static void postNotice(String key, String value, boolean includeErrorCode) {
        backend.putFlag(key, value, includeErrorCode);
    }

    public static void setActive(boolean active) {
        backend.setDebug(active);
    }

    public static Listing getStock(int index) {
        return backend.getItem(index);
    }

    public static HexinUiManager getStatus() {
        return backend.getStorage();
    }

    public static void dropEntry(String key) {
        backend.setHost(key);
    }

    public static BinaryReader getTracker() {
        return backend.getStats();
    }

    public static void putText(String key) {
        backend.removeSetting(key);
    }

    public static LevelSink getLogger() {
        return backend.getNotifier();
    }

    public static void logText(String key) {
        backend.removeFlag(key);
    }

    public static Controller getProfile() {
        return backend.getScreen();
    }

    public static void setLabel(String key) {
        backend.clearSetting(key);
    }

    public static StringTarget getKeyboard() {
        return backend.getInput();
    }

    public static Printer getNavigator() {
        return backend.getFonts();
    }

    public static Editor getLayout() {
        return backend.getTimers();
    }

    /**
     * refresh() stops the backend and restart() starts it again.
     */
    public static void refresh() {
        backend.shutdown();
    }

    /**
     * SendThread uses logText and SmsResultReceiver uses restart, so both need a backend that has
     * already been set.
     */
    public static void restart() {
        backend.startup();
    }
}
