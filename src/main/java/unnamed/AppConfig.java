/*
 * Holds the application's settings in static fields and loads, applies and saves them. loadConfig
 * reads the bundled config.ini asset and then the saved "config" record, undoes the byte toggle
 * from xorBytes, and collects key=value pairs into one table; applyParams then copies that table
 * into the fields, and saveConfig writes a subset back in the same toggled form. loadAddress
 * builds serverList from the "address" record, with selectedServer indexing it and
 * ConnectionManager kept in step, and the getSelected* accessors read the chosen entry. Recent
 * stock codes live in lastVisitedStocks and are stored as XML in the "stocklist" record through
 * parseXml and serializeXml. Layout sizes come from screen density and an "adjuststyle" record,
 * and network choices come from a "network" record filtered by operator.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evtanix.qs.app.android.Hexin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfig {
   private static String httpAddress;
   private static String tcpAddress;
   private static int serverSocketPort;
   public static int defaultFontSize;
   public static boolean debugEnabled;
   public static String appTitle;
   public static String appName;
   public static String serverInfo;
   public static String platformParam;
   public static String netParam;
   public static boolean logoEnabled;
   public static String logoPath;
   public static String searchUrl;
   public static boolean searchEnabled;
   public static String marqueeText;
   public static String qsParam;
   public static String qsidParam;
   public static String forParam;
   public static String sourceIdParam;
   public static String spCodeParam;
   public static String channelIdParam;
   public static String appParam;
   public static String typeParam;
   public static String progIdParam;
   public static String imeiParam;
   private static String wapProxyIp;
   public static String channelCode;
   public static String versionNumber;
   public static boolean needRealData;
   public static boolean saveAccount;
   public static boolean fullScreen;
   public static boolean fullPaint;
   public static boolean initSizeFlag;
   public static boolean sysCmdEnabled;
   public static boolean hasCmd;
   public static int networkCount;
   /**
    * -1 until set; applyParams resets it to -1 when BLOCKSOCKET is absent, detectConnectionType
    * sets 1, 2 or 4, and saveConfig stores it as BLOCKSOCKET.
    */
   public static int connType;
   public static int defaultConnType;
   public static int fileBlockSize;
   public static int maxFileSize;
   /**
    * Index into serverList that the getSelected* accessors read; loadServerList and applyParams
    * keep it within the list's bounds.
    */
   public static int selectedServer;
   public static String homeUrl;
   public static boolean checkUpdate;
   public static boolean saveNewStock;
   public static boolean serverShow;
   /**
    * Newest code first, at most 20 entries; null until loadLastVisitedStocks creates it.
    */
   public static Vector lastVisitedStocks;
   public static int editLengthPadding;
   public static int tableOffsetY;
   public static int accountWtdl;
   public static int buttonHeight;
   public static int fontSizeMedium;
   public static int fontSizeSmall;
   public static int fontSizeLarge;
   public static int titleWidth;
   public static int charactersLength;
   public static ObjectList serverList;
   /**
    * Built on first use by loadNetworkList and not rebuilt after that.
    */
   private static ObjectList networkList;
   public static boolean networkVisible;
   public static boolean wapConnect;
   public static boolean selectNetEnable;
   public static String defaultTcpAddr;
   public static String defaultTcpPort;
   public static String defaultHttpPort;
   public static String defaultHttpAddr;
   public static String smsSendAction;
   public static String smsDeliveredAction;
   public static ThemeColors settings;
   /**
    * Characters that appendSeparators adds to the end of a ResourceEntry; must be non-null when
    * that method runs.
    */
   public static char[] separatorChars;
   public static ResourceEntry[] menuItems;
   public static boolean customZixun;
   public static int zixunParentIndex;
   public static int zixunCount;
   /**
    * Sized to zixunCount by applyZixunParams, one holder per zixun_*N key group.
    */
   public static ValueHolder[] zixunItems;

   /**
    * Parses the stored port text of the selected server, so it needs serverList to be loaded and
    * the port to be a decimal number.
    */
   public static int getSelectedTcpPort() {
      return Integer.valueOf(((PageItem)serverList.getOrNull(selectedServer)).getTcpPort());
   }

   /**
    * Returns -1 for an out-of-range index or when no items were configured.
    */
   public static int getZixunIndex(int index) {
      return zixunItems != null && index >= 0 && index < zixunItems.length ? zixunItems[index].index : -1;
   }

   /**
    * Errors at each step are printed and then ignored, so parsing continues on whatever was set
    * up; if no root element can be obtained, null is returned.
    */
   public static Element parseXml(String recordName, String encoding) {
      InputStreamReader reader;
      try {
         // The record bytes are decoded with the given encoding; a load or decoding failure leaves
         // the reader null.
         reader = new InputStreamReader(new ByteArrayInputStream(RecordBuffer.loadRecords(recordName)), encoding);
      } catch (Exception e) {
         e.printStackTrace();
         reader = null;
      }

      KXmlParser parser = new KXmlParser();

      try {
         parser.setInput(reader);
      } catch (XmlPullParserException e) {
         e.printStackTrace();
      }

      Document document = new Document();

      try {
         document.parse(parser);
      } catch (IOException e) {
         e.printStackTrace();
      } catch (XmlPullParserException e) {
         e.printStackTrace();
      }

      Element root;
      try {
         root = document.getRootElement();
      } catch (Exception e) {
         e.printStackTrace();
         root = null;
      }

      return root;
   }

   /**
    * With chars {'a'} and the three default separators, the result is {'a', sep0, sep1, sep2}; a
    * null chars array is treated as empty.
    */
   public static void appendSeparators(ResourceEntry entry) {
      char[] original = entry.chars == null ? new char[0] : entry.chars;
      char[] combined = new char[original.length + separatorChars.length];
      int pos;
      for(pos = 0; pos < original.length; pos++) {
         combined[pos] = original[pos];
      }

      // pos carries on from the copy loop, so the separators land right after the original
      // characters.
      int index = 0;
      while(index < separatorChars.length) {
         combined[pos] = separatorChars[index];
         index++;
         pos++;
      }

      entry.chars = combined;
   }

   /**
    * Sizes scale with the user's font density and are truncated by the cast: at scaledDensity 1.5
    * they come out as 27, 21 and 33.
    */
   public static void adjustFontSize(Resources resources) {
      DisplayMetrics metrics = resources.getDisplayMetrics();
      fontSizeMedium = (int)(18.0F * metrics.scaledDensity);
      fontSizeSmall = (int)(14.0F * metrics.scaledDensity);
      fontSizeLarge = (int)(metrics.scaledDensity * 22.0F);
      Log.e("setFontSize", "SIZE_LARGE = " + fontSizeLarge + " SIZE_MEDIUM = " + fontSizeMedium + " SIZE_SMALL = " + fontSizeSmall);
      // Derived from the large size, e.g. 33 * 14 = 462; a characters_length=0 line in
      // loadAdjustStyle can later set it to 0.
      charactersLength = fontSizeLarge * 14;
      Log.e("setFontSize", "CHARACTERS_LENGTH = " + charactersLength);
   }

   /**
    * Keeps lastVisitedStocks as a most-recent-first list without duplicates; the Vector must
    * already exist through loadLastVisitedStocks.
    */
   public static void addLastVisitedStock(String code) {
      if(code != null && code.length() > 0) {
         int size = lastVisitedStocks.size();

         for(int i = 0; i < size; ++i) {
            if(((String)lastVisitedStocks.elementAt(i)).equals(code)) {
               // A code that is already first leaves the list untouched; otherwise its old entry
               // is removed so re-inserting it cannot duplicate it, e.g. adding B to [A,B,C] gives
               // [B,A,C].
               if(i == 0) {
                  return;
               }

               lastVisitedStocks.removeElementAt(i);
               break;
            }
         }

         // Caps the list at 20: with 20 codes and a new one, the last (oldest) is dropped first. A
         // code found above has already shrunk the list, so nothing extra is dropped.
         if(lastVisitedStocks.size() >= 20) {
            lastVisitedStocks.removeElementAt(lastVisitedStocks.size() - 1);
         }

         lastVisitedStocks.insertElementAt(code, 0);
      }
   }

   private static void applyParams(Hashtable params) {
      // Rebuilt on every call; when the device ID cannot be read the value is just "IMEI=".
      imeiParam = "IMEI=" + getDeviceId();
      // Keys are looked up in lower case because loadConfig lowercases them. A present key
      // overrides its field and an absent one keeps the current value; a line qs="abc" gives
      // qsParam "qs=abc".
      String value = (String)params.get("server_info");
      if(value != null) {
         serverInfo = stripQuotes(value.trim());
      }

      value = (String)params.get("for");
      if(value != null) {
         forParam = "for=" + stripQuotes(value.trim());
      }

      value = (String)params.get("type");
      if(value != null) {
         typeParam = "type=" + stripQuotes(value.trim());
      }

      value = (String)params.get("qs");
      if(value != null) {
         qsParam = "qs=" + stripQuotes(value.trim());
      }

      value = (String)params.get("qsid");
      if(value != null) {
         qsidParam = "qsid=" + stripQuotes(value.trim());
      }

      value = (String)params.get("sourceid");
      if(value != null) {
         sourceIdParam = "sourceid=" + stripQuotes(value.trim());
      }

      value = (String)params.get("spcode");
      if(value != null) {
         spCodeParam = "spcode=" + stripQuotes(value.trim());
      }

      value = (String)params.get("channelid");
      if(value != null) {
         channelIdParam = "channelid=" + stripQuotes(value.trim());
      }

      value = (String)params.get("progid");
      if(value != null) {
         progIdParam = "progid=" + stripQuotes(value.trim());
         Log.e("config", "==============sprogid = " + progIdParam);
      }

      // The key is lowercased to match the keys stored by loadConfig.
      value = (String)params.get("wapProxyIp".toLowerCase());
      if(value != null) {
         wapProxyIp = "wapProxyIp" + stripQuotes(value.trim());
      }

      if(params.get("app") != null) {
      }

      // When BLOCKSOCKET is missing, connType goes back to -1 instead of keeping an earlier value.
      value = (String)params.get("blocksocket");
      if(value != null) {
         connType = parseIntSafe(value.trim());
      } else {
         connType = -1;
      }

      value = (String)params.get("wap_connect");
      if(value != null) {
         wapConnect = parseBoolean(value.trim());
      }

      value = (String)params.get("needrealdata");
      if(value != null) {
         needRealData = parseBoolean(value.trim());
      }

      value = (String)params.get("saveaccount");
      if(value != null) {
         saveAccount = parseBoolean(value.trim());
      }

      value = (String)params.get("m_binitsize");
      if(value != null) {
         initSizeFlag = parseBoolean(value.trim());
      }

      value = (String)params.get("selectnetenable");
      if(value != null) {
         selectNetEnable = parseBoolean(value.trim());
      }

      value = (String)params.get("file_block");
      if(value != null) {
         fileBlockSize = parseIntSafe(value.trim());
      }

      value = (String)params.get("maxfilesize");
      if(value != null) {
         maxFileSize = parseIntSafe(value.trim());
      }

      value = (String)params.get("m_bsyscmd");
      if(value != null) {
         sysCmdEnabled = parseBoolean(value.trim());
      }

      value = (String)params.get("m_bhascmd");
      if(value != null) {
         hasCmd = parseBoolean(value.trim());
      }

      value = (String)params.get("m_bfullpaint");
      if(value != null) {
         fullPaint = parseBoolean(value.trim());
      }

      value = (String)params.get("fullscreen");
      if(value != null) {
         fullScreen = parseBoolean(value.trim());
      }

      value = (String)params.get("selectserver");
      if(value != null) {
         // Also moves the connection manager to the same index, so both stay in step. An index
         // outside the server list is ignored.
         int server = parseIntSafe(value.trim());
         // For example, selectserver=3 with two servers leaves selectedServer as it was, and that
         // value is still passed to ConnectionManager.
         if(server >= 0 && server < serverList.size()) {
            selectedServer = server;
         }
         ConnectionManager.getInstance().setCurrentServer(selectedServer);
      }

      value = (String)params.get("issavenewstock");
      // This value is passed to parseBoolean without trimming, so surrounding spaces make it
      // false.
      if(value != null && value.length() > 0) {
         saveNewStock = parseBoolean(value);
      }

      // Set to true on every call, whatever the config holds.
      serverShow = true;
      value = (String)params.get("xtservershow");
      // When xtservershow is true, both arrays are assigned again with the same contents the
      // static initializer gives them.
      if(value != null && parseBoolean(value.trim())) {
         separatorChars = new char[]{'\uffe6', '\uffe2', '\uffea'};
         menuItems = new ResourceEntry[]{new ResourceEntry(134283238, "\u9009\u62e9\u7f51\u7edc", "", null), new ResourceEntry(134283234, "\u9009\u62e9\u670d\u52a1\u5668", "", null), new ResourceEntry(134283242, "\u6062\u590d\u7f3a\u7701", "", null)};
      }

      // Zixun keys are applied last, from the same merged table.
      applyZixunParams(params);
   }

   /**
    * Appends the servers described in the decoded text to serverList, which the caller clears
    * first, and reports the count and the first server to ConnectionManager.
    */
   public static void loadServerList(byte[] data) {
      if(data != null) {
         int pos = 0;
         String text;
         try {
            // The whole text is lowercased, so keys and also names and addresses come out in lower
            // case; a decoding failure leaves an empty text.
            text = new String(data, "UTF-8").toLowerCase();
         } catch (Exception e) {
            e.printStackTrace();
            text = "";
         }

         int length = data.length;
         StringBuffer buffer = new StringBuffer();
         String selectEnable = " ";
         String connectFirst = null;
         String addCount = null;
         String name = " ";
         String tcpAddr = " ";
         String httpAddr = " ";
         String visible = " ";
         String httpPort = " ";

         // TextUtils.readLine advances pos, and the current line is read back from buffer.
         while(pos < length) {
            pos = TextUtils.readLine(buffer, text, pos, length);
            String line = buffer.toString();
            if(line == null) {
               break;
            }

            if(line.length() > 0 && line.charAt(0) == '#') {
               continue;
            }

            // 61 is '='; lines with no '=' or with '=' first are ignored.
            int eq = line.indexOf(61);
            if(eq > 0) {
               // addcount and connectfirst must match exactly; the other keys match by containment
               // and are tested in this order, so a key such as tcpaddr1 counts as tcpaddr.
               if("addcount".equals(line.substring(0, eq).toLowerCase())) {
                  addCount = line.substring(eq + 1);
               } else if("connectfirst".equals(line.substring(0, eq).toLowerCase())) {
                  connectFirst = line.substring(eq + 1);
                  // Takes effect at once; the range check after the loop corrects it if no such
                  // server is added.
                  selectedServer = Integer.valueOf(connectFirst);
               } else if(line.substring(0, eq).toLowerCase().indexOf("nameaddr") > -1) {
                  name = line.substring(eq + 1);
               } else if(line.substring(0, eq).toLowerCase().indexOf("selectenable") > -1) {
                  selectEnable = line.substring(eq + 1);
               } else if(line.substring(0, eq).toLowerCase().indexOf("visible") > -1) {
                  visible = line.substring(eq + 1);
               } else if(line.substring(0, eq).toLowerCase().indexOf("httpaddr") > -1) {
                  httpAddr = line.substring(eq + 1);
               } else if(line.substring(0, eq).toLowerCase().indexOf("httpport") > -1) {
                  httpPort = line.substring(eq + 1);
               } else if(line.substring(0, eq).toLowerCase().indexOf("tcpaddr") > -1) {
                  tcpAddr = line.substring(eq + 1);
               } else if(line.substring(0, eq).toLowerCase().indexOf("tcpport") > -1) {
                  // A tcpport line completes one server from the most recent name, addresses, HTTP
                  // port and flags, which carry over to the next server unless repeated. Each
                  // server's tcpport therefore has to come after its other keys.
                  String tcpPort = line.substring(eq + 1);
                  // The flags are true only for the exact text "1".
                  PageItem item = new PageItem(name, tcpAddr, httpAddr, tcpPort, httpPort, selectEnable.equals("1"), visible.equals("1"));
                  serverList.add(item);
               }
            }
         }

         // addcount and connectfirst start as null, so a missing key gives 0.
         ConnectionManager.getInstance().setServerCount(addCount == null ? 0 : Integer.parseInt(addCount));
         // For example, addcount=3 and connectfirst=1 give a count of 3 and a current index of 1;
         // a missing key gives 0.
         ConnectionManager.getInstance().setCurrentServer(connectFirst == null ? 0 : Integer.parseInt(connectFirst));
         // For example, connectfirst=5 with two servers read resets selectedServer to 0.
         if(selectedServer < 0 || selectedServer >= serverList.size()) {
            selectedServer = 0;
         }
      }
   }

   /**
    * Wraps the element in a new document as an element child (Node.ELEMENT). Returns null only if the
    * byte copy fails.
    */
   public static byte[] serializeXml(Element element, String encoding) {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      KXmlSerializer serializer = new KXmlSerializer();

      try {
         serializer.setOutput(output, encoding);
      } catch (IOException e) {
         e.printStackTrace();
      }

      Document document = new Document();
      document.setEncoding(encoding);
      document.addChild(Node.ELEMENT, element);

      try {
         document.write(serializer);
      } catch (IOException e) {
         e.printStackTrace();
      }

      byte[] bytes = null;

      try {
         bytes = output.toByteArray();
      } catch (Exception e) {
      }

      return bytes;
   }

   /**
    * Like getSelectedTcpPort, this needs a loaded serverList and numeric port text.
    */
   public static int getSelectedHttpPort() {
      return Integer.valueOf(((PageItem)serverList.getOrNull(selectedServer)).getHttpPort());
   }

   /**
    * Null gives 0; any other text must be a decimal integer once trimmed, since Integer.parseInt
    * throws otherwise.
    */
   public static int parseIntSafe(String value) {
      return value == null ? 0 : Integer.parseInt(value.trim());
   }

   /**
    * Returns "" for an out-of-range index or when no items were configured.
    */
   public static String getZixunName(int index) {
      return zixunItems != null && index >= 0 && index < zixunItems.length ? zixunItems[index].title : "";
   }

   private static void applyZixunParams(Hashtable params) {
      // customzixun is changed only when present, so a true value from an earlier call stays
      // unless a config sets it false.
      String value = (String)params.get("customzixun");
      if(value != null && value.length() > 0) {
         customZixun = parseBoolean(value);
      }

      if(customZixun) {
         value = (String)params.get("zixun_parent_node_index");
         if(value != null && value.length() > 0) {
            zixunParentIndex = parseIntSafe(value.trim());
         }

         value = (String)params.get("zixun_count");
         if(value != null && value.length() > 0) {
            zixunCount = parseIntSafe(value.trim());
         }

         // The array is replaced only for a positive count; with a count of 0 the previous array
         // is kept.
         if(zixunCount > 0) {
            zixunItems = new ValueHolder[zixunCount];

            for(int i = 0; i < zixunCount; ++i) {
               zixunItems[i] = new ValueHolder();
               // Keys carry the 0-based position: zixun_count=2 reads zixun_index0, zixun_id0,
               // zixun_name0, then the same three keys ending in 1. A missing key leaves that
               // holder's field as constructed.
               value = (String)params.get("zixun_index" + i);
               if(value != null && value.length() > 0) {
                  zixunItems[i].index = parseIntSafe(value.trim());
               }

               value = (String)params.get("zixun_id" + i);
               if(value != null && value.length() > 0) {
                  zixunItems[i].id = parseIntSafe(value.trim());
               }

               value = (String)params.get("zixun_name" + i);
               if(value != null && value.length() > 0) {
                  zixunItems[i].title = value;
               }
            }
         }
      }
   }

   // Toggles every second byte with 0x24 in place; applying it twice restores the data.
   public static final byte[] xorBytes(byte[] data) {
      // Works in place and returns the same array; null passes through as null.
      if(data != null) {
         for(int i = 0; i < data.length; i += 2) {
            data[i] ^= 0x24;
         }
      }

      return data;
   }

   /**
    * Needs serverList loaded so that selectedServer indexes a real entry.
    */
   public static String getSelectedTcpAddress() {
      return ((PageItem)serverList.getOrNull(selectedServer)).getTcpAddress();
   }

   /**
    * Case-insensitive match of "true" only, so "TRUE" gives true while "1" or "yes" give false.
    */
   private static boolean parseBoolean(String value) {
      return value != null && value.toUpperCase().compareTo("TRUE") == 0;
   }

   public static String getSelectedName() {
      return ((PageItem)serverList.getOrNull(selectedServer)).getName();
   }

   // Returns the text between the first pair of double quotes, or the whole value if there is none.
   private static String stripQuotes(String value) {
      // 34 is '"'. For "abc"x the result is abc; for a single quote as in "abc, end is -1 and the
      // value comes back unchanged, quote included.
      int start = value.indexOf(34);
      int end = value.indexOf(34, start + 1);
      String result;
      if(start >= 0 && end >= 0) {
         result = value.substring(start + 1, end);
      } else {
         result = value;
      }

      return result;
   }

   /**
    * Joins the request parameters in a fixed order, each followed by CRLF; a parameter never set
    * gives an empty line.
    */
   public static String buildConfigText() {
      return appParam + "\r\n" + forParam + "\r\n" + typeParam + "\r\n" + qsidParam + "\r\n" + qsParam + "\r\n" + sourceIdParam + "\r\n" + spCodeParam + "\r\n" + channelIdParam + "\r\n" + progIdParam
            + "\r\n" + imeiParam + "\r\n";
   }

   /**
    * The resource cache version, or "" when there is no cache, is placed directly before appParam
    * with no separator.
    */
   public static String buildDebugInfo() {
      return getVersionString() + "\n" + (HexinUiManager.resourceCache == null ? "" : HexinUiManager.resourceCache.getVersion()) + appParam + "\n" + forParam + "\n" + typeParam + "\n" + qsidParam + "\n" + qsParam + "\n" + sourceIdParam + "," + spCodeParam + "\n" + channelIdParam
            + "," + progIdParam + "\nhttpAddress=" + httpAddress + "\ntcpAddress=" + tcpAddress + "\nserverSocketPort=" + serverSocketPort;
   }

   public static void loadLastVisitedStocks() {
      // A fresh Vector on every call, so a missing or unreadable record gives an empty list;
      // addLastVisitedStock and saveLastVisitedStocks depend on this call having run.
      lastVisitedStocks = new Vector();
      Element root = parseXml("stocklist", "UTF-8");
      if(root != null && "StockList".equals(root.getName())) {
         int childCount = root.getChildCount();
         if(childCount > 0) {
            // Only the first LastVisitedStock element whose first child is text is used, and the
            // return ends the scan there.
            for(int i = 0; i < childCount; ++i) {
               if(root.getType(i) == Node.ELEMENT) {
                  Element child = root.getElement(i);
                  if(child != null && "LastVisitedStock".equals(child.getName())
                        && child.getChildCount() > 0 && child.isText(0)) {
                     String text = child.getText(0);
                     if(text != null) {
                        TextUtils.splitByChar(text, '|', lastVisitedStocks);
                     }
                     return;
                  }
               }
            }
         }
      }
   }

   public static void saveLastVisitedStocks() {
      // An empty list saves nothing, so the stored record keeps its old contents.
      if(lastVisitedStocks.size() > 0) {
         // The stored document is read again so that other children of StockList survive; only the
         // first matching element is removed and then replaced.
         Element root = parseXml("stocklist", "UTF-8");
         if(root != null && "StockList".equals(root.getName())) {
            int childCount = root.getChildCount();
            if(childCount > 0) {
               for(int i = 0; i < childCount; ++i) {
                  if(root.getType(i) == Node.ELEMENT) {
                     Element child = root.getElement(i);
                     if(child != null && "LastVisitedStock".equals(child.getName())
                           && child.getChildCount() > 0 && child.isText(0)) {
                        root.removeChild(i);
                        break;
                     }
                  }
               }
            }
         } else {
            // A missing record or a root with another name starts a new document, which drops the
            // old contents.
            root = new Element();
            root.setName("StockList");
         }

         // The new element goes at the end, after any other children that were kept.
         root.addChild(Node.ELEMENT, buildLastVisitedElement());
         byte[] bytes = serializeXml(root, "UTF-8");

         try {
            // Any failure, including a null result from serializeXml, is ignored and nothing is
            // stored.
            RecordBuffer.saveRecords("stocklist", bytes, 0, bytes.length);
         } catch (Exception e) {
         }
      }
   }

   /**
    * Joins codes with '|' and no trailing separator, so ["A","B"] gives "A|B" with Count="2". The text
    * is added as a text child.
    */
   public static Element buildLastVisitedElement() {
      int size = lastVisitedStocks.size();
      String joined = "";
      Element element = new Element();
      element.setName("LastVisitedStock");
      element.setAttribute(null, "Count", "" + size);

      for(int i = 0; i < size; ++i) {
         joined = joined + (String)lastVisitedStocks.elementAt(i);
         if(i != size - 1) {
            joined = joined + "|";
         }
      }

      element.addChild(Node.TEXT, joined);
      return element;
   }

   /**
    * Lists the codes oldest first, each followed by '|': [A,B] gives "Lastvisited=B|A|". An empty
    * list gives null.
    */
   public static String buildLastVisitedParam() {
      String result = null;
      if(lastVisitedStocks.size() > 0) {
         result = "Lastvisited=";

         for(int i = lastVisitedStocks.size() - 1; i >= 0; --i) {
            result = result + (String)lastVisitedStocks.elementAt(i) + "|";
         }
      }

      return result;
   }

   public static void loadConfig() {
      StringBuffer buffer = new StringBuffer();
      Hashtable params = new Hashtable();

      // The bundled config is read first, then the saved one overrides it.
      for(int pass = 0; pass < 2; ++pass) {
         try {
            int length;
            byte[] data;
            int pos;
            if(pass == 0) {
               // The asset is copied into memory one byte at a time before decoding.
               InputStream input = Facade.openAsset("/config.ini");
               ByteArrayOutputStream output = new ByteArrayOutputStream();

               while(true) {
                  int read = input.read();
                  if(read == -1) {
                     break;
                  }

                  output.write(read);
               }

               // Both sources go through xorBytes, which undoes the toggle that saveConfig
               // applies.
               data = xorBytes(output.toByteArray());
               length = data.length;
               // Parsing of the asset starts at offset 2, skipping its first two bytes; the saved
               // record starts at 0.
               pos = 2;
            } else {
               data = xorBytes(RecordBuffer.loadRecords("config"));
               // With no saved record the second pass is skipped and only the asset's values
               // apply.
               if(data == null) {
                  continue;
               }

               length = data.length;
               pos = 0;
            }

            while(pos < length) {
               // TextUtils.readLineBytes decodes the next line into buffer and returns the
               // position after it.
               pos = TextUtils.readLineBytes(buffer, data, pos, length);
               String line = buffer.toString();
               if(line != null && line.length() > 0 && line.charAt(0) == '#') {
                  continue;
               }

               Log.e("config", "str = " + line);
               int eq = line.indexOf(61);
               if(eq > 0) {
                  // Keys are lowercased and values are stored untrimmed; since the saved record is
                  // read second, its value replaces the asset's value for the same key.
                  String key = line.substring(0, eq).toLowerCase();
                  params.put(key, line.substring(eq + 1));
               }
            }
         } catch (Exception e) {
            // An exception ends only the current pass; pairs read before it stay in the table.
            e.printStackTrace();
         }
      }

      // Runs once on the merged table, even when both passes failed.
      applyParams(params);
   }

   /**
    * With versionNumber "7.20.01" this gives "J036.08.53.7.20.01".
    */
   public static String getVersionString() {
      return "J036.08.53." + versionNumber;
   }

   public static void saveConfig() {
      try {
         // loadConfig lowercases these keys on reading, so their case here does not matter;
         // booleans are written as true or false, which parseBoolean reads back.
         char[] chars = new StringBuffer().append("WAP_CONNECT=" + wapConnect + "\r\n").append("NEEDREALDATA=" + needRealData + "\r\n")
               .append("SAVEACCOUNT=" + saveAccount + "\r\n").append("BLOCKSOCKET=" + connType + "\r\n")
               .append("FULLSCREEN=" + fullScreen + "\r\n").append("APP_NAME=" + appName + "\r\n")
               .append("SERVER_INFO=" + serverInfo + "\r\n").append("SelectNetEnable=" + selectNetEnable + "\r\n")
               .append("SELECTSERVER=" + selectedServer + "\r\n").toString().toCharArray();
         // Two bytes per character, so a 10-character text becomes 20 bytes, each character
         // written by RecordBuffer.encodeInt at its offset.
         byte[] bytes = new byte[chars.length * 2];
         int offset = 0;

         for(int i = 0; i < chars.length; ++i) {
            RecordBuffer.encodeInt(chars[i], bytes, offset, 2);
            offset += 2;
         }

         // Toggles the even-index bytes, the same transform loadConfig undoes on reading.
         byte[] encoded = xorBytes(bytes);
         RecordBuffer.saveRecords("config", encoded, 0, encoded.length);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static boolean hasZixunItems() {
      return customZixun && zixunCount > 0 && zixunItems != null && zixunItems.length > 0;
   }

   public static int getZixunItemCount() {
      int itemCount = zixunItems == null ? zixunCount : zixunItems.length;
      // The smaller of the configured count and the array length: a count of 3 with 2 holders
      // gives 2, and with no array the count itself is returned.
      return Math.min(zixunCount, itemCount);
   }

   public static void loadAdjustStyle() {
      byte[] data;
      String text;
      try {
         // A missing record or a load error returns at once, leaving every layout field unchanged.
         data = RecordBuffer.loadRecords("adjuststyle");
         if(data == null) {
            return;
         }

         text = "";
      } catch (Exception e) {
         return;
      }

      try {
         // A decoding failure leaves the text empty.
         text = new String(data, "UTF-8").toLowerCase();
      } catch (Exception e) {
         e.printStackTrace();
      }

      int length = data.length;
      StringBuffer buffer = new StringBuffer();
      int pos = 0;

      while(pos < length) {
         pos = TextUtils.readLine(buffer, text, pos, length);
         String line = buffer.toString();
         // A line reading "0" ends parsing, and later lines are ignored.
         if(line == null || line.equals("0")) {
            break;
         }

         if(line.length() > 0 && line.charAt(0) == '#') {
            continue;
         }

         int eq = line.indexOf(61);
         if(eq > 0) {
            // The first two keys must match exactly; the rest match by containment.
            if("edit_length_padding".equals(line.substring(0, eq).toLowerCase())) {
               editLengthPadding = parseIntSafe(line.substring(eq + 1).trim());
            } else if("table_cjtj_offsety".equals(line.substring(0, eq).toLowerCase())) {
               tableOffsetY = parseIntSafe(line.substring(eq + 1).trim());
            } else if(line.substring(0, eq).toLowerCase().indexOf("account_wtdl") > -1) {
               accountWtdl = parseIntSafe(line.substring(eq + 1).trim());
            } else if(line.substring(0, eq).toLowerCase().indexOf("button_height") > -1) {
               buttonHeight = parseIntSafe(line.substring(eq + 1).trim());
            } else if(line.substring(0, eq).toLowerCase().indexOf("titlewidth") > -1) {
               titleWidth = parseIntSafe(line.substring(eq + 1).trim());
            } else if(line.substring(0, eq).toLowerCase().indexOf("characters_length") > -1) {
               // Only a value of 0 has an effect, setting charactersLength to 0; any other value
               // keeps the result of adjustFontSize or the static default.
               if(parseIntSafe(line.substring(eq + 1).trim()) == 0) {
                  charactersLength = 0;
               }
            }
         }
      }
   }

   public static void loadAddress() {
      byte[] data = null;

      try {
         data = RecordBuffer.loadRecords("address");
      } catch (Exception e) {
      }

      if(serverList == null) {
         serverList = new ObjectList();
      }

      // Cleared on every call, so servers are never merged with an earlier load.
      serverList.clear();
      if(data != null) {
         // The address record is toggled by xorBytes, like the config record, before parsing.
         loadServerList(xorBytes(data));
      } else {
         // Without a record a single default server is built from the default* fields: selectable,
         // not visible, reported as a count of 1 at index 0.
         ConnectionManager.getInstance().setServerCount(1);
         ConnectionManager.getInstance().setCurrentServer(0);
         PageItem item = new PageItem("\u661f\u8fb0level-2\u670d\u52a1\u5668", defaultTcpAddr, defaultHttpAddr, defaultTcpPort, defaultHttpPort, true, false);
         serverList.add(item);
      }
   }

   /**
    * Builds the list on first access; later calls return the same list.
    */
   public static ObjectList getNetworkList() {
      if(networkList == null) {
         loadNetworkList();
      }

      return networkList;
   }

   public static void loadNetworkList() {
      // Runs only once; later calls do nothing even if the record has changed.
      if(networkList == null) {
         networkList = new ObjectList();
         String text = "";
         try {
            byte[] data = RecordBuffer.loadRecords("network");
            if(data != null) {
               text = new String(data, "UTF-8").toLowerCase();
            }

            int length = data.length;
            StringBuffer buffer = new StringBuffer();
            String netName = "";
            String netId = "";
            int count = 0;
            int pos = 0;

            while(pos < length) {
               pos = TextUtils.readLine(buffer, text, pos, length);
               String line = buffer.toString();
               if(line == null) {
                  break;
               }

               if(line.length() > 0 && line.charAt(0) == '#') {
                  continue;
               }

               int eq = line.indexOf(61);
               if(eq > 0) {
                  // The checks are not chained with else, so one key can match more than one of
                  // them; any visible value other than "0" makes networks visible.
                  if(line.substring(0, eq).toLowerCase().indexOf("visible") > -1) {
                     networkVisible = !line.substring(eq + 1).trim().equals("0");
                  }

                  if(line.substring(0, eq).toLowerCase().indexOf("netname") > -1) {
                     netName = line.substring(eq + 1).trim();
                  }

                  if(line.substring(0, eq).toLowerCase().indexOf("netid") > -1) {
                     netId = line.substring(eq + 1).trim();
                  }

                  // An enable line completes one network from the most recent netname and netid,
                  // so those keys have to come before it for each network.
                  if(line.substring(0, eq).toLowerCase().indexOf("enable") > -1) {
                     boolean enabled = line.substring(eq + 1).trim().equals("1");
                     String operator = OperatorInfo.getOperatorName();
                     // Networks are only offered when they match the current operator.
                     if(netId.equals("1")) {
                        if(!operator.equals("1") && !operator.equals("3")) {
                           enabled = false;
                        }
                     } else if(netId.equals("2") && !operator.equals("2")) {
                        enabled = false;
                     }

                     // Only enabled networks are added, and count tracks exactly those.
                     if(enabled) {
                        MessageInfo info = new MessageInfo();
                        info.setText(netId);
                        info.setEnabled(enabled);
                        info.setTitle(netName);
                        networkList.add(info);
                        count++;
                     }
                  }
               }
            }

            // Updated only when the loop finishes; after an exception networkCount keeps its
            // earlier value while the list holds the entries added so far.
            networkCount = count;
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * No proxy host selects type 4, whatever the port. Other proxy hosts leave connType unchanged.
    */
   public static void detectConnectionType() {
      String defaultHost = Proxy.getDefaultHost();
      Log.e("getDefalutConnection", " android.net.Proxy.getDefaultHost() [" + defaultHost + "] ");
      Log.e("getDefalutConnection", " getDefaultPort() [" + Proxy.getDefaultPort() + "] ");
      // No default proxy host means a direct connection, type 4.
      if(defaultHost == null) {
         Log.e("getDefalutConnection", "HXConnector.CONN_TYPE_NET");
         connType = 4;
      } else if(defaultHost.equals("10.0.0.172")) {
         Log.e("getDefalutConnection", "HXConnector.CONN_TYPE_WAP_CT");
         connType = 1;
      } else if(defaultHost.equals("10.0.0.200")) {
         Log.e("getDefalutConnection", " HXConnector.CONN_TYPE_WAP_CT");
         connType = 2;
      }
   }

   /**
    * Reads the device ID through the application instance's telephony service.
    */
   private static String getDeviceId() {
      try {
         return ((TelephonyManager)Hexin.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      } catch (Exception e) {
         // Without the READ_PHONE_STATE grant the call throws; the IMEI is then sent empty.
         return "";
      }
   }

   static {
      defaultFontSize = fontSizeSmall;
      debugEnabled = false;
      appTitle = "\u661f\u8fb0";
      appName = " \u624b\u673a\u7092\u80a1";
      serverInfo = "WWW.QUOTES.EXAMPLE";
      platformParam = "type=android";
      netParam = "net=1";
      logoEnabled = true;
      logoPath = "/hexinlogo.png";
      searchUrl = "http://search.example/wap/";
      searchEnabled = true;
      marqueeText = "";
      qsParam = "";
      qsidParam = "";
      forParam = "";
      sourceIdParam = "";
      spCodeParam = "";
      channelIdParam = "";
      appParam = "app=W800g";
      typeParam = "";
      progIdParam = "";
      imeiParam = "";
      wapProxyIp = "10.0.0.172";
      channelCode = "00";
      versionNumber = "7.20.01";
      needRealData = true;
      saveAccount = true;
      fullScreen = false;
      fullPaint = true;
      initSizeFlag = false;
      sysCmdEnabled = false;
      hasCmd = false;
      networkCount = 4;
      connType = -1;
      defaultConnType = 4;
      fileBlockSize = 40960;
      maxFileSize = 40960;
      selectedServer = 0;
      homeUrl = "http://home.example";
      checkUpdate = true;
      saveNewStock = false;
      serverShow = true;
      // Remains null until loadLastVisitedStocks runs.
      lastVisitedStocks = null;
      editLengthPadding = 0;
      tableOffsetY = 0;
      accountWtdl = 0;
      buttonHeight = 0;
      fontSizeMedium = 15;
      fontSizeSmall = 12;
      fontSizeLarge = 18;
      titleWidth = 100;
      charactersLength = 10000;
      // Starts empty; the getSelected* accessors need loadAddress to have filled it.
      serverList = new ObjectList();
      networkList = null;
      networkVisible = true;
      wapConnect = true;
      selectNetEnable = true;
      defaultTcpAddr = "203.0.113.8";
      defaultTcpPort = "9528";
      defaultHttpPort = "8080";
      defaultHttpAddr = "203.0.113.8";
      smsSendAction = "SMS_SEND_ACTIOIN";
      smsDeliveredAction = "SMS_DELIVERED_ACTION";
      settings = ThemeColors.getInstance();
      separatorChars = new char[]{'\uffe6', '\uffe2', '\uffea'};
      menuItems = new ResourceEntry[]{new ResourceEntry(134283238, "\u9009\u62e9\u7f51\u7edc", "", null), new ResourceEntry(134283234, "\u9009\u62e9\u670d\u52a1\u5668", "", null), new ResourceEntry(134283242, "\u6062\u590d\u7f3a\u7701", "", null)};
      customZixun = false;
      zixunParentIndex = 0;
      zixunCount = 0;
      zixunItems = null;
   }
}
