/*
 * Static helpers that print to standard error only while the private enabled flag is true. raise
 * sends an exception's message to a new thread.
 */
package com.selnorio.jswing.common;

public class Debug {
  private static boolean enabled = false;
  public static void debug(String msg) {
    if(enabled) {
      System.err.println(msg);
    }
  }

  public static void debug(Throwable t) {
    if(enabled) {
      String msg = Utils.getStackTrace(t);
      System.err.println(msg);
    }
  }

  public static void debug(Object obj, String msg) {
    if(enabled) {
      System.err.println(obj.getClass().getName() + ": " + msg);
    }
  }
  
  public static void raise(final Exception ex) {
    // The RuntimeException ends only the new thread and keeps the message but not the cause, so
    // the caller's thread goes on.
    Thread t = new Thread() {
      public void run() {
        throw new RuntimeException(ex.getMessage());
      }
    };
    t.start();
  }
}
