/*
 * Wraps a JButton so that its enabled state, tooltip and visibility follow the ProcessingState bit
 * mask, optionally mirrored by an icon on a companion label. Each instance adds itself to a shared
 * static list at construction, getAll hands out a snapshot array of that list, and processState
 * re-evaluates one instance against the current state.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.ProcessingState;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;

/**
 * Btn creates a button to SeeNx
 * Addition includes adding associated label
 */
public class Btn implements MouseListener
{
    /**
     * Synchronized list of every Btn constructed; the enabled listener searches it to find the
     * wrapper for a button.
     */
    private static List all = Collections.synchronizedList(new LinkedList());
    private JButton btn;
    private String tip;
    private int activeStates;
    private int inVisibleStates;
    private JLabel signLbl;
    private Icon active;
    private Icon inactive;

    //Constructor
    public Btn(JButton theBtn, int aState, int inVisState, JLabel signlbl, Icon active, Icon inactive)
    {
        this.btn = theBtn;
        this.tip = btn.getToolTipText();

        this.activeStates = aState;
        // Stored complemented: the button is visible when the state has a bit outside inVisState.
        // The shorter constructors pass 0, which gives all bits set, so the button hides only when
        // the state is 0.
        this.inVisibleStates = ~inVisState;
        btn.setVisible(true);

        this.signLbl = signlbl;
        this.active = active;
        this.inactive = inactive;

        if (signLbl != null)
        {
            // Keeps the label icon in step with any later enable change, including changes made
            // outside processState.
            btn.addPropertyChangeListener("enabled", new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt)
                {
                    // Finds the registered wrapper for the source button and sets its label using
                    // this instance's icons.
                    JButton hostBtn = (JButton) evt.getSource();
                    Btn button;

                    for (Iterator iter = Btn.all.iterator(); iter.hasNext();)
                    {
                        button = (Btn) iter.next();
                        if (!button.btn.equals(hostBtn))
                        {
                            continue;
                        }

                        if (Boolean.TRUE.equals(evt.getNewValue()))
                        {
                            button.signLbl.setIcon(Btn.this.active);
                        }
                        else
                        {
                            button.signLbl.setIcon(Btn.this.inactive);
                        }
                        break;
                    }
                }
            });
        }

        all.add(this);
    }

    public Btn(JButton theBtn, int aState, int inVisState)
    {
        this(theBtn, aState, inVisState, null, null, null);
    }

    //Constructor
    public Btn(JButton theBtn, int aState)
    {
        this(theBtn, aState, 0, null, null, null);
    }

    public static Object[] getAll()
    {
        return all.toArray();
    }

    //control button disablers during processing
    public void processState()
    {
        // Enabled only when every bit of the current state lies within activeStates: with
        // activeStates 0x3, state 0x2 enables and state 0x4 disables.
        if ((ProcessingState.State.getState() & ~activeStates) == 0)
        {
            btn.setToolTipText(tip);
            btn.setEnabled(true);
        }
        else
        {
            // The tooltip saved at construction is blanked while disabled and restored on enable.
            btn.setToolTipText(""); // blank it out
            btn.setEnabled(false);
        }

        if ((ProcessingState.State.getState() & inVisibleStates) == 0)
        {
            btn.setVisible(false);
        }
        else
        {
            btn.setVisible(true);
        }

        if (signLbl != null)
        {
            if (btn.isEnabled())
            {
                signLbl.setIcon(active);
            }
            else
            {
                signLbl.setIcon(inactive);
            }
            // The label shows and hides together with the button.
            signLbl.setVisible(btn.isVisible());
        }
    }

    /**
     * The mouse callbacks do nothing.
     */
    public void mouseClicked(MouseEvent e)
    {
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public void mouseReleased(MouseEvent e)
    {
    }
}
