/*
 * Routes UI, dialog, messaging, asset, session and page-creation calls from static call sites to a
 * single PlatformApi instance held in a static field. setBackend must run before any other method,
 * because each of them dereferences backend without a null check and would throw
 * NullPointerException while it is unset. Each method passes its arguments through unchanged and
 * returns whatever the backend returns.
 */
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
     * The connection type goes straight to the backend's getConnector, and the Session it produces
     * is returned as is.
     */
    public static Session getSession(int connType) {
        return backend.getConnector(connType);
    }

    public static InputStream openAsset(String assetPath) {
        return backend.openAsset(assetPath);
    }

    public static void exitApp() {
        backend.exitApp();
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
        backend.showAlertDialog(dialogId, title, message, btn1Id, btn1Text, btn2Id, btn2Text, btn3Id, btn3Text);
    }

    /**
     * A later call swaps the target of all following delegations, since every method reads the
     * field anew on each call.
     */
    public static void setBackend(PlatformApi platformApi) {
        backend = platformApi;
    }

    public static void sendSms(String destination, String body) {
        backend.sendSms(destination, body);
    }

    public static void showProgressDialog(String title, String text, boolean cancelable) {
        backend.showProgressDialog(title, text, cancelable);
    }

    public static void setInitialized(boolean initialized) {
        backend.setInitialized(initialized);
    }

    public static Listing createButtonDialog(int type) {
        return backend.createButtonDialog(type);
    }

    /**
     * The result comes from the backend's getStorage method, typed as HexinUiManager.
     */
    public static HexinUiManager getUiManager() {
        return backend.getStorage();
    }

    public static void openUrl(String url) {
        backend.openUrl(url);
    }

    /**
     * This and the other create*Page methods each return the page object the backend's matching
     * factory method yields, with no caching here.
     */
    public static BinaryReader createCtrlPage() {
        return backend.createCtrlPage();
    }

    public static void postToast(String text) {
        backend.postToast(text);
    }

    public static LevelSink createIconPage() {
        return backend.createIconPage();
    }

    public static void showToast(String text) {
        backend.showToast(text);
    }

    public static Controller createTablePage() {
        return backend.createTablePage();
    }

    public static void showInputPopup(String text) {
        backend.showInputPopup(text);
    }

    public static StringTarget createTextPage() {
        return backend.createTextPage();
    }

    public static Printer createCurvePage() {
        return backend.createCurvePage();
    }

    public static Editor createStockListPage() {
        return backend.createStockListPage();
    }

    public static void cancelProgressDialog() {
        backend.cancelProgressDialog();
    }

    /**
     * SendThread uses showToast and SmsResultReceiver uses dismissProgressDialog, so both need a
     * backend that has already been set.
     */
    public static void dismissProgressDialog() {
        backend.dismissProgressDialog();
    }
}
