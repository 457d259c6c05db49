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
  public void removeSetting(String key);
  public void clearSetting(String key);
  public void putSetting(String key, String value);
  public void setHost(String s);
  public void setDebug(boolean bool);
  public void removeFlag(String key);
  public void putFlag(String key, String value, boolean bool);
  /**
   * Registers a server entry; the fields are passed through as given.
   */
  public void configureServer(int i, String vendor, String protocol, int pipelineDepth,
                              String transport, int transportId, String tag,int port, String key);
  public HexinUiManager getStorage();

  public void startup();
  public void shutdown();
  public Controller getScreen();
  /**
   * Returns a session matching the wirelessMode given.
   */
  public Session getConnector(int wirelessMode) ;
  public BinaryReader getStats();
  public LevelSink getNotifier();
  public StringTarget getInput();
  public Editor getTimers();
  
  public Listing getItem(int index);
  public Printer getFonts();

  public void reset();


}
