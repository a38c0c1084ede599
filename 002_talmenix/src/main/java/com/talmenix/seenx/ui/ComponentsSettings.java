/*
 * Applies the application's fonts and background colors to the Swing components under a container,
 * walking the tree depth first. setComponentsPreference styles each child and recurses into any
 * child that is itself a container, while setComponentPreference chooses the values by component
 * type.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// Make App look Elegant.
public class ComponentsSettings {
  public static ComponentsSettings PREFFERED_COMPONENTS_SETTINGS = new ComponentsSettings();

  // Provide no ctor.
  private ComponentsSettings() {}

  public static void setComponentsPreference(Container container)  {
    int i = 0;
    Component[] comp = container.getComponents();
    for (i = 0; i < comp.length; i++) {
      if (comp[i] instanceof Component) {
        setComponentPreference(comp[i]);
      }

      if (comp[i] instanceof Container) {
        setComponentsPreference((Container)comp[i]);
      }
    }

    // No new container or component, just process this and terminate processing.
    if ((i == 0) && (container instanceof Component)) {
      setComponentPreference(container);
    }
  }

  // Format each known component.
  private static void setComponentPreference(Component comp) {
    if ((comp instanceof JPanel)) {
      comp.setBackground(Constants.Desktop);
    }

    if ((comp instanceof JButton) || (comp instanceof JSlider) ||
        (comp instanceof JCheckBox) || (comp instanceof JScrollPane)) {
      comp.setFont(Constants.defaultFont);
      comp.setBackground(Constants.Desktop);
    }
    if (comp instanceof JLabel) {
      comp.setFont(Constants.lblFont);
    }

    // Checked after the shared block above, so a button ends with btnFont rather than defaultFont.
    if (comp instanceof JButton) {
      comp.setFont(Constants.btnFont);
    }

    if ((comp instanceof JMenuBar) || (comp instanceof JMenu) || (comp instanceof JMenuItem)) {
      comp.setFont(Constants.lblFont);
    }

    if ((comp instanceof JTextField) || (comp instanceof JTextArea)) {
      comp.setFont(Constants.messageFont);
      comp.setBackground(Constants.AnounceOn);

      // Do more. . .
      if (comp instanceof JTextField) {
        JTextField field = (JTextField)comp;
        // Only read-only text fields turn light gray; a read-only JTextArea such as Chat's history
        // keeps AnounceOn.
        if (!field.isEditable()) {
          comp.setBackground(Color.lightGray);
        }
      }
    }
  }
}
