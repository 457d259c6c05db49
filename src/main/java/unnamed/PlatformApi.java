package unnamed;

import java.io.InputStream;

/**
 * <p> Facade interface for service providers </p>
 *
 */
public interface PlatformApi {
  /**
   * A single facade for platform services: assets, settings, flags, server configuration,
   * lifecycle and access to shared subsystems.
   */
  public InputStream openAsset(String name);
  public void postToast(String text);
  public void showInputPopup(String text);
  public void sendSms(String destination, String body);
  public void openUrl(String url);
  public void setInitialized(boolean initialized);
  public void showToast(String text);
  public void showProgressDialog(String title, String text, boolean cancelable);
  /**
   * Shows an alert dialog with up to three buttons; the fields are passed through as given.
   */
  public void showAlertDialog(int dialogId, String title, String message, int btn1Id,
                              String btn1Text, int btn2Id, String btn2Text,int btn3Id, String btn3Text);
  public HexinUiManager getStorage();

  public void dismissProgressDialog();
  public void cancelProgressDialog();
  public Controller createTablePage();
  /**
   * Returns a session for the connection type given.
   */
  public Session getConnector(int connType) ;
  public BinaryReader createCtrlPage();
  public LevelSink createIconPage();
  public StringTarget createTextPage();
  public Editor createStockListPage();
  
  public Listing createButtonDialog(int type);
  public Printer createCurvePage();

  public void exitApp();


}
