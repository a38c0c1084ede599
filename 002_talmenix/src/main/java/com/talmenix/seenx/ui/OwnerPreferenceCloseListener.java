/*
 * Sends the window close of an OwnerPreferenceDlg to that dialog's cancelAction, so closing the
 * window acts the same as cancelling.
 */
package com.talmenix.seenx.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OwnerPreferenceCloseListener extends WindowAdapter
{
    private final OwnerPreferenceDlg dialog;

    OwnerPreferenceCloseListener(OwnerPreferenceDlg dialog)
    {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e)
    {
        dialog.cancelAction();
    }

}
