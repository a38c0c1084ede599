/*
 * A resizable frame that shows a VideoCanvas above a row of four buttons mirroring buttons on
 * MainFrame. Clicking one forwards the click to the matching main-frame button with doClick and,
 * for mute and privacy, copies that button's new label back. setFocus brings the frame up: the
 * first call anywhere only hands it to UiUtils.offCenterFrame, and later calls re-copy button
 * state, restart the canvas and show it. dispose is overridden to hide the frame and disable the
 * canvas, so one instance can be shown again and again.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Hosts video displayed during commumnication.
 * 
 */
public class ZoomedVideo extends JFrame implements ActionListener
{

  /**
   * Parent frame whose buttons, buddy text and flags this window reads and drives.
   */
  MainFrame main;

  /**
   * diment is reported as preferred and minimum size, and maxDiment as maximum size and maximized
   * bounds.
   */
  Dimension diment, maxDiment;

  // Pane
  JPanel contentPane;

  JPanel vidPnl = new JPanel();

  JPanel buttonPnl = new JPanel();

  // Buttons
  JButton endBtn = new JButton();

  JButton zoomBtn = new JButton();

  JButton privacyBtn = new JButton();

  JButton muteBtn = new JButton();

  // Video Stuff
  private VideoCanvas canvas;

  /**
   * Set by initBtns from the enabled state of main.endBtn, and used by endAction to pick which
   * main button to click.
   */
  private boolean isInCall = false;

  /**
   * Static, so it is shared by every instance: once any frame has had setFocus, all later calls
   * take the reinitialise-and-show path.
   */
  private static boolean started = false;

