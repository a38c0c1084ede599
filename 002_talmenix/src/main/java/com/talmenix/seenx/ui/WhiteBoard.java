package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.utils.ProgInfo;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

// The shared white board frame: it joins and leaves the call like Chat and holds no drawing yet.
public class WhiteBoard extends JFrame {
  private MainFrame main;

  public WhiteBoard(MainFrame main) {
    this.main = main;
    this.setTitle(Constants.whiteTitle + main.call.caller.getNickName());
    this.setIconImage(Constants.seeNxLogoIcon.getImage());
    this.setSize(400, 300);
    this.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent e) { cancelAction();}});

    // Set the called->whiteActive variable of its state. . .
    this.main.setWhiteState(true);
    ComponentsSettings.setComponentsPreference(this);
    this.setFocus();
  }

  public void setFocus() {
    this.requestFocus();
  }

  // Closing window here.
  public void cancelAction() {
    this.main.setWhiteState(false);
    ProgInfo.logEntry("WhiteBoard:cancelAction:terminated");
    this.dispose();
  }
}
