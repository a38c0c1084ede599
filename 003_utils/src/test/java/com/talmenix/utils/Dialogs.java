package com.talmenix.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Plays the user at the program's message dialogs (JOptionPane): records each one shown as
 * "title: message" and presses the button named by answer, or the first one.
 */
public final class Dialogs {
  public static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
  public static volatile String answer = null;
  /** Plays the user at the next other dialog shown (one of the program's own), then is cleared. */
  public static volatile Consumer<JDialog> user = null;

  static {
    Thread watcher = new Thread(Dialogs::watch, "Dialogs");
    watcher.setDaemon(true);
    watcher.start();
  }

  /** Starts watching, if not yet, and forgets the dialogs seen so far. */
  public static void reset(String theAnswer) {
    answer = theAnswer;
    shown.clear();
  }

  /** Waits for a message dialog shown by an event still on its way, then for what it started. */
  public static String await() throws InterruptedException {
    for (int i = 0; i < 50 && shown.isEmpty(); i++) {
      Thread.sleep(100);
    }
    settle();
    return last();
  }

  /** Lets the events already queued, and those they queue in turn, run. */
  public static void settle() {
    try {
      for (int i = 0; i < 3; i++) {
        SwingUtilities.invokeAndWait(() -> { });
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static String last() {
    return shown.isEmpty() ? "" : shown.get(shown.size() - 1);
  }

  private static void watch() {
    while (true) {
      try {
        Thread.sleep(100);
        SwingUtilities.invokeAndWait(Dialogs::pressAnswer);
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  private static void pressAnswer() {
    JDialog other = null;
    for (Window window : Window.getWindows()) {
      if (!(window instanceof JDialog) || !window.isShowing()) {
        continue;
      }
      synchronized (window.getTreeLock()) {
        // A dialog shows before its show, under this lock, posts COMPONENT_SHOWN, on which a
        // JOptionPane clears its value: a press before that event has run is lost. Next round.
        if (Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent(ComponentEvent.COMPONENT_SHOWN) != null) {
          return;
        }
      }
      JOptionPane pane = find(window, JOptionPane.class, null);
      if (pane == null) {
        other = (JDialog) window;
        continue;
      }
      shown.add(((JDialog) window).getTitle() + ": " + pane.getMessage());
      List<AbstractButton> buttons = new ArrayList<AbstractButton>();
      collect(pane, buttons);
      for (AbstractButton button : buttons) {
        if (button.getText().equals(answer)) {
          button.doClick();
          return;
        }
      }
      buttons.get(0).doClick();
      return;
    }
    Consumer<JDialog> theUser = user;
    if (other != null && theUser != null) {
      user = null;
      theUser.accept(other);
    }
  }

  /** The first component of that type, and with that text where it has one, in the window. */
  public static <T extends Component> T find(Component component, Class<T> type, String text) {
    if (type.isInstance(component) && (text == null || text.equals(textOf(component)))) {
      return type.cast(component);
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        T found = find(child, type, text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  private static String textOf(Component component) {
    if (component instanceof AbstractButton) {
      return ((AbstractButton) component).getText();
    }
    if (component instanceof JLabel) {
      return ((JLabel) component).getText();
    }
    return component instanceof JTextComponent ? ((JTextComponent) component).getText() : null;
  }

  private static void collect(Component component, List<AbstractButton> buttons) {
    if (component instanceof AbstractButton && component.isShowing()) {
      buttons.add((AbstractButton) component);
    }
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) {
        collect(child, buttons);
      }
    }
  }

  private Dialogs() {
  }
}
