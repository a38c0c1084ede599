/*
 * Builds a modal "Hardware Options" dialog that shows a green or red sign beside a button for each
 * hardware subsystem, all placed at fixed pixel positions over a background image whose size sets
 * the dialog size. During construction it calls PeerIO.PeerClient.getCapability() and then reads
 * the AuthenticationIO presence flags. Each absent subsystem gets a red sign and a disabled
 * button. Button clicks reach actionPerformed: the camera button goes to a video configuration
 * call, and the audio and microphone buttons start an external sndvol32 process. OK and the window
 * close box both dispose the dialog.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.PeerIO;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Describe a status dialog.
 * The dialog shows whether the hardware subsystems (camera, audio,
 * microphone, video) are available.
 */
public class StatusDlg extends JDialog  implements ActionListener
{
  private JPanel contentPane;
  private JPanel dataPnl = new JPanel();
  private JLabel backgroundLbl = new JLabel();
  private JButton configBtn=new JButton("Configure");
  private JButton audioBtn =new JButton("Audio");
  private JButton mikeBtn =new JButton("Mike");
  private JButton videoBtn =new JButton("Video");
  private JButton okBtn=new JButton("OK");

  /**
   * The background image; its icon width and height become the dialog's preferred size.
   */
  private ImageIcon scrnMask = Constants.statusMask ;
  private Dimension diment;
  private MainFrame parentFrame;
//Construct the dialog  ***************************************
  public StatusDlg(MainFrame fr) {
	super(fr, "Hardware Options", true);
        parentFrame = fr;
    // Field initializers have run by this point, so scrnMask is set and the overridden
    // getPreferredSize can read its size; jbInit then takes w and h from diment.
    diment = this.getPreferredSize();
    try
    {
      jbInit();
    }
    catch(Exception e)
    {
      // A failure inside jbInit is only printed, so the dialog can still be returned partly built.
      e.printStackTrace();
    }
  }

  /**Component initialization*/
  private void jbInit() throws Exception  {
    contentPane = (JPanel) this.getContentPane() ;
        contentPane.setLayout(new BorderLayout(1,1));

        this.setResizable(false);
        this.setSize(getPreferredSize());
	int w = diment.width;
	int h = diment.height;
        okBtn.setBounds(new Rectangle(130, 138, 80, 18));
        okBtn.setToolTipText("Dismiss");
        okBtn.setText("OK");
        okBtn.setMnemonic('O');
        okBtn.setDefaultCapable(true);
	    okBtn.addActionListener(this);

        dataPnl.setOpaque(false);
        // With a null layout every child is placed by its own setBounds call. Rows are 30 pixels
        // apart (y = 10, 40, 70, 100), and each sign sits at x 260, just right of its button,
        // which spans x 170 to 250.
        dataPnl.setLayout(null);
        dataPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED, Color.white,Color.white,new Color(156, 156, 158),new Color(109, 109, 110)),BorderFactory.createEmptyBorder(2,2,2,2)));
	// This is 4 pixels narrower than the image, while the background label below spans the full
	// width w.
	dataPnl.setBounds(new Rectangle(0, 0, w-4 , h));

	JLabel configdLbl=new JLabel( "Camera Configuration:") ;
	JLabel cameraSign=new JLabel() ;
	configdLbl.setBounds(new Rectangle(10, 10, 150, 24));
	cameraSign.setBounds(new Rectangle(260, 14, 12,12));
    configBtn.setBounds(new Rectangle(170, 12, 80, 18));
    configBtn.setToolTipText("Configure Video Camera");
    configBtn.setText("Camera");
    configBtn.setMnemonic('C');
	configBtn.addActionListener(this);

	JLabel audioLbl=new JLabel( "Audio Configuration:") ;
	JLabel audioSign=new JLabel() ;
	audioLbl.setBounds(new Rectangle(10, 40, 150, 24));
	audioSign.setBounds(new Rectangle(260, 44, 12,12));
    audioBtn.setBounds(new Rectangle(170, 42, 80, 18));
    audioBtn.setMnemonic('A');
    audioBtn.setToolTipText("Audio Settings");
    audioBtn.setText("Audio");
    audioBtn.addActionListener(this);

	JLabel mikeLbl=new JLabel( "Microphone Configuration:") ;
	JLabel mikeSign=new JLabel() ;
	mikeLbl.setBounds(new Rectangle(10, 70, 150, 24));
	mikeSign.setBounds(new Rectangle(260, 74, 12,12));
    mikeBtn.setBounds(new Rectangle(170, 72, 80, 18));
    mikeBtn.setMnemonic('M');
    mikeBtn.setToolTipText("Microphone Settings");
    mikeBtn.setText("Mic.");
	mikeBtn.addActionListener(this);

	JLabel videodLbl=new JLabel( "Video Configuration:") ;
	JLabel videoSign=new JLabel() ;
	videodLbl.setBounds(new Rectangle(10, 100, 150, 24));
	videoSign.setBounds(new Rectangle(260, 104, 12,12));
    videoBtn.setBounds(new Rectangle(170, 102, 80, 18));
    videoBtn.setMnemonic('V');
    videoBtn.setToolTipText("Video Accelerator");
    videoBtn.setText("Video");
	// The video button is disabled here whatever drawPresent says, and it gets no action listener,
	// so only its sign can show green.
	videoBtn.setEnabled(false) ;

        backgroundLbl.setBounds(new Rectangle(0, 0, w, h));
        backgroundLbl.setText("");
        backgroundLbl.setBorder(BorderFactory.createEmptyBorder());
        backgroundLbl.setOpaque(true);
        backgroundLbl.setIcon(scrnMask);

	dataPnl.add(okBtn, null);
	dataPnl.add(configdLbl,null) ;
	dataPnl.add(audioLbl,null) ;
	dataPnl.add(mikeLbl,null) ;
	dataPnl.add(videodLbl,null) ;
	dataPnl.add(configBtn,null) ;
	dataPnl.add(audioBtn,null) ;
	dataPnl.add(mikeBtn,null) ;
	dataPnl.add(videoBtn,null) ;
	dataPnl.add(cameraSign,null) ;
	dataPnl.add(audioSign,null) ;
	dataPnl.add(mikeSign,null) ;
	dataPnl.add(videoSign,null) ;
        // It is added last, so it has the highest index and is painted beneath every other child;
        // the controls then appear on top of the image.
        dataPnl.add(backgroundLbl, null);

	// The presence flags tested below are read only after this call returns.
	PeerIO.PeerClient.getCapability() ;
	// by default, everything gives green light
 	cameraSign.setIcon(Constants.greenAct) ;
	audioSign.setIcon(Constants.greenAct) ;
	mikeSign.setIcon(Constants.greenAct) ;
	videoSign.setIcon(Constants.greenAct) ;
	// now change those subsystems which are not Ok
	if (AuthenticationIO.cameraPresent == false)
	{
		cameraSign.setIcon(Constants.redAct) ;
		configBtn.setEnabled(false) ;
	}

	if (AuthenticationIO.audioPresent == false)
	{
		audioSign.setIcon(Constants.redAct) ;
		audioBtn.setEnabled(false) ;
	}

	if (AuthenticationIO.mikePresent == false)
	{
		mikeSign.setIcon(Constants.redAct) ;
		mikeBtn.setEnabled(false) ;
	}

	if (AuthenticationIO.drawPresent == false)
	{
		videoSign.setIcon(Constants.redAct) ;
		videoBtn.setEnabled(false) ;
	}

	contentPane.add(dataPnl,  BorderLayout.CENTER);

	contentPane.setPreferredSize(this.getPreferredSize());

	this.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			// Closing the window runs the same path as OK, so both end in dispose.
			okAction();
		}
        });

	ComponentsSettings settings=ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
	settings.setComponentsPreference(this);
  }

