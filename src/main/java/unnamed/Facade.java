package unnamed;

import java.io.InputStream;

/**
 * Static facade over a {@link PlatformApi} backend.
 *
 * <p>The backend is set via {@link #setBackend(PlatformApi)}; all other methods delegate to it.</p>
 */
public class Facade {

    /** Backing platform object. */
    public static PlatformApi buffer;

    /**
     * Several wrappers below forward to backend methods with different names, such as
     * showAlertDialog calling configureServer and putText calling removeSetting. Go by the target
     * call, not the wrapper's name.
     */
    public static Session getSession(int sessionId) {
        return buffer.getConnector(sessionId);
    }

    public static InputStream openAsset(String assetPath) {
        return buffer.openAsset(assetPath);
    }

    public static void flush() {
        buffer.reset();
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
        buffer.configureServer(dialogId, title, message, btn1Id, btn1Text, btn2Id, btn2Text, btn3Id, btn3Text);
    }

    public static void setBackend(PlatformApi platformApi) {
        buffer = platformApi;
    }

    public static void notifyPair(String key, String value) {
        buffer.putSetting(key, value);
    }

    public static void postNotice(String key, String value, boolean includeErrorCode) {
        buffer.putFlag(key, value, includeErrorCode);
    }

    public static void setActive(boolean active) {
        buffer.setDebug(active);
    }

    public static Listing getStock(int index) {
        return buffer.getItem(index);
    }

    public static HexinUiManager getStatus() {
        return buffer.getStorage();
    }

    public static void dropEntry(String key) {
        buffer.setHost(key);
    }

    public static BinaryReader getTracker() {
        return buffer.getStats();
    }

    public static void putText(String key) {
        buffer.removeSetting(key);
    }

    public static LevelSink getLogger() {
        return buffer.getNotifier();
    }

    public static void logText(String key) {
        buffer.removeFlag(key);
    }

    public static Controller getProfile() {
        return buffer.getScreen();
    }

    public static void setLabel(String key) {
        buffer.clearSetting(key);
    }

    public static StringTarget getKeyboard() {
        return buffer.getInput();
    }

    public static Printer getNavigator() {
        return buffer.getFonts();
    }

    public static Editor getLayout() {
        return buffer.getTimers();
    }

    /**
     * refresh() stops the backend and restart() starts it again.
     */
    public static void refresh() {
        buffer.shutdown();
    }

    /**
     * SendThread uses logText and SmsResultReceiver uses restart, so both need a backend that has
     * already been set.
     */
    public static void restart() {
        buffer.startup();
    }
}
