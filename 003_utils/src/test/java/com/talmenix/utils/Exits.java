package com.talmenix.utils;

import java.security.Permission;

/** Test helper: the code a program exits with through ProgInfo.exit, the JVM kept running. */
public final class Exits {

  /** Runs the action and returns the code it exits with, waiting a while for an exit on another thread; -1 for none. */
  public static int exitCode(Runnable action) {
    int[] code = {-1};
    SecurityManager before = System.getSecurityManager();
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission perm) {
      }

      public void checkExit(int status) {
        code[0] = status;
        throw new SecurityException("exit " + status);
      }
    });
    try {
      action.run();
      for (int i = 0; i < 50 && code[0] == -1; i++) { // an exit on the event thread comes later
        Thread.sleep(100);
      }
    }
    catch (RuntimeException exited) {
      if (code[0] == -1) {
        throw exited;
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    finally {
      System.setSecurityManager(before);
    }
    return code[0];
  }

  private Exits() {
  }
}
