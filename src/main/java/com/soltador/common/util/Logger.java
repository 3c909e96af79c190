package com.soltador.common.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This is an utility class used to print logs on logcat and write log to SD card
 * file
 */
public class Logger {
  /**
   * The log file name below reads this value when the class loads, so init never changes the file
   * name.
   */
  private static String appName = "SOLTADOR";

  /**
   * Both outputs are off until init is called.
   */
  private static boolean logEnabled = false;
  private static boolean logFileEnabled = false;

  /**
   * One file per process start, named with the load time in milliseconds.
   */
  private final static String fileName = appName + "_" + System.currentTimeMillis() + ".log";

  public static void init(String appName, boolean logEnabled, boolean fileEnabled) {
    Logger.appName = appName;
    Logger.logEnabled = logEnabled;
    Logger.logFileEnabled = fileEnabled;
  }

  /**
   * Each element becomes a separate log entry; null or empty input logs nothing.
   */
  public static void printA(Object... msgs) {
    if (msgs != null && msgs.length > 0) {
      for (int i = 0; i < msgs.length; i++) {
        print("" + msgs[i]);
      }
    }
  }

  /**
   * Print the String passed to the Logcat
   * 
   * @param msg - the message to be printed
   */
  public static void print(Object msg) {
    // String concatenation turns a null message into "null" instead of throwing.
    print("" + msg);

  }

  public static void print(String msg) {
    if (logEnabled)
      Log.i(appName, "" + msg);
    appendLog("" + msg);
  }

  /**
   * Print the integer passed to the Logcat
   * 
   * @param msg - the message to be printed
   */
  public static void print(int msg) {
    if (logEnabled)
      Log.i(appName, "" + msg);
    appendLog("" + msg);
  }

  /**
   * Print the float passed to the Logcat
   * 
   * @param msg - the message to be printed
   */
  public static void print(float msg) {
    if (logEnabled)
      Log.i(appName, "" + msg);
    appendLog("" + msg);
  }

  /**
   * Print the double passed to the Logcat
   * 
   * @param msg - the message to be printed
   */
  public static void print(double msg) {
    if (logEnabled)
      Log.i(appName, "" + msg);
    appendLog("" + msg);
  }

  /**
   * Print the String passed to the Logcat
   * 
   * @param tag - the tag to display before log
   * @param msg - the message to be printed
   */
  public static void print(String tag, String msg) {
    if (logEnabled)
      Log.i(tag, "" + msg);
    // The file entry keeps the given tag, but Logcat uses it only when logging is enabled.
    appendLog(tag, "Info", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.DEBUG Level
   * 
   * @param msg - the message to be printed
   */
  public static void printD(String msg) {
    if (logEnabled)
      Log.d(appName, "" + msg);
    // The level name fills the level column of the file line while appName fills the name column.
    appendLog("Debug", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.DEBUG Level
   * 
   * @param tag - the tag to display
   * @param msg - the message to be printed
   */
  public static void printD(String tag, String msg) {
    if (logEnabled)
      Log.d(tag, "" + msg);
    appendLog(tag, "Debug", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.ERROR Level
   * 
   * @param msg - the message to be printed
   */
  public static void printE(String msg) {
    if (logEnabled)
      Log.e(appName, "" + msg);
    appendLog("Error", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.ERROR Level
   * 
   * @param tag - the tag to display
   * @param msg - the message to be printed
   */
  public static void printE(String tag, String msg) {
    if (logEnabled)
      Log.e(tag, "" + msg);
    appendLog(tag, "Error", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.WARN Level
   * 
   * @param msg - the message to be printed
   */
  public static void printW(String msg) {
    if (logEnabled)
      Log.w(appName, "" + msg);
    appendLog("Warning", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.WARN Level
   * 
   * @param tag - the tag to display
   * @param msg - the message to be printed
   */
  public static void printW(String tag, String msg) {
    if (logEnabled)
      Log.w(tag, "" + msg);
    appendLog(tag, "Warning", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.VERBOSE Level
   * 
   * @param msg - the message to be printed
   */
  public static void printV(String msg) {
    if (logEnabled)
      Log.v(appName, "" + msg);
    appendLog("Verbose", msg);
  }

  /**
   * Print the String passed to the Logcat with Log.VERBOSE Level
   * 
   * @param tag - the tag to display
   * @param msg - the message to be printed
   */
  public static void printV(String tag, String msg) {
    if (logEnabled)
      Log.v(tag, "" + msg);
    appendLog(tag, "Verbose", msg);
  }

  /**
   * Print the Exception message to the Logcat
   * 
   * @param e - the exception
   */
  public static void print(Exception e) {
    if (logEnabled && e != null)
      e.printStackTrace();
    // The file gets only the exception's toString, not its stack trace.
    appendLog("Exception", "" + e);
  }

  private static void appendLog(String msg) {
    appendLog(appName, "Info", msg);
  }

  private static void appendLog(String level, String msg) {
    appendLog(appName, level, msg);
  }

  private static void appendLog(String name, String level, String msg) {
    // File output is separate from Logcat; either can be on without the other.
    if (!logFileEnabled)
      return;
    try {
      // The file sits in the root of external storage.
      File logFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
          + File.separator + fileName);
      if (!logFile.exists()) {
        try {
          logFile.createNewFile();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // BufferedWriter for performance, true to set append to file
      // flag. Opened and closed on every call, also when the write fails, so each entry is
      // flushed at once at the cost of a file open per line.
      try (BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true))) {
        // Line format: millis <-> level <-> name <-> msg.
        buf.append(System.currentTimeMillis() + " <-> " + level + " <-> " + name + " <-> " + msg);
        buf.newLine();
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
    }
  }
}
