package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;

import java.awt.Color;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Registers the named text styles on the given pane. Each one derives from "Regular", so any
 * attribute it does not set is looked up through Regular and then the default style.
 */
public class MyStyles
{
    private String[] initStyles =
    {
        "Regular", "Italic", "Bold", "Small",
        "Large", "Button", "Icon", "Flushing", };
    private ImageIcon callerIDIcon =
        Constants.
            unknownCallerID;
    private ImageIcon beepIcon = Constants.
        redAct;
    private JTextPane host;

    public MyStyles(JTextPane parent)
    {
        host = parent;
        //First, we will make styles with different font families,
        //colors, and sizes. All this is done by adjusting the style
        //parameters in the StyleContext.
        //Create and add the style
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.
            DEFAULT_STYLE);
        // Size 10 is set on the default style before Regular is added. Regular has no size of its
        // own and picks this one up.
        StyleConstants.setFontSize(def, 10);
        Style regular = parent.addStyle("Regular", def);
        // This runs after Regular is added but still reaches it, because Regular falls back to def
        // for the font family.
        StyleConstants.setFontFamily(def, Constants.defaultFont.getFamily());
        //Create and add the style
        Style s = parent.addStyle("Italic", regular);
        StyleConstants.setItalic(s, true);
        StyleConstants.setFontSize(s, 10);
        s = parent.addStyle("BoldLarge", regular);
        StyleConstants.setBold(s, true);
        StyleConstants.setFontSize(s, 11);
        s = parent.addStyle("Small", regular);
        StyleConstants.setFontSize(s, 8);
        s = parent.addStyle("Large", regular);
        StyleConstants.setFontSize(s, 11);
        //Create and add an icon style
        s = parent.addStyle("Icon", regular);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_RIGHT);
        // Text inserted with this style shows the caller ID icon in its place.
        StyleConstants.setIcon(s, callerIDIcon);
        //Create and add a button style
        s = parent.addStyle("Button", regular);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        JButton button = new JButton(beepIcon);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Toolkit.getDefaultToolkit().beep();
            }
        });
        // The style holds this one button instance. Pressing it only beeps.
        StyleConstants.setComponent(s, button);
        //Create and add a high-lighting style
        s = parent.addStyle("HiLight", regular);
        StyleConstants.setBackground(s, Color.cyan);
    }
}
