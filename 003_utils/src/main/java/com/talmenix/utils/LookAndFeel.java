/*
 * Switches the Swing look and feel of one frame, either to a standard class name through UIManager
 * or to a skin theme pack whose resource path is looked up by key in ResourceUtil.runProperties.
 * Every failure falls back to the Windows look and feel. The last theme pack loaded is remembered
 * in a static field shared by all instances, so asking for it again only refreshes the component
 * tree.
 */
package com.talmenix.utils;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Frame;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LookAndFeel {
    
    private static final String metal   = "javax.swing.plaf.metal.MetalLookAndFeel";
    private static final String motif   = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    private static final String windowsRegular = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    /**
     * From here on the values are property keys for theme packs, not class names.
     */
    private static final String windows = "XpLunaThemePack";
    private static final String mac = "MacOsThemePack";
    private static final String modern = "ModernThemePack";
    private static final String bbj = "BbjThemePack";
    
    /**
     * Set only after a theme pack loads fully, so a failed theme is loaded again on the next
     * request.
     */
    private static String loadedTheme = "";
    private String currentLookAndFeel = "";
    private Frame frame;

    public LookAndFeel(Frame fr) {
        frame = fr;
    }
    
    String getLookAndFeel(){
        return currentLookAndFeel;
    }
    
    void setDefault(){
        setFeel("DefaultThemePack");
        currentLookAndFeel = "";
    }
    
    public void setMotif(){
        setLookAndFeel(motif);
    }

    public void setMetal(){
        setLookAndFeel(metal);
    }
    
    public void setWindowsRegular() {
        setLookAndFeel(windowsRegular);
    }
    
    public void setWindows() {
        setFeel(windows);
    }
    
    public void setMac() {
        setFeel(mac);
    }
    
    public void setLinux() {
        setFeel(bbj);
    }
    
    public void setModern () {
        setFeel(modern);
    }
    
    private void setFeel(String theme){
        
        try {
            if (loadedTheme.equals(theme)) {
                SwingUtilities.updateComponentTreeUI(frame);
                return;
            }
            String givenTheme = ResourceUtil.runProperties.getProperty(theme);
            URL file = ResourceUtil.getResourceAsURL(givenTheme);

            SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(file));

            UIManager.setLookAndFeel("com.l2fprod.gui.plaf.skin.SkinLookAndFeel");
            SkinLookAndFeel.enable();
            SwingUtilities.updateComponentTreeUI(frame);
            loadedTheme = theme;
        } catch (Exception e) {
            setWindowsRegular();
        }
    }
     
    private void setLookAndFeel (String laf) {
      try {
          UIManager.setLookAndFeel(laf);
          SwingUtilities.updateComponentTreeUI(frame);
        } catch (Exception ex) {
            ProgInfo.logEntry("Failed loading L&F: " + laf+":Exception:"+ex.getLocalizedMessage());
            // fall back to the Windows L&F, unless that is the one that failed
            if (!windowsRegular.equals(laf)) {
                setWindowsRegular();
            }
        }
    }
}