/**
 * Will respect the preferred dimension of the picture
 */
public Dimension getPreferredSize()
{
  	// This is recomputed from the icon on each call and also overwrites diment; for example, a
  	// 300×160 image gives a 300×160 preferred size.
  	diment = new Dimension(scrnMask.getIconWidth(), scrnMask.getIconHeight());
    return diment;
}

/**
 * Redirects focus requests to the OK button.
 */
public void requestFocus()	{	okBtn.requestFocus() ;	}

/**
 * Show the dialog
 */
public void showDialog()
{
  UiUtils.centerDialog(this, parentFrame);
}

/**
 * Simply close the dialog.
 */
public void okAction()
{
  this.dispose();
}

/**
 * Dispatches button clicks to the matching action.
 */
public void actionPerformed(ActionEvent e)
{
	// The event source is compared by identity against the button fields. The mic button passes
	// true and the audio button passes false to volumeAction, and events from any other source do
	// nothing.
	if (e.getSource() == okBtn)	okAction() ;
	else if (e.getSource() == configBtn) configAction() ;
	else if (e.getSource() == mikeBtn) volumeAction(true) ;
	else if (e.getSource() == audioBtn) volumeAction(false) ;
}

private void configAction()
{
	int stat ;

	stat = AuthenticationIO.AuthenServer.configVideo() ;

	// A status of zero counts as success and does nothing further; any other value shows a warning
	// that includes the code and writes the same code to the program log.
	if ( stat != 0)
	{
	    UiUtils.showWarningMessage(parentFrame, "Camera Configuration Warning",
			"We were unable to access your camera. The error code = " +  stat + "\n" +
			"Please verify the camera's correct installation\n" +
			"Your friends will not be able to see you\n" +
			"If this message persists, visit our web site at:" + Constants.supportSite) ;
	    ProgInfo.logEntry("StatusDlg:configAction:Video Configuration Status=" + stat) ;
	}
}

private void volumeAction(boolean mic)
{
	// The array always has two elements. For the microphone the empty second element is replaced
	// with "-R"; for audio it is passed empty.
	String[] execCmd = { "sndvol32", "" } ;
	if ( mic == true)
		execCmd[1] = "-R" ;
   	// An IOException from starting the process is swallowed, so a failed launch shows the user no
   	// message.
   	try { Runtime.getRuntime().exec(execCmd) ; }
	catch (IOException e) { ; }
}

}
