/*
 * A tabbed pane that first paints OwnerPreferenceDlg's background image over its full width and
 * height, then does the normal painting, so tabs and their content appear on top of the image.
 */
package com.talmenix.seenx.ui;

import java.awt.Graphics;

import javax.swing.JTabbedPane;

class OwnerPreferenceTabbedPane extends JTabbedPane
{
    private final OwnerPreferenceDlg dialog;

    OwnerPreferenceTabbedPane(OwnerPreferenceDlg dialog, int tabPlacement, int tabLayoutPolicy)
    {
        super(tabPlacement, tabLayoutPolicy);
        this.dialog = dialog;
    }

    public void paint(Graphics g)
    {
        OwnerPreferenceDlg.drawBackgroundImage(g, 0, 0, getWidth(),
            getHeight(), this);
        super.paint(g);
    }

}