  /** Creates new zoomed video frame */
  public ZoomedVideo(MainFrame parent)
  {
    main = parent;
    // The sizes must be set before jbInit, which reads them through getPreferredSize and diment.
    this.maxDiment = new Dimension(660, 530);
    this.diment = new Dimension(660, 530);
    try
    {
      jbInit();
    } catch (Exception e)
    {
      // A failure while building the UI is only printed, and the constructor still returns a
      // partly built frame.
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    contentPane = (JPanel) getContentPane();
    vidPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white, Color.white, new Color(109, 109, 110), new Color(156, 156, 158)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    vidPnl.setLayout(new BorderLayout());
    contentPane.setLayout(new BorderLayout());
    setResizable(true);
    // getPreferredSize returns diment, so this sizes the frame to 660x530.
    setSize(getPreferredSize());
    setMaximizedBounds(new Rectangle(maxDiment));
    setIconImage(Constants.seeNxLogoIcon.getImage());

    // Start Video Canvas
    canvas = new VideoCanvas( true);
    // 660-20 by 530-50 gives 640x480, though the BorderLayout centre slot resizes the canvas when
    // the panel is laid out.
    canvas.setBounds(new Rectangle(0, 0, diment.width - 20, diment.height - 50));

    vidPnl.add(canvas, BorderLayout.CENTER);

    Box bx = Box.createHorizontalBox();
    buttonPnl.setLayout(new BoxLayout(buttonPnl, BoxLayout.X_AXIS));
    buttonPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(156, 156, 158), new Color(109, 109, 110)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    buttonPnl.add(bx, null);

    // Reads main.friendText and main's buttons, so these must already exist when this frame is
    // constructed.
    initBtns();

    // End Button
    bx.add(Box.createHorizontalGlue());
    bx.add(endBtn);

    // Privacy Button
    bx.add(Box.createHorizontalGlue());
    bx.add(privacyBtn);
    // Mute Button
    bx.add(Box.createHorizontalGlue());
    bx.add(muteBtn);
    // Zoom Button
    bx.add(Box.createHorizontalGlue());
    bx.add(zoomBtn);
    bx.add(Box.createHorizontalGlue());
    contentPane.add(vidPnl, BorderLayout.CENTER);
    contentPane.add(buttonPnl, BorderLayout.SOUTH);

    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        // Closing the window takes the same path as pressing zoomBtn here, so the main frame
        // handles it.
        main.zoomBtn.doClick();
      }
    });

    endBtn.addActionListener(this);
    privacyBtn.addActionListener(this);
    muteBtn.addActionListener(this);
    zoomBtn.addActionListener(this);

    // Set components preferences
    ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
    ComponentsSettings.setComponentsPreference(this);
    endBtn.setForeground(Color.red);
  }

  private void initBtns()
  {
    // The title falls back to "Unknown" when no buddy is set.
    UserNode un = main.friendText.getBuddy();
    if (un != null)
    {
      setTitle(Constants.videoTitle + un.getNickName());
    } else
    {
      setTitle(Constants.videoTitle + "Unknown");
    }
    endBtn.setMnemonic(KeyEvent.VK_E);
    // If main.endBtn is enabled, this button copies it and isInCall is true; otherwise it copies
    // main.stopBtn.
    if (main.endBtn.isEnabled())
    {
      isInCall = true;
      endBtn.setToolTipText(main.endBtn.getToolTipText());
      endBtn.setText(main.endBtn.getText());
    } else
    {
      isInCall = false;
      endBtn.setToolTipText(main.stopBtn.getToolTipText());
      endBtn.setText(main.stopBtn.getText());
    }
    muteBtn.setToolTipText(main.muteBtn.getToolTipText());
    muteBtn.setText(main.muteBtn.getText());
    muteBtn.setMnemonic(KeyEvent.VK_M);

    privacyBtn.setToolTipText(main.privacyBtn.getToolTipText());
    privacyBtn.setText(main.privacyBtn.getText());
    privacyBtn.setMnemonic(KeyEvent.VK_P);
    // Enabled state is copied each time the window is shown, so it follows the main frame's.
    privacyBtn.setEnabled(main.privacyBtn.isEnabled());
    muteBtn.setEnabled(main.muteBtn.isEnabled());

    zoomBtn.setToolTipText(main.zoomBtn.getToolTipText());
    zoomBtn.setText(main.zoomBtn.getText());
    zoomBtn.setMnemonic(KeyEvent.VK_U);
    // Resets the size to diment each time, so a user's resize is undone whenever setFocus reshows
    // the frame.
    setSize(getPreferredSize());
    ProgInfo.logEntry("ZoomedVideo:Buttons are reinitialized");

  }

  boolean isInCall()
  {
    return isInCall;
  }

  /**
   * Returns the field itself, so a caller that changes the result also changes the size this frame
   * reports.
   */
  public Dimension getPreferredSize()
  {
    return diment;
  }

  public Dimension getMinimumSize()
  {
    return diment;
  }

  public Dimension getMaximumSize()
  {
    return maxDiment;
  }

  /**
   * Uses isInCall as captured at the last initBtns, not the main frame's current state.
   */
  public void endAction()
  {
    if (isInCall)
    {
      main.endBtn.doClick();
    } else
    {
      main.stopBtn.doClick();
    }
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == endBtn)
    {
      endAction();
    } else if (e.getSource() == muteBtn)
    {
      main.muteBtn.doClick();
      // doClick runs the main button's listeners before returning, so the label read here reflects
      // any change they made.
      muteBtn.setText(main.muteBtn.getText());
    } else if (e.getSource() == privacyBtn)
    {
      main.privacyBtn.doClick();
      privacyBtn.setText(main.privacyBtn.getText());
    } else if (e.getSource() == zoomBtn)
    {
      main.zoomBtn.doClick();
    }
  }

  /**
   * Hides rather than releases the frame, so setFocus can show it again; geometry is saved only
   * while main.globalVisit is false.
   */
  public void dispose()
  {
    if (!main.globalVisit)
    {
      UiUtils.saveGeometry(this);
    }
    canvas.setEnabled(false);
    hide();
  }

  public void setFocus()
  {
    canvas.setEnabled(true);
    if (!started)
    {
      UiUtils.offCenterFrame(this, true, 50, 50);
      started = true;
    } else
    {
      // Button state is copied again before showing, because the main frame's labels and enabled
      // states may have changed while this was hidden.
      initBtns();
      canvas.reStart();
      show();
    }

    zoomBtn.requestFocus();
  }

}
