package com.talmenix.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Test helpers: the example's run-time files and a user at the option dialogs. */
final class Example {
  static final String RESOURCE = "com/talmenix/utils/example/Example";

  /** Loads the example's bundles into a fresh user folder. */
  static void load() {
    File user = new File("ExampleUser");
    File[] files = user.listFiles();
    if (files != null) {
      for (File file : files) {
        file.delete();
      }
    }
    ResourceUtil.getProgResources(RESOURCE);
  }

  /** Presses the named button of the next option dialog, from another thread. */
  static void press(String button) {
    Thread user = new Thread(() -> {
      for (int i = 0; i < 100; i++) {
        try {
          Thread.sleep(100);
          boolean[] pressed = {false};
          SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              if (w instanceof JDialog && w.isShowing()) {
                pressed[0] = click(w, button);
              }
            }
          });
          if (pressed[0]) {
            return;
          }
        }
        catch (Exception e) {
          return;
        }
      }
    });
    user.setDaemon(true);
    user.start();
  }

  private static boolean click(Component c, String text) {
    if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
      ((AbstractButton) c).doClick();
      return true;
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        if (click(child, text)) {
          return true;
        }
      }
    }
    return false;
  }

  private Example() {
  }
}
