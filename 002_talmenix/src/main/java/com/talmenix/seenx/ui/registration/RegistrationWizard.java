/*
 * Serves as the modal base dialog for each registration wizard page. It has a logo strip at the
 * top, an empty centre panel (customPnl) and a button bar with Back and Next. Next, Back and
 * closing the window each set the next, back or abort flag and dispose the dialog, and
 * RegisterUser reads those flags afterwards. Two nested PlainDocument classes limit text fields to
 * a fixed length. FixedIntegerFieldDocument rejects input that stops the text parsing as an int
 * and moves focus once the field fills. FixedFieldDocument truncates and optionally upper-cases
 * input, then posts an action event when full that calls the wizard's setActiveFocus.
 */
package com.talmenix.seenx.ui.registration;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ui.ComponentsSettings;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class RegistrationWizard extends JDialog implements ActionListener
{
  JPanel panel1 = new JPanel();
  JPanel customPnl = new JPanel();
  JPanel logoPnl = new JPanel();
  /**
   * Replaced by the constructor's size; getPreferredSize returns it, so every page is exactly this
   * size.
   */
  Dimension diment = new Dimension(410, 380);
  int step = 0;
  /**
   * Outcome flags read by the caller after the dialog is disposed; this class sets next, back and
   * abort, and subclasses may set yes.
   */
  public boolean next = false;
  public boolean back = false;
  public boolean abort = false;
  public boolean yes = false;
  public boolean cancel = false;
  Frame fr;
  JLabel logoLbl = new JLabel();
  JPanel buttonPnl = new JPanel();
  JButton nextBtn = new JButton();
  JButton backBtn = new JButton();
  ImageIcon logoImg = Constants.seeNxLogoMid;

  /** Registration Wizard
   *
   * @param fr Frame
   * @param title String
   * @param d Dimension
   * @param step int: 0=License/Password, 1-4: others
   */

  public RegistrationWizard(Frame fr, String title, Dimension d, int step)
  {
    // true makes the dialog modal to fr.
    super(fr, title, true);
    diment = d;
    this.step = step;
    this.fr = fr;

    // If jbInit throws, the trace is printed and setSize and setResizable are skipped.
    try { jbInit(); setSize(diment); setResizable(false); } catch (Exception ex) { ex.printStackTrace(); }
  }

  void jbInit() throws Exception
  {
    fr.setLocationRelativeTo(customPnl);
    fr.setSize(0,0);
    panel1.setLayout(new BorderLayout(2, 2));
    panel1.setSize(diment);

    logoPnl.setLayout(new BorderLayout(2, 2));
    // panel1 was sized to diment just above, so the logo strip is as wide as the dialog and as
    // tall as the logo image.
    logoPnl.setMaximumSize(new Dimension(panel1.getWidth(), logoImg.getIconHeight()));
    logoPnl.setMinimumSize(logoPnl.getMaximumSize());
    logoPnl.setPreferredSize(logoPnl.getMaximumSize());

    logoLbl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(156, 156, 158)), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    logoLbl.setRequestFocusEnabled(false);
    logoLbl.setToolTipText("");
    // Bounds are set before the icon so getHeight and getWidth give the size that getImageIcon
    // scales the logo to.
    logoLbl.setBounds(new Rectangle(2, 2, logoImg.getIconWidth(), logoImg.getIconHeight()));
    logoLbl.setIcon(ResourceUtil.getImageIcon(logoImg, logoLbl.getHeight(), logoLbl.getWidth())); // resize image
    logoPnl.add(logoLbl, BorderLayout.CENTER);

    panel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(156, 156, 158), new Color(109, 109, 110)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

    customPnl.setLayout(new BorderLayout(1, 1));
    customPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(156, 156, 158), new Color(109, 109, 110)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    customPnl.setBounds(new Rectangle(4, 64, 397, 191));
    customPnl.setSize(customPnl.getSize());

    // A null layout places the buttons by their bounds, Back at x=3 and Next at x=298, each 92×21.
    buttonPnl.setLayout(null);
    buttonPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(156, 156, 158), new Color(109, 109, 110)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    buttonPnl.setMinimumSize(new Dimension(84, 40));
    buttonPnl.setPreferredSize(new Dimension(84, 40));
    buttonPnl.setSize(buttonPnl.getSize());

    nextBtn.setBounds(new Rectangle(298, 9, 92, 21));
    nextBtn.setText("Next >>");
    nextBtn.addActionListener(this);
    nextBtn.setEnabled(true);

    backBtn.setBounds(new Rectangle(3, 9, 92, 21));
    backBtn.setText("<< Back");
    backBtn.addActionListener(this);
    // Back starts disabled and is enabled later in jbInit only for steps after the first.
    backBtn.setEnabled(false);

    panel1.add(logoPnl, BorderLayout.NORTH);
    panel1.add(customPnl, BorderLayout.CENTER);
    panel1.add(buttonPnl, BorderLayout.SOUTH);

    buttonPnl.add(backBtn, null);
    buttonPnl.add(nextBtn, null);

    panel1.setSize(getPreferredSize());

    getContentPane().add(panel1);
    getContentPane().setSize(getPreferredSize());

    // enable back button after the first step
    if (step > 0) { backBtn.setEnabled(true); }

    // Closing the window sets abort before disposing, which RegisterUser treats as quitting the
    // whole installation.
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        abort = true;
        cancelAction();
      }

      public void windowActivated(WindowEvent e)
      {
        // Each time the page is activated, focus goes to whatever field the subclass picks in
        // setActiveFocus.
        setActiveFocus();
      }
    });

    ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
    // Applies the shared component preferences to this dialog after all children are added.
    ComponentsSettings.setComponentsPreference(this);
  }

  /**
   * Sends the owner frame behind the dialog and lets setActiveFocus choose the focused component.
   */
  public void requestFocus()
  {
    fr.toBack();
    setActiveFocus();
    ProgInfo.logEntry("RegisterationWizard:requestFocus toFront is invoked:" + step);
  }

  public void setActiveFocus() {} // children override if have components with focus, use step to determine

  public void actionPerformed(ActionEvent e)
  {
    // A source other than the two buttons is logged and disposed without setting any flag, which
    // RegisterUser treats as moving forward.
    if (e.getSource() == nextBtn) { nextAction(); }
    else if (e.getSource() == backBtn) { backAction(); }
    else
    {
      ProgInfo.logEntry("RegisterationWizard:Invalid Action: Ignored!");
      this.cancelAction();
      return;
    }
  }

  public void cancelAction()
  {
    dispose();
  }

  /**
   * The dialog is centred over fr by UiUtils.centerDialog.
   */
  public void showDialog()
  {
    UiUtils.centerDialog(this, fr);
  }

  public Dimension getPreferredSize() { return (diment); }

  public void backAction()
  {
    // The flag is set before dispose so it is already true when the caller reads it.
    back = true;
    dispose();
  }

  public void nextAction()
  {
    next = true;
    dispose();
  }

  /**
   * Document for numeric fields of at most fieldLength characters, which moves focus to
   * nextFocusComponent when the field fills.
   */
  static class FixedIntegerFieldDocument extends PlainDocument
  {
    private int fieldLength;
    private Component nextFocusComponent;
    final private RegistrationWizard registrationWizard;

    FixedIntegerFieldDocument(RegistrationWizard registrationWizard, int fldLen, Component nextComponentFocus)
    {
      this.registrationWizard = registrationWizard; // toplevel which processes components
      fieldLength = 0;
      fieldLength = fldLen;
      nextFocusComponent = nextComponentFocus;
    }

    // When inserting characters, make sure it is keeping the Integer entity and
    // it fits within the field length.

    public void insertString(int offset, String string, AttributeSet attributes)
      throws BadLocationException
    {
      if (string == null)
      {
        return;
      }
      else
      {
        int length = getLength();
        String newValue;
        // An empty document takes the first text as is; after that, the full text with the new
        // string inserted at offset must parse as an int, or the toolkit beeps and nothing is
        // inserted.
        if (length == 0)
        {
          newValue = string;
        }
        else
        {
          String currentContent = getText(0, length);
          StringBuffer currentBuffer = new StringBuffer(currentContent);
          currentBuffer.insert(offset, string);
          newValue = currentBuffer.toString();
          try
          {
            // parseInt also fails on values beyond int range, e.g. "99999999999" is rejected even
            // when it fits the field length.
            Integer.parseInt(newValue);
          }
          catch (NumberFormatException exception)
          {
            Toolkit.getDefaultToolkit().beep();
            return;
          }
        }

        // Insert only when size is less than
        if (length < fieldLength)
        {
          super.insertString(offset, string, attributes);
        }

        // process for last field-position
        if (length == (fieldLength - 1))
        {
          nextFocusComponent.requestFocus();
        }

      }
    }
  }

  /**
   * Document for text fields of at most fieldLength characters, upper-cased unless the caller
   * turns that off, which notifies the wizard through an action event once full.
   */
  static class FixedFieldDocument extends PlainDocument
  {
    private int fieldLength;
    private JTextField fld;
    private boolean toUpper = true;
    final RegistrationWizard registrationWizard;

    FixedFieldDocument(RegistrationWizard registrationWizard, int fldLen, JTextField field)
    {
      // The three-argument form defaults to upper-casing.
      this(registrationWizard, fldLen, field, true);
    }

    FixedFieldDocument(RegistrationWizard registrationWizard, int fldLen, JTextField field, boolean toUpperCase)
    {
      this.registrationWizard = registrationWizard;
      fieldLength = 0;
      toUpper = toUpperCase;
      fieldLength = fldLen;
      fld = field;

      // Notify the wizard when the field posts an action (e.g. on reaching its length)
      fld.addActionListener(new ActionListener()
      {
        // Fires on the events posted when the field fills and on any other action the field fires,
        // such as Enter, so the wizard can pick the next focus.
        public void actionPerformed(ActionEvent e)
        {
          registrationWizard.setActiveFocus();
        }
      });
    }

    public void insertString(int offset, String string, AttributeSet attributes) throws BadLocationException
    {
      if (string == null)
      {
        return;
      }
      else
      {
        int length = getLength();
        String insertString;
        if ((string.length() + length) > fieldLength) // chop the length
        {
          // Keeps only the room left, e.g. fieldLength 5 with 3 characters present and "ABCD"
          // pasted gives charsToTake 2, inserting "AB".
          int charsToTake = (string.length() > (fieldLength - length)) ? (fieldLength - length) : string.length();
          insertString = new String(string.substring(0, charsToTake));
        }
        else
        {
          insertString = string;
        }

        if (toUpper)
        {
          super.insertString(offset, insertString.toUpperCase(), attributes);
        }
        else
        {
          super.insertString(offset, insertString, attributes);
        }

        // The field has reached its max length: post an action event,
        // which the listener added in the constructor handles
        length = getLength();
        // Measured after the insert, so it fires on the insert that fills the field and on every
        // later insert while it stays full.
        if (length >= fieldLength)
        {
          fld.postActionEvent();
        }
      }
    }
  }
}
