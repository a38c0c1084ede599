/*
 * Hosts the local camera preview: a 320x240 VideoCanvas in a fixed 330x270 frame owned by
 * MainFrame. Visibility is driven by enabling: the window starts disabled and hidden, setVisible
 * acts only while it is enabled and goes through expose, and dispose only disables, so the frame
 * is reused rather than released. Closing or iconifying the window saves its geometry and flips
 * the parent's hideChk.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class LocalView extends JFrame implements ActionListener {

  // Object References.
  // UI Components.
  private JPanel contentPane;

  private Dimension diment;

  // Objects For Manipulation. . .
  private VideoCanvas selfCanvas;

  // Parents/Creator
  MainFrame parent;

  // Internal mask variable. . .
  int myState = Frame.NORMAL;

  // Ensure the first exposed frame is positioned correctly.
  private boolean firstExposure = true;

  // Special For Window Event and modal operation.
  LocalView fr;

  // Main Constructor(s). . .
  public LocalView(MainFrame mf) {
    parent = mf;
    // Kept so the anonymous window listener below, where this means the adapter, can pass the
    // frame to UiUtils.saveGeometry.
    fr = this;

    // Set General Dimension and size.
    diment = new Dimension(320 + 10, 240 + 30);
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(new BorderLayout(1, 1));

    // Initialise Window Components's properties and placeMents.
    this.setTitle(Constants.softUser);
    this.setIconImage(Constants.seeNxLogoIcon.getImage());
    contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                    Color.white, Color.white, new Color(156, 156, 158),
                    new Color(109, 109, 110)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

    this.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) { winEvent(e);}
                                                // Recording ICONIFIED lets expose restore the normal
                                                // state the next time the view is shown.
                                                public void windowIconified(WindowEvent e) { winEvent(e); myState = Frame.ICONIFIED; hide();} 
                                                private void winEvent(WindowEvent e) {
                                                   UiUtils.saveGeometry(fr);
                                                   ProgInfo.logEntry("LocalView:winEvent:Processed WindowEvent=" + e.toString());
                                                   // Synchronize the statusbox.
                                                   parent.hideChk.setSelected(!parent.hideChk.isSelected());
                                                }});

    selfCanvas = new VideoCanvas(false);
    selfCanvas.setBounds(new Rectangle(0, 0, 320, 240));
    contentPane.add(selfCanvas, null);

    contentPane.setPreferredSize(this.getPreferredSize());
    this.setResizable(false);
    this.setSize(this.getPreferredSize());
    ComponentsSettings.setComponentsPreference(this);
    this.addNotify();
    // The view starts disabled, which also hides it; a caller must call setEnabled(true) before
    // setVisible(true) has any effect.
    this.setEnabled(false);
  }

  public Dimension getPreferredSize() {
    return diment;
  }

  public void dispose() {
    // Only disables and hides, so the frame and its canvas remain for a later setEnabled(true).
    this.setEnabled(false);
  }

  public void actionPerformed(ActionEvent ae) {}

  public void setEnabled(boolean newState) {
    super.setEnabled(newState);
    selfCanvas.setEnabled(newState);
    if (!newState) {
      this.hide();
    }
  }

  public void setVisible(boolean newState) {
    if (this.isEnabled()) {
      expose(newState);
    }
  }

  public void expose(boolean newState) {
    // Any nonzero Constants.hideView keeps the view hidden even when showing is requested.
    if (newState && (Constants.hideView == 0)) {
      if (firstExposure) {
        firstExposure = false;

        // Position our frame. . .
        UiUtils.centerFrame(this, false, parent.defaultFeel);

        // The first exposure only positions the frame and returns, skipping the state restore,
        // geometry save and show below.
        return ;
      } // end of first exposure.

      if (myState == Frame.ICONIFIED) {
        // Restore us.
        myState = Frame.NORMAL;
        this.setState(myState);
      }

      // Save Your Geometry. . .
      UiUtils.saveGeometry(fr);

      this.show();
    }
    else {
      this.hide();
    }
  }
}
