/*
 * Window helpers for a Swing application. They apply a named look and feel, size and centre frames
 * and dialogs on the screen, restore and save each frame's position in the runtime properties held
 * by ResourceUtil, and show beeping message dialogs and two-button choice dialogs. The last look
 * and feel successfully chosen is remembered in lastFeel and reused by the centring methods.
 * setUpFrame fills the shared screenSize and frameSize fields that the placement methods then
 * read, so it has to run before setScreenLocation(Frame). Saved positions are keyed by the frame
 * title up to its first colon.
 */
package com.talmenix.utils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class UiUtils
{
    /**
     * Screen size captured at class load; setUpFrame and centerDialog refresh it before each use.
     */
    private static Dimension screenSize = 
                        Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * Null until setUpFrame first runs; afterwards it holds the frame size clamped to the screen.
     */
    private static Dimension frameSize;
    public static String lastFeel = "ModernFeel";
 
    public static void setLookFeel(Frame f, String name) {
    	
    	// Names are matched by prefix, so "ModernFeel2" selects the modern feel; XpFeel maps to
    	// the modern feel as well.
    	if (name.startsWith("MacFeel"))
    	    new LookAndFeel(f).setMac();
    	    
    	else if (name.startsWith("ModernFeel"))
    	    new LookAndFeel(f).setModern();
    	    
    	else if (name.startsWith("XpFeel"))
    	    new LookAndFeel(f).setModern();
    	    
    	else if (name.startsWith("LinuxFeel"))
    	    new LookAndFeel(f).setLinux();
    	    
    	else
    	{
    		// With no remembered feel, setDefault is applied and lastFeel stays empty.
    		if (lastFeel.length() == 0)
    		{
    		    new LookAndFeel(f).setDefault();
    		    return;
    		}
    		else
    		{
    			// fall back to the last known feel; an unknown name is not remembered
    			setLookFeel(f, lastFeel);
    			return;
    		}
    	}
    	
    	// Only a recognised, non-empty name becomes the new lastFeel.
    	if (name.length() > 0)
    	    lastFeel = name;
		ProgInfo.logEntry("New Look&Feel Default=" + lastFeel);
    }
 
    public static void maximize(Window theWindow, boolean theMaximizeFlag) {
        Toolkit tk = Toolkit.getDefaultToolkit();
        
        double screenWidth = tk.getScreenSize().getWidth();
        double screenHeight = tk.getScreenSize().getHeight();
        
        // pack gives the natural size used when not maximizing; the window is then centred, e.g.
        // an 800x600 window on a 1920x1080 screen lands at 560,240.
        theWindow.pack();
        
        double windowWidth = theWindow.getWidth();
        double windowHeight = theWindow.getHeight();
        
        if (theMaximizeFlag) {
            // The maximized size is the screen size reduced by the window's insets, and the window
            // is centred in the leftover margin.
            Insets windowInsets = theWindow.getInsets();
            windowWidth = screenWidth 
                            - windowInsets.left
                            - windowInsets.right;
            windowHeight = screenHeight
                            - windowInsets.top
                            - windowInsets.bottom;
        }
        theWindow.setBounds(
            (int)(screenWidth - windowWidth) / 2,
            (int)(screenHeight - windowHeight) / 2, 
            (int)windowWidth, (int)windowHeight);
    }
	public static void centerDialog(JDialog d, Frame parentFrame) {
	   
        // The parent frame gets the remembered look and feel before the dialog is packed; the
        // dialog is centred on the screen, not on the parent.
        setLookFeel(parentFrame, lastFeel);
    
        d.pack();
    	screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    	int x = (screenSize.width - d.getWidth() ) / 2;
    	int y = (screenSize.height - d.getHeight() ) / 2;
    	d.setLocation(x, y);
    	
    	d.requestFocus();
    	d.setVisible(true);
    }
  
	
    private static void setUpFrame(
            Frame frame, boolean howPack, String whichFeel)
    {
	
        // addNotify makes the frame displayable so that pack or validate can compute its size.
        frame.addNotify();
        
        setLookFeel(frame, whichFeel);
    
        if (howPack) {
            frame.pack();
        }
        else {
            frame.validate();
        }
    	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    	frameSize = frame.getSize();
    	// Clamping keeps the centring offsets from going negative for frames larger than the
    	// screen.
    	if (frameSize.height > screenSize.height) {
    		frameSize.height = screenSize.height;
    	}
    	if (frameSize.width > screenSize.width) {
    		frameSize.width = screenSize.width;
    	}
    }

    public static void offCenterFrame(
            Frame frame, 
            boolean howPack, 
            int x, int y)
    {
    	
        setUpFrame(frame, howPack, lastFeel);
        // x and y shift the frame away from the centre; a saved position for this frame's title
        // still overrides the result.
        setScreenLocation(
                frame, 
                ((screenSize.width - frameSize.width) / 2) + x,
                ((screenSize.height - frameSize.height) / 2) + y);
        frame.requestFocus();
        frame.setVisible(true);
    }
    
    public static void centerFrame(
            Frame frame, 
            boolean howPack)
    {
        centerFrame(frame, howPack, lastFeel);
    }
    
	public static void initDefaultFeel(Frame frame)
	{
		setLookFeel(frame, lastFeel);
	}

    
    public static void centerFrame(
            Frame frame, 
            boolean howPack, String whatFeel)
	{
        setUpFrame(frame, howPack, whatFeel);
        setScreenLocation(frame);
        frame.requestFocus();
        frame.setVisible(true);
    }
    
    public static void setScreenLocation(Frame frame, int x, int y)
    {
        // The key is the title up to its first colon, the same key saveGeometry writes, so
        // "Editor:a.txt" and "Editor:b.txt" share one saved position.
        String name = frame.getTitle().substring(0, (frame.getTitle().indexOf(":") == -1 ? 
        frame.getTitle().length() : frame.getTitle().indexOf(":")));

    	String origVal = ResourceUtil.runProperties.getProperty(name);
    	if (origVal != null)
    	{
    		try
    		{
    		// Parses the "X=<x>:Y=<y>" value that saveGeometry stores, e.g. "X=120:Y=45" gives 120
    		// and 45; a value that cannot be parsed leaves the given coordinate in place.
    		x = Integer.parseInt(origVal.substring(origVal.indexOf("X=") + 2, origVal.indexOf(":")));
    		y = Integer.parseInt(origVal.substring(origVal.indexOf(":Y=") + 3, origVal.length()));
    		}
    		catch(Exception e)
    		{
    		}
    	}
        frame.setLocation(x, y);
    }
    
    public static void setScreenLocation(Frame frame)
    {
        // Uses screenSize and frameSize from the last setUpFrame call.
        int x = (screenSize.width - frameSize.width) / 2;
        int y = (screenSize.height - frameSize.height) / 2;
    	setScreenLocation(frame, x, y);

    }
    
    public static void showInfoMessage(
            Component theOwner,
            String theTitle, 
            String theMessage) 
    {
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(
            theOwner,
            theMessage,
            theTitle,
            JOptionPane.INFORMATION_MESSAGE);
    }

    public static void showWarningMessage(
            Component theOwner, 
            String theTitle, 
            String theMessage) 
    { 
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(
            theOwner,
            theMessage,
            theTitle,
            JOptionPane.WARNING_MESSAGE);
    }

    public static void showErrorMessage(
            Component theOwner, 
            String theTitle, 
            String theMessage) 
    { 
        Toolkit.getDefaultToolkit().beep();
        JOptionPane.showMessageDialog(
            theOwner,
            theMessage,
            theTitle,
            JOptionPane.ERROR_MESSAGE);
    }

    public static int showAcceptDialog(
            Component theOwner,
            String theTitle,
            String theMessage)
    {
        Object[] options = {"Accept", "Decline"};
        // Returns 0 for Accept, 1 for Decline, or JOptionPane.CLOSED_OPTION when the dialog is
        // closed without a choice.
        return JOptionPane.showOptionDialog(
            theOwner,
            theMessage,
            theTitle,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE,
            null,
            options,
            options[0]);
    }

    public static int showUpgradeLaterDialog(
            Component theOwner,
            String theTitle,
            String theMessage)
    {
        Object[] options = {"Upgrade", "Later"};
        // Returns 0 for Upgrade, 1 for Later, or CLOSED_OPTION when the dialog is closed without a
        // choice.
        return JOptionPane.showOptionDialog(
            theOwner,
            theMessage,
            theTitle,
            JOptionPane.YES_NO_OPTION,
            JOptionPane.INFORMATION_MESSAGE,
            null,
            options,
            options[0]);
    }
	public static void saveGeometry(Frame fr)
	{
        String name = fr.getTitle().substring(0, (fr.getTitle().indexOf(":") == -1 ? 
                fr.getTitle().length() : fr.getTitle().indexOf(":")));
        String newVal = "X=" + fr.getX() + ":Y=" +fr.getY();
        // Writes the whole properties file straight away, so the position survives a restart.
        ResourceUtil.runProperties.setProperty(name, newVal);
    	ResourceUtil.updateRunTimeProperties();

 
	}
}
