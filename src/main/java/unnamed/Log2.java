package unnamed;

/**
 * Debug logging to System.err; messages are printed when marked important
 * or when debug mode is on.
 */
public class Log2 {
  // Not instantiable
  private Log2() {
  }

  public static void log(String message) {
    logIf(message, false);
  }

  public static void logIf(String message, boolean important) {
    // Unimportant messages print only while LayoutConfig.debugMode is on.
    if (important || LayoutConfig.debugMode)
      System.err.println("[@@@_iptv-java_080925]:" + message);
  }

  public static void logException(Throwable ex) {
    // Exceptions are always marked important, so they print even when debug mode is off.
    logIf(ex.toString() + ":", true);
    ex.printStackTrace();
  }
}
