/*
 * Customises JavaHelp's default broker so its help window, whether a Dialog or a Frame, gets the
 * application's component preferences; a Frame also gets the logo icon. The styling runs at
 * construction, before each display, and after each key release. Key presses and typed keys pass
 * straight to the superclass.
 */
package com.talmenix.seenx.help;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ui.ComponentsSettings;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;

class SeeNxHelpBroker
  extends DefaultHelpBroker
{
  private Frame appFrame;
  
  SeeNxHelpBroker(Frame theAppFrame)
  {
    appFrame = theAppFrame;
    // initPresentation runs before updateUI because updateUI reads the window presentation.
    initPresentation();
    updateUI();
  }
  
  SeeNxHelpBroker(HelpSet helpSet, Frame theAppFrame)
  {
    super(helpSet);
    appFrame = theAppFrame;
    initPresentation();
    updateUI();
  }
  
  public void keyPressed(KeyEvent e)
  {
    super.keyPressed(e);
  }
  
  public void keyReleased(KeyEvent e)
  {
    super.keyReleased(e);
    
    updateUI();
  }
  
  public void keyTyped(KeyEvent e)
  {
    super.keyTyped(e);
  }
  
  public void setDisplayed(boolean flag)
  {
    // The window is styled before super.setDisplayed so it already has the preferences when it
    // appears.
    if (flag) {
      updateUI();
    }
    super.setDisplayed(flag);
  }
  
  private void updateUI()
  {
    Window helpWindow = getWindowPresentation().getHelpWindow();
    // Before the help window exists getHelpWindow may be null; both instanceof tests are then
    // false and nothing is changed.
    Dialog dialog = helpWindow instanceof Dialog ? (Dialog) helpWindow : null;
    Frame frame = helpWindow instanceof Frame ? (Frame) helpWindow : null;
    if (dialog != null) {
      ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
      ComponentsSettings.setComponentsPreference(dialog);
    }
    if (frame != null)
    {
      ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
      ComponentsSettings.setComponentsPreference(frame);
      // Only a Frame takes an icon here, so the Dialog branch applies the component preferences
      // alone.
      frame.setIconImage(Constants.seeNxLogoIcon.getImage());
    }
  }
}
