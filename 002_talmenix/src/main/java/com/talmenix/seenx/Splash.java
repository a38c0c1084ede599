package com.talmenix.seenx;

import com.talmenix.seenx.ui.ComponentsSettings;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
*
* A SplashWindow that shows the Progress, as specified by the Startup Classes by Registering
* via the Runnable notify
* Once the progress reaches its end, a registered notify is called and this window is disposed.
* The Font for the progress bar is set here.
* This will Display at the Upper Half of the Screen, at the Middle Aligned
* 
*/
public class Splash extends JFrame  implements ActionListener,WindowListener {

  /**
   * Holds the ID of the last window event. It starts at 205, WindowEvent.WINDOW_ACTIVATED, so
   * before any event setNewTitle does not force the NORMAL state.
   */
  private int winState=205;
  private JPanel   contentPane;
  private JLabel   backgroundLbl;
  private ImageIcon scrnMask = Constants.splashMask;
  private Dimension  diment;
  private JProgressBar progress=new JProgressBar();
  private Timer timer;
  private boolean isShowing=false;
  private Runnable notify=null;
  private int colorChange=0;
  private Dimension screenSize=null;
  
  public Splash(String title) {

	screenSize=Toolkit.getDefaultToolkit().getScreenSize();  
    // Room for the border and the progress bar below the image. A 400×300 mask gives a 410×356
    // window.
    diment=new Dimension(scrnMask.getIconWidth() +10, scrnMask.getIconHeight() + 56);
    contentPane = (JPanel)getContentPane();
    backgroundLbl = new JLabel();
    contentPane.setLayout(new BorderLayout(1,1));
    this.setTitle(title);
    setIconImage(Constants.seeNxLogoIcon.getImage());
    contentPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED,Color.white,Color.white,new Color(156, 156, 158),new Color(109, 109, 110)),BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    backgroundLbl.setBounds(new Rectangle(0, 0, diment.width, diment.height));
    backgroundLbl.setText("");
    backgroundLbl.setOpaque(true);
    backgroundLbl.setIcon(Constants.splashMask);
    progress.setBounds(new Rectangle(10, contentPane.getHeight()-40, contentPane.getWidth(), 20));
    // Range 1..20 at one tick per 100 ms: the startup bar sweeps in about 2 s, then restarts.
    progress.setMinimum(1);
    
    progress.setMaximum(20);
    progress.setValue(progress.getMinimum());
    progress.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(156, 156, 158), new Color(109, 109, 110)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    contentPane.add(progress,BorderLayout.SOUTH);
    contentPane.add(backgroundLbl, BorderLayout.CENTER);
    contentPane.setPreferredSize(this.getPreferredSize());
    this.setResizable(false);

    this.setSize(this.getPreferredSize());
    setProgress("Starting User Interface...");
	// Equal to the maximum, so during startup the value never exceeds it and the bar never turns
	// red.
	colorChange=progress.getMaximum();
    timer=new Timer(100,this);
    timer.setRepeats(true);
    timer.start();
	this.addWindowListener(this);
	progress.setForeground(Color.blue);
	progress.setFont(Constants.splashFont);
	progress.setBackground(Color.lightGray);
	progress.setBorderPainted(true);
	progress.setStringPainted(true);
        ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS.setComponentsPreference(this);
  }
  public void expose() {
      // Centered horizontally, with the top at one eighth of the free vertical space. A 410×356
      // window on 1024×768 lands at 307,51.
      UiUtils.setScreenLocation(this,(screenSize.width-this.getWidth())/2,(screenSize.height-this.getHeight())/8);
      isShowing=true;
      this.show();
  }
  /**
   * Reports the flag set by expose and dispose, not the component's real visibility.
   */
  public boolean isShowing() { // overrides the super!
      return isShowing;
  }

/**
* Returns the Preferred Size
*/
  public Dimension getPreferredSize() {return diment;}
/**
* To set the Program specific current information
*/
  public void setProgress(String thisStep) {
      progress.setString(thisStep);
  }
  /**
  * Activates this Splash, Sets the new Title/Message, and sets the new Execution time, possibly
  * for a Huge timespan!
  */
  public void setNewTitle(String newTitle,int ticks,int howOften,Runnable notifyMe) {
      this.setTitle(newTitle);
      progress.setString(newTitle);
      progress.setValue(progress.getMinimum());
      progress.setMaximum(ticks);
      progress.setForeground(Color.blue);
      notify=notifyMe;
      if(timer.isRunning()) timer.stop();
      // Red warning threshold at 90% of the run: ticks 50 gives 45, and the bar turns red once it
      // has passed 45.
      colorChange=ticks-((ticks)/10);
      timer=new Timer(howOften,this);
      timer.setRepeats(true);
      timer.start();
      expose();
    // Restores the window only when it is not the active one.
    if(winState!= WindowEvent.WINDOW_ACTIVATED)
      setState(Frame.NORMAL);
    toFront();
      
  }
  /**
   * Hides rather than releases the window, so expose can show it again. Clearing notify ensures a
   * pending callback cannot fire after this.
   */
  public void dispose() {
    if(timer!=null) timer.stop();
    notify=null;
    isShowing=false;
    UiUtils.saveGeometry(this);
  	this.hide();
  }
  public void actionPerformed(ActionEvent e) {

      int currentValue=progress.getValue();
      // At the maximum, a registered notify runs once and the splash is hidden. Without one, the
      // bar wraps back to its minimum indefinitely.
      if(currentValue==progress.getMaximum()) {
          if(notify!=null) { // a run was waiting ...
              notify.run(); // notify ...
          	  dispose();
    	  }    
    	  progress.setValue(progress.getMinimum()); // re - start
      }
      else
          progress.setValue(currentValue+1);
	  if(colorChange<currentValue) 
		progress.setForeground(Color.red);
  }
    public void windowOpened(WindowEvent e) {
        winState=e.getID();       
    }
    /**
     * Closing before the main frame exists ends the program with status 0; afterwards it only
     * hides the splash.
     */
    public void windowClosing(WindowEvent e) {
        winState=e.getID();
        if(SeeNx.frame==null)
        	ProgInfo.exit(ProgInfo.ErrnoNoError); // if the Frame has not been loaded and there is an Explict Request to terminate, then Exiting is good!
    	dispose();
    }
    public void windowClosed(WindowEvent e) {
        winState=e.getID();        
    }
    public void windowIconified(WindowEvent e) {
        winState=e.getID();        
    }
    public void windowDeiconified(WindowEvent e) {
        winState=e.getID();        
    }
    public void windowActivated(WindowEvent e) {
    	winState=e.getID();        
    }
    public void windowDeactivated(WindowEvent e) {
    	winState=e.getID();        
    }
    
}
