package com.talmenix.seenx.ui;

import java.awt.Graphics;

import javax.swing.JTabbedPane;

class OwnerPreferenceDlg$2 extends JTabbedPane
{
    private final OwnerPreferenceDlg this$0;

    OwnerPreferenceDlg$2(OwnerPreferenceDlg outer, int tabPlacement, int tabLayoutPolicy)
    {
        super(tabPlacement, tabLayoutPolicy);
        this$0 = outer;
    }

    /**
     * Draws the background image over the whole pane first, so the tabs paint on top of it.
     */
    public void paint(Graphics g)
    {
        OwnerPreferenceDlg.drawBackgroundImage(g, 0, 0, getWidth(),
            getHeight(), this);
        super.paint(g);
    }

}
