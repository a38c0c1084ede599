/*
 * Modal About dialog that is built once in the constructor: jbInit lays the logo to the west, a
 * one-column grid of text labels from Constants in the centre and an OK button to the south.
 * showDialog hands the dialog and the frame given at construction to UiUtils.centerDialog. Both
 * the OK button and the window's close end in okAction, which disposes the dialog.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Help > About box: the large logo beside the product, version, build, copyright and
 * comments, with an OK button.
 */
public class AboutBox extends JDialog implements ActionListener
{
  private JPanel contentPane;
  /**
   * Zero rows with one column lets the grid grow a row for each label, so each text is its own
   * line.
   */
  private JPanel textPnl = new JPanel(new GridLayout(0, 1));
  private JLabel logoLbl = new JLabel(Constants.largeLogo);
  private JButton okBtn = new JButton("OK");
  private Frame parentFrame;

  public AboutBox(Frame fr) {
    super(fr, "About", true);
    parentFrame = fr;
    // A failure in jbInit is only printed, so the dialog is still constructed, possibly with only
    // part of its layout.
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  /**Component initialization*/
  private void jbInit() throws Exception  {
    contentPane = (JPanel) this.getContentPane();
    contentPane.setLayout(new BorderLayout(10, 10));
    contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    this.setResizable(false);

    textPnl.add(new JLabel(Constants.product));
    textPnl.add(new JLabel("Version " + Constants.version));
    textPnl.add(new JLabel(Constants.buildNumber));
    textPnl.add(new JLabel(Constants.copyright));
    textPnl.add(new JLabel(Constants.comments));

    okBtn.setToolTipText("Dismiss");
    okBtn.setMnemonic('O');
    okBtn.addActionListener(this);
    JPanel btnPnl = new JPanel();
    btnPnl.add(okBtn);

    contentPane.add(logoLbl, BorderLayout.WEST);
    contentPane.add(textPnl, BorderLayout.CENTER);
    contentPane.add(btnPnl, BorderLayout.SOUTH);

    // Closing the window from its frame does the same as pressing OK.
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        okAction();
      }
    });
    ComponentsSettings.setComponentsPreference(this);
  }

  /**
   * Show the dialog
   */
  public void showDialog()
  {
    UiUtils.centerDialog(this, parentFrame);
  }

  public void okAction()
  {
    this.dispose();
  }

  public void actionPerformed(ActionEvent e)
  {
    // The source is compared by identity, so only events from okBtn dispose the dialog.
    if (e.getSource() == okBtn) okAction();
  }
}
