/*
 * Shows a modal settings dialog for one friend, given as a UserNode. The friend's last time
 * online, email, number and current status appear in text fields placed at fixed pixel positions
 * over a background image, and only the email field is editable. Save writes the edited email back
 * into the same UserNode, passes it to SeeNxSession.soleInstance().saveFriend, and closes the
 * dialog. Cancel and the window close box close it without touching the node.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.StringUtil;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class UserPreferenceDlg extends JDialog
  implements ActionListener
{
  JPanel contentPane;
  JPanel buttonPnl = new JPanel();
  JPanel dataPnl = new JPanel();
  JLabel backgroundLbl = new JLabel();
  JButton acceptBtn = new JButton("Accept");
  JButton cancelBtn = new JButton("Cancel");
  JLabel lastTalkedLbl, emailLbl, sidLbl, currentStatLbl;
  JTextField lastTimeOnline, hisEmail, hisSid, currentStatus;

  ImageIcon scrnMask = Constants.prefDialogMask ;
    Dimension diment;
  Frame parentFrame;
  /**
   * This is the friend being shown; acceptAction changes this same object, so the new email is
   * visible through every other reference to it.
   */
  UserNode bud;
  int	theSid = 0;
  /**
   * Formats the last-modified time as an abbreviated month, a two-digit day and 24-hour
   * hours:minutes.
   */
  private SimpleDateFormat timeStampFormat = new SimpleDateFormat("MMM dd HH:mm");

  /**
   * Construct the dialog
   */
  public UserPreferenceDlg(Frame fr, UserNode budd)
  {
    // The title is "Settings:" followed directly by the nickname, with no space.
    super(fr, "Settings:" + budd.getNickName() , true);
    parentFrame=fr;
    bud = budd ;
	theSid = bud.getSid() ;
    // This fixed size must be set before jbInit, because jbInit sizes the dialog and places the
    // panel and background through getPreferredSize, which returns diment.
    diment = new Dimension(300, 191) ;
    try
    {
      jbInit();
    }
    catch(Exception e)
    {e.printStackTrace();}
  }

  /**
   * Component initialization
   */
  private void jbInit() throws Exception  {
    contentPane = (JPanel) this.getContentPane() ;
        contentPane.setLayout(new BorderLayout(1,1));
        this.setResizable(false);
        this.setSize(getPreferredSize());
    int w = diment.width, h=diment.height;

        acceptBtn.setBounds(new Rectangle(20, 136, 80, 18));
        acceptBtn.setToolTipText("Save Changes");
        acceptBtn.setText("Save");
        acceptBtn.setMnemonic('S');
        acceptBtn.addActionListener(this);

        cancelBtn.setBounds(new Rectangle(200, 136, 80, 18));
        cancelBtn.setToolTipText("Cancel Changes");
	    cancelBtn.setText("Cancel");
	    cancelBtn.setMnemonic('C');
	    cancelBtn.addActionListener(this);

        dataPnl.setOpaque(false);
        dataPnl.setLayout(null);
        dataPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white,Color.white,new Color(156, 156, 158),new Color(109, 109, 110)),BorderFactory.createEmptyBorder(2,2,2,2)));
    // This is 4 pixels narrower than the image, while the background label spans the full width w.
    dataPnl.setBounds(new Rectangle(0, 0, w-4 , h));

        lastTalkedLbl = new JLabel("Last Time Online:") ;
        emailLbl = new JLabel("Email:") ;
        sidLbl = new JLabel("SeeNx Number:") ;
        currentStatLbl = new JLabel("Now is:") ;
        lastTimeOnline = new JTextField(timeStampFormat.format(bud.getLastModifiedTime()));
	// When the node's email is null or empty, the field is prefilled with the nickname plus "@";
	// for example, nickname "sam" gives "sam@". That text is saved as it stands if the user
	// presses Save without editing it.
	if (StringUtil.isNullOrEmpty(bud.getEmailAddr()))
	        hisEmail = new JTextField(bud.getNickName()+  "@");
	else
            hisEmail = new JTextField(bud.getEmailAddr()) ;
        hisSid = new JTextField("" + bud.getSid()) ;
        currentStatus = new JTextField(bud.getOnlineStatusName()) ;

        // Only hisEmail accepts edits, and it is the only field acceptAction reads back.
        lastTimeOnline.setEditable(false) ;
        hisEmail.setEditable(true) ;
        hisSid.setEditable(false) ;
        currentStatus.setEditable(false) ;

        // Labels sit at x 10 and fields at x 130, in 30-pixel rows (y = 10, 40, 70, 100), with
        // both buttons below them at y 136.
        lastTalkedLbl.setBounds(new Rectangle(10, 10, 100, 24));
        emailLbl.setBounds(new Rectangle(10, 40, 100, 24));
        sidLbl.setBounds(new Rectangle(10, 70, 100, 24));
        currentStatLbl.setBounds(new Rectangle(10, 100, 100, 24));

        lastTimeOnline.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED)) ;
        hisEmail.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED)) ;
        hisSid.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED)) ;
        currentStatus.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED)) ;

        lastTimeOnline.setBounds(new Rectangle(130, 10, 150, 24));
        hisEmail.setBounds(new Rectangle(130, 40, 150, 24));
        hisSid.setBounds(new Rectangle(130, 70, 150, 24));
        currentStatus.setBounds(new Rectangle(130, 100, 150, 24));

        backgroundLbl.setBounds(new Rectangle(0, 0, w, h));
        backgroundLbl.setText("");
        backgroundLbl.setBorder(BorderFactory.createEmptyBorder());
        backgroundLbl.setOpaque(true);
        backgroundLbl.setIcon(scrnMask);

        dataPnl.add(lastTalkedLbl, null);
        dataPnl.add(lastTimeOnline, null);
        dataPnl.add(emailLbl, null);
        dataPnl.add(currentStatLbl, null);
	dataPnl.add(hisEmail, null) ;
        dataPnl.add(sidLbl, null);
	dataPnl.add(hisSid, null) ;
        dataPnl.add(currentStatus, null);
	dataPnl.add(acceptBtn, null);
	dataPnl.add(cancelBtn, null);
	// It is added last, so it is painted beneath the labels, fields and buttons.
	dataPnl.add(backgroundLbl, null);

    contentPane.add(dataPnl,  BorderLayout.CENTER);

        contentPane.setPreferredSize(getPreferredSize());

  	// Closing the window takes the cancel path, so any email edit is discarded.
  	this.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
      		cancelAction();
  		}
  	});

    ComponentsSettings settings=ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
    settings.setComponentsPreference(this);
  }

  /**
   * Will respect the preferred dimension of the picture
   */
  public Dimension getPreferredSize()  {  	return diment; }

  /**
   * Redirects focus requests to the cancel button.
   */
  public void requestFocus()	{	cancelBtn.requestFocus() ;	  }

/**
 * Show the dialog
 */
public void showDialog()  {    UiUtils.centerDialog(this, parentFrame); }

/*
 * Nothing to save... just close the dialog
 */
public void cancelAction() {  	 this.dispose(); }

public void actionPerformed(ActionEvent e)
{
	// The event source is compared by identity; events from any other source do nothing.
	if (e.getSource() == cancelBtn)	cancelAction() ;
	else if (e.getSource() == acceptBtn)	acceptAction() ;
}

void acceptAction()
{
  // The email is set on the node before saveFriend so that the saved node carries the edit; the
  // dialog closes only after saveFriend returns.
  bud.setEmailAddr(this.hisEmail.getText());
  SeeNxSession.soleInstance().saveFriend(bud);
  cancelAction() ;
}
}
