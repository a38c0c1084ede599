package com.talmenix.seenx.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Routes the window's close button to the dialog's cancelAction.
 */
class OwnerPreferenceDlg$1 extends WindowAdapter
{
    private final OwnerPreferenceDlg this$0;

    OwnerPreferenceDlg$1(OwnerPreferenceDlg outer)
    {
        this$0 = outer;
    }

    public void windowClosing(WindowEvent e)
    {
        this$0.cancelAction();
    }

}
