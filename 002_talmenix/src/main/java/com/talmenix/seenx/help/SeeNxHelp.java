/*
 * Provides one shared help controller for the application frame. It builds the Help menu, binds
 * the help key on components, and opens the registration, purchase, support and about actions.
 * getHelpSet locates the JavaHelp set lazily, and getHelpBroker wraps that set in a
 * SeeNxHelpBroker tied to the frame. Both methods cache their result, so a failed lookup leaves
 * help unavailable for the rest of the run. soleInstance(Frame) must be called once before the
 * no-argument soleInstance is used.
 */
package com.talmenix.seenx.help;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.SeeNxUtils;
import com.talmenix.seenx.ui.AboutBox;
import com.talmenix.seenx.ui.registration.ReRegistration;
import com.talmenix.utils.Assert;
import com.talmenix.utils.ProgInfo;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.SwingHelpUtilities;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public final class SeeNxHelp
{
  private static final String HELPSET_NAME = "seenx";
  private static final String DEFAULT_HELP_TOPIC = "welcome_to_seenx!_htm";
  private static final int HELP_WINDOW_WIDTH = 645;
  private static final int HELP_WINDOW_HEIGHT = 495;
  private Frame appFrame;
  private HelpSet helpSet;
  private HelpBroker helpBroker;
  private JMenuItem helpMenuItem;
  private JMenuItem registerMI;
  /**
   * Set by the first getHelpSet call whether loading succeeds or not, so a missing or broken help
   * set is searched for only once.
   */
  private boolean triedToInitialize;
  private static SeeNxHelp soleInstance;
  
  /**
   * Returns the instance created earlier by soleInstance(Frame); Assert.notNull reports the case
   * where that call has not happened yet.
   */
  public static SeeNxHelp soleInstance()
  {
    Assert.notNull(soleInstance, "Must have been obtained first by calling soleInstance with Frame parameter.");
    return soleInstance;
  }
  
  public static synchronized SeeNxHelp soleInstance(Frame theAppFrame)
  {
    // Only the first call creates the instance. A later call is reported through
    // Assert.isTrue(false, ...), and if execution continues the first instance is returned and the
    // new frame is ignored.
    if (soleInstance == null)
    {
      Assert.notNull(theAppFrame, "Window may not be null");
      soleInstance = new SeeNxHelp(theAppFrame);
    }
    else
    {
      Assert.isTrue(false, "Singletton class was already initialize, use no-arg soleInstance method.");
    }
    return soleInstance;
  }
  
  private SeeNxHelp(Frame theAppFrame)
  {
    appFrame = theAppFrame;
    // Registers JavaHelp's listener on the UIManager so that help UI defaults follow look-and-feel
    // changes.
    UIManager.addPropertyChangeListener(new SwingHelpUtilities());
  }
  
  public JMenu createHelpMenu()
  {
    JMenu helpMenu = new JMenu("Help");
    helpMenu.setMnemonic(72);
    // Gives the menu the default welcome topic as its context-sensitive help ID.
    CSH.setHelpIDString(helpMenu, "welcome_to_seenx!_htm");
    
    JMenuItem helpTopicsMI = new JMenuItem("Help Topics", 84);
    // Building this listener calls getHelpBroker, so creating the menu is enough to trigger
    // loading of the help set.
    helpTopicsMI.addActionListener(createHelpTopicsMIActionListener());
    
    JMenuItem aboutMI = new JMenuItem("About", 65);
    aboutMI.addActionListener(createAboutMIActionListener());
    
    registerMI = new JMenuItem("Register", KeyEvent.VK_R);
    registerMI.addActionListener(createRegisterMIActionListener());
    

    JMenuItem buyMI = new JMenuItem("Purchase SeeNx", KeyEvent.VK_P);
    
    buyMI.addActionListener(createBuyMIActionListener());
    
    // A licensed copy starts with Register disabled; showRegistertAction repeats this check after
    // its dialog closes.
    if (Constants.licenseType)
    {
      registerMI.setEnabled(false);
    }
    JMenuItem supportMI = new JMenuItem("Seenx Support", KeyEvent.VK_S);
    supportMI.addActionListener(createSupportMIActionListener());
    

    helpMenu.add(helpTopicsMI);
    helpMenu.addSeparator();
    helpMenu.add(registerMI);
    helpMenu.add(buyMI);
    helpMenu.add(supportMI);
    helpMenu.addSeparator();
    

    helpMenu.add(aboutMI);
    
    return helpMenu;
  }
  
  public void enableHelpKey(Component comp)
  {
    enableHelpKey(comp, "welcome_to_seenx!_htm");
  }
  
  public void enableHelpKey(Component comp, String topic)
  {
    Component targetComponent = comp;
    // Top-level windows are swapped for their root pane, so the help key is bound on the Swing
    // pane that holds the window's content rather than on the window itself.
    if ((comp instanceof JFrame)) {
      targetComponent = ((JFrame)targetComponent).getRootPane();
    } else if ((comp instanceof JDialog)) {
      targetComponent = ((JDialog)targetComponent).getRootPane();
    } else if ((comp instanceof JInternalFrame)) {
      targetComponent = ((JInternalFrame)targetComponent).getRootPane();
    }
    HelpBroker hb = getHelpBroker();
    // A null broker means no help set could be loaded, so the component is left without a help
    // key.
    if (hb != null) {
      hb.enableHelpKey(targetComponent, topic, getHelpSet());
    }
  }
  
  private synchronized HelpSet getHelpSet()
  {
    // Loading is attempted once. Later calls return the cached set, or null after a failure.
    if ((!triedToInitialize) && (helpSet == null))
    {
      ProgInfo.logEntry("Initializing Help System with Help Set seenx");
      triedToInitialize = true;
      
      ClassLoader classLoader = getClass().getClassLoader();
      // HelpSet.findHelpSet looks up the named help set resource through the class loader and
      // returns null when none is found.
      URL helpSetURL = HelpSet.findHelpSet(classLoader, "seenx");
      if (helpSetURL != null) {
        ProgInfo.logEntry("Located Help Set at URL " + helpSetURL);
      } else {
        ProgInfo.logEntry("Failed to Locate Help Set seenx");
      }
      try
      {
        if (helpSetURL != null) {
          helpSet = new HelpSet(classLoader, helpSetURL);
        }
        ProgInfo.logEntry("Created Help Set seenx");
      }
      catch (HelpSetException e)
      {
        ProgInfo.logEntry("Failed to create Help Setseenx");
      }
    }
    return helpSet;
  }
  
  private synchronized HelpBroker getHelpBroker()
  {
    HelpSet hs = getHelpSet();
    // The broker is created once and only after a help set exists; without one this method keeps
    // returning null.
    if ((hs != null) && (helpBroker == null)) {
      helpBroker = new SeeNxHelpBroker(hs, appFrame);
    }
    return helpBroker;
  }
  
  private ActionListener createHelpTopicsMIActionListener()
  {
    // The listener is chosen when the menu is built: the broker's display listener if help loaded,
    // otherwise a message dialog saying help was not found.
    HelpBroker hb = getHelpBroker();
    ActionListener al = null;
    if (hb != null) {
      // CSH.DisplayHelpFromSource opens the help viewer at the help ID associated with the
      // component that fired the event.
      al = new CSH.DisplayHelpFromSource(hb);
    } else {
      al = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          JOptionPane.showMessageDialog(appFrame, "Help not Found!", "SeeNx:Help", 1);
        }
      };
    }
    return al;
  }
  
  private ActionListener createRegisterMIActionListener()
  {
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SeeNxHelp.this.showRegistertAction();
      }
    };
    return listener;
  }
  
  private ActionListener createBuyMIActionListener()
  {
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SeeNxHelp.this.showBuyAction();
      }
    };
    return listener;
  }
  
  private ActionListener createSupportMIActionListener()
  {
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SeeNxHelp.this.showSupportAction();
      }
    };
    return listener;
  }
  
  private ActionListener createAboutMIActionListener()
  {
    ActionListener listener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        SeeNxHelp.this.showAboutAction();
      }
    };
    return listener;
  }
  
  private void showRegistertAction()
  {
    ReRegistration dlg = new ReRegistration(appFrame);
    // The dialog is modal, so showDialog returns only after the user closes it, and the license
    // check below sees the result of the registration.
    dlg.setModal(true);
    dlg.showDialog();
    // Registering successfully disables the menu item so the user cannot register a second time.
    if (Constants.licenseType) {
      registerMI.setEnabled(false);
    }
  }
  
  private void showBuyAction()
  {
    SeeNxUtils.showWebSite(appFrame, Constants.buySite, "Purchase Information", "");
  }
  
  private void showSupportAction()
  {
    SeeNxUtils.showWebSite(appFrame, Constants.supportSite, "Support Information", "");
  }
  
  private void showAboutAction()
  {
    AboutBox dlg = new AboutBox(appFrame);
    dlg.setModal(true);
    dlg.showDialog();
  }
  
  public static void main(String[] args)
  {
    JFrame frame = new JFrame("Test Help Frame");
    
    frame.getContentPane().add(new JButton("Test Help"));
    
    // Shows the required call order: soleInstance(frame) creates the instance, and later code uses
    // the no-argument form.
    SeeNxHelp.soleInstance(frame).enableHelpKey(frame);
    
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(SeeNxHelp.soleInstance().createHelpMenu());
    frame.setJMenuBar(menuBar);
    
    frame.show();
  }
}
