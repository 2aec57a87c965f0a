/*
 * Keeps string name/value pairs in a Properties table and, depending on the type chosen at
 * construction, reads and writes them to a settings file in the install directory. Callers fill
 * the table with set and read it with get, and must call load and persist themselves, since
 * nothing is read or written automatically. For the temporary type, load and persist do nothing,
 * because neither switch has a case for it.
 */
package netapp.sumo.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import netapp.sumo.Sumo;

/*--------------------------------------------------------------------
 * Settings
 *     named string settings, optionally persisted to a file
 *------------------------------------------------------------------*/
public class Settings { 
 
  static final String SETTINGS_FILE_SUFFIX = "settings";
  /**
   * Resolves to the short product name followed by ".settings", which getFile places in the
   * install directory.
   */
  static final String PROPERTIES_FILE = Sumo.getShortProductName() +
      "." + SETTINGS_FILE_SUFFIX;
 
  // options for persistence
  public static final int TYPE_TEMPORARY       = 1;
  public static final int TYPE_LOCAL_PERSISTENT = 2;
  public static final int TYPE_REMOTE_PERSISTENT = 3;

  public static final String HEADER = Sumo.getProductName() +
      " Persistent Registry";

  Properties _settings;
  int _type;

  public Settings(int type) { 
    _settings = new Properties();
    // Any value other than the three type constants is rejected here, so load and persist only
    // ever see a known type.
    switch (type) {
      case TYPE_TEMPORARY:
      case TYPE_LOCAL_PERSISTENT:
      case TYPE_REMOTE_PERSISTENT:
        _type = type;
        break;
      default:
        throw new IllegalArgumentException("unknown type: " + type);
    }
  }

  public String get(String name) {
    return _settings.getProperty(name);
  }

  /**
   * The default applies only when the name has no entry at all.
   */
  public String get(String name, String dflt) { 
    String value = _settings.getProperty(name);
    if (value == null) {
      return dflt;
    }
    return value;
  }

  public void set(String name, String value) {
    if (value == null) { 
      // a null value deletes the setting
      delete(name);
      return;
    } 
    _settings.setProperty(name, value);
  }

  public void delete(String name) { 
    _settings.remove(name);
  }

  /**
   * A fresh sorted copy of the keys, so toString lists settings alphabetically and callers can
   * change the set without touching the table.
   */
  public TreeSet getNames() {
    return new TreeSet(_settings.keySet());
  }

  private String getFile() { 
    return Sumo.getInstallDir() +
        Sumo.getSeparator() + PROPERTIES_FILE;
  }
  
  protected void persistLocally() throws IOException {
    Sumo.logInfo("saving settings to " + getFile());
    // Opening the stream replaces any existing file, so the saved file holds exactly the current
    // table.
    FileOutputStream output = new FileOutputStream(getFile());
    // The stream is closed also when store throws.
    try {
      _settings.store(output, HEADER);
    } finally {
      output.close();
    }
  }

  protected void persistRemotely() throws IOException {
    Sumo.logError("netapp.sumo.uil." +
        "Settings.persistRemotely() not implemented");
  }

  public void persist() throws IOException {
    switch (_type) {
      case TYPE_LOCAL_PERSISTENT:
        persistLocally();
        break;
      case TYPE_REMOTE_PERSISTENT:
        persistRemotely();
        break;
    }
  }

  public void loadLocally() throws IOException {
    Sumo.logInfo("loading settings from " + getFile());
    FileInputStream input = new FileInputStream(getFile());
    // Loaded entries are merged into the current table: a name present in the file overwrites the
    // in-memory value, while names that exist only in memory stay.
    _settings.load(input);
    input.close();
  }

  public void loadRemotely() throws IOException {
    Sumo.logError("netapp.sumo.util.Settings." +
        "loadRemotely(r not implemented");
  }

  public void load() throws IOException {
    switch (_type) {
      case TYPE_LOCAL_PERSISTENT:
        loadLocally();
        break;
      case TYPE_REMOTE_PERSISTENT:
        loadRemotely();
        break;
    }
  }

  public String toString() {
    StringBuffer s = new StringBuffer();
    Iterator it = getNames().iterator();
    while (it.hasNext()) {
      String name = (String)it.next();
      s.append(name);
      s.append("=");
      s.append(get(name));
      s.append("\n");
    }
    return s.toString();
  }

  public static void main(String[] args) { 
    // Load must succeed before anything is set; if the file is absent, the exception is printed
    // and nothing is persisted.
    Settings set = new Settings(Settings.TYPE_LOCAL_PERSISTENT);
    try {
      set.load();
      set.set("e", "mc^2");
      set.set("f", "ma");
      System.out.print(set.toString());
      set.persist();
    } catch (Exception e) {
      System.out.println(e);
    }
  }
}
