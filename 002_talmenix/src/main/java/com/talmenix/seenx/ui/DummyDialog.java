/*
 * Shows a modal placeholder dialog over a parent frame: the dialog takes the size of the given
 * icon, shows that icon as its background, and places a red Under Construction button at the top
 * left. Pressing the button or closing the window disposes the dialog.
 */
package com.talmenix.seenx.ui;

import com.talmenix.utils.UiUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class DummyDialog extends JDialog {
  JPanel contentPane;
  ImageIcon mskImg = new ImageIcon();
  JLabel backgroundLbl = new JLabel();
  JButton underConstruction = new JButton("Under Construction.");
  String lblString;
  ImageIcon iconName;
  Dimension diment;
  Border border1;
  Frame parentFrame;

  public DummyDialog(Frame frame, String lblString, ImageIcon iconName) {
    super(frame, lblString, true);
    parentFrame = frame;
    this.lblString = lblString;
    this.iconName = iconName;

    // Set before jbInit because getPreferredSize returns it and jbInit sizes the dialog from it; a
    // null icon fails here, outside the try.
    diment = new Dimension(iconName.getIconWidth(), iconName.getIconHeight());

    try  {
      // Exceptions from jbInit are only printed, leaving whatever was built so far.
      jbInit();
    }
    catch(Exception e)  {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception  {
    contentPane = (JPanel)this.getContentPane();
    border1 = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,Color.red,Color.red,
                                              new Color(178, 0, 0),new Color(124, 0, 0)),BorderFactory.createEmptyBorder(2,2,2,2));
    contentPane.setLayout(null);
    this.setResizable(false);
    this.setSize(this.getPreferredSize());

    underConstruction.setBounds(new Rectangle(0, 0, 172, 30));
    underConstruction.setBackground(Color.red);
    underConstruction.setForeground(Color.blue);
    underConstruction.setFont(new Font("Arial", Font.BOLD, 16));
    underConstruction.setBorder(border1);
    underConstruction.setOpaque(true);
    underConstruction.setToolTipText("Press to Exit");

    // Uses the size set a few lines above, so setSize must run first; the label then covers the
    // whole dialog, e.g. a 200x100 icon gives a 200x100 label.
    backgroundLbl.setBounds(new Rectangle(0, 0, this.getWidth(), this.getHeight()));
    backgroundLbl.setText("");
    backgroundLbl.setBorder(BorderFactory.createEmptyBorder());
    backgroundLbl.setOpaque(true);
    backgroundLbl.setIcon(this.iconName);

    // The button is added before the label so that, with the null layout, it paints over the
    // background.
    contentPane.add(underConstruction, null);
    contentPane.add(backgroundLbl, null);

    underConstruction.addActionListener(new ActionListener() {public void actionPerformed(ActionEvent ae) { cancelAction();}});

    this.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) { cancelAction();}});
  }

  public Dimension getPreferredSize()  {
    return diment;
  }

  public void showDialog()  {
    UiUtils.centerDialog(this, parentFrame);
  }

  public void cancelAction()  {
    this.dispose();
  }
}
