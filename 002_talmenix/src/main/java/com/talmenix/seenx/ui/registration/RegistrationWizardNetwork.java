/*
 * Runs the network connectivity step of the registration wizard. Test parses the two port fields,
 * locks the controls, starts a repeating Swing timer that animates the progress bar, and hands the
 * ports to the inner NetworkTest. NetworkTest registers for server notifications and, on its own
 * thread, runs the authentication-port test and then the peer-port test. Each notification reaches
 * processNotification, which moves the shared state field from 1 to 2 to 3 on text containing
 * "Success"; reaching 3 saves the ports and enables Next. A failure notification or the Stop
 * button shows an error and calls ProgInfo.exit.
 */
package com.talmenix.seenx.ui.registration;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.as.MessageNotificationListener;
import com.talmenix.seenx.ui.ComponentsSettings;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;

public class RegistrationWizardNetwork
       extends RegistrationWizard implements ActionListener { 
    private JPanel networkPnl = new JPanel();
    private JPanel portsPnl = new JPanel();
    private JButton advancedBtn = new JButton("Advanced");
    private JButton testBtn = new JButton();
    private JButton stopBtn = new JButton();
    private JLabel  titleLbl = new JLabel("Ports Verification Testing");
    private JLabel  authLbl = new JLabel("Authentication Server:");
    private JLabel  peerLbl = new JLabel("Video Conference:");
    private JLabel  progressLbl = new JLabel();
    private Color   colorNormal = Color.black;
    private Color   colorRunning = Color.blue;
    private JTextField authPortTxt = new JTextField();
    private JTextField peerPortTxt = new JTextField();
    /**
     * These start from the values in Constants, are replaced by the parsed field text on each
     * Test, and are written back to Constants only once all tests succeed.
     */
    private int  authPort = Constants.AuthPort;
    private int  peerPort = Constants.PeerPort;
    
    private Font   fnt = new Font("Arial", Font.BOLD, 11);  
    private JTextArea ta = new JTextArea("", 5, 30);
    private JScrollPane js = new JScrollPane(ta, 
                                             JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER); 
    private String helpTxt= "           SeeNx Connectivity Tests\n" + 
        "Please make sure that your computer is connected to the Internet before proceeding. "  +
        "SeeNx will attempt to connect to the SeeNx Authentication " +
        "Server to register your installation. We also need to verify your network and computer " +
        "settings to permit the data flow from the Authentication Server through the dedicated (Internet) " +
        "ports on your computer for SeeNx to perform properly. If this test fails, " +
        "you will need either to change the ports used or \"OPEN\" your firewall ports to permit communications " +
        "between SeeNx and the Authentication Server. Use \"Advanced\" to change the ports assignment.\n\n" +
        "  The following tests are performed:\n" + 
        "1. The Authentication Server Ports\n" + 
        "2. The Peer to Peer Port Test\n\n" +
        "If an error is detected, the test is stopped. After making appropriate adjustments to your computer " +
        "port settings you can re-start the test by pressing the \"Test\" button." +
        "This may take a few minutes. Please be patient. If the Connectivity Test seems to be " +
        "taking too long, press the \"Stop\" button. The program will terminate and you will have" +
        " to start from the beginning. Ensure your Firewall and Internet settings are correct and press the \"Test\" button to re-start the test.\n" +
        "Upon successful execution of all tests, the \"Next\" button is activated permitting you to proceed with the Software Registration process.\n" +
        "Please press the \"Test\" button to begin the Network Connectivity Tests\n" +
        "If you need help, contact Technical Support at:\n" + Constants.technicalSupport;    

    public boolean tested = false;
    public boolean cancel = false;
    /**
     * Matches the index of the last labelNotification entry; reaching it ends the test run.
     */
    private final static int doneState = 3;
    /**
     * Indexes both labelNotification and stateS, which have four entries each, so it must stay
     * between 0 and 3. It is written by testAction, stopAction and processNotification, and read
     * by the test thread in NetworkTest.run.
     */
    private  int  state = 0;  //0-idle; 1-Authen; 2-Peer; 3-Done;
    private String[] labelNotification = { "Press the \"Test\" button to Start...", //state 0 Idle
                                           "Performing Authentication Connectivity Test...", //state 1 Auth
                                           "Performing Peer to Peer Test...",   //state 2
                                           "All Tests have been Completed Successfully"
                                         };
    private String[] stateS = { "Idle", 
                                "Authentication Ports",
                                "Peer Ports",
                                "Done"
                              };
    private JProgressBar  networkProgress = new JProgressBar();     
    private Timer  timer = null;
    /**
     * A non-static inner instance, created once with the dialog, so it reads this dialog's state
     * and wiz directly.
     */
    private NetworkTest  tester = new NetworkTest();  
    /**
     * Set to this only if initNetwork returned normally. NetworkTest uses it as the parent of its
     * error dialog and to cancel the wizard.
     */
    RegistrationWizardNetwork wiz;
   
    public RegistrationWizardNetwork(Frame fr, String title,
                                     Dimension d, int step) { 
        super(fr, title, d, step);
        try { 
            initNetwork();
            this.setSize(diment);
            wiz = this;
        } catch (Exception ex) { 
            ex.printStackTrace();
        } 
    } 

    private void initNetwork() throws Exception { 
        networkPnl.setLayout(new BorderLayout(2, 2));
        networkPnl.setBounds(customPnl.getBounds());
        customPnl.add(networkPnl, BorderLayout.CENTER);  

        //Decorate JScrollPane
        js.setBounds(0, 0, customPnl.getWidth(), 40);
        js.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white, Color.white, 
                    new Color(156,156,158),new Color(109,109,110)),BorderFactory.createEmptyBorder(1,1,1,1)));		
        ta.setFont(fnt);
        ta.setWrapStyleWord(true);
        ta.setLineWrap(true);
        ta.setEditable(false);
        ta.setText(helpTxt); 
                
        networkPnl.add(js, BorderLayout.NORTH);
        networkPnl.add(portsPnl, BorderLayout.CENTER);

        // With no layout manager, each child of portsPnl is placed only by its own setBounds
        // rectangle.
        portsPnl.setLayout(null);
        portsPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(156,156,158)),
                                                 BorderFactory.createEmptyBorder(3,3,3,3))); 
        portsPnl.setBounds(new Rectangle(100, 0, customPnl.getWidth(), 80));

        //Prepare fixed components
        titleLbl.setBounds(new Rectangle(customPnl.getWidth()/2 - 90, 2, customPnl.getWidth(), 24));
        advancedBtn.setBounds(new Rectangle(customPnl.getWidth() - 120, 142, 92, 21));
        advancedBtn.setText("Advanced");    
        advancedBtn.setToolTipText("Click to Advanced");   
        advancedBtn.setEnabled(true);    
        advancedBtn.addActionListener(this);
        authLbl.setBounds(new Rectangle(4, 30, 200, 24));
        peerLbl.setBounds(new Rectangle(4, 60, 200, 24));
        authPortTxt.setBounds(new Rectangle(270, 28, 40, 24));
        peerPortTxt.setBounds(new Rectangle(270, 58, 40, 24));
        // The documents are installed before setText, so the initial port text already goes
        // through them.
        authPortTxt.setDocument(new FixedIntegerFieldDocument(this, 5, peerPortTxt));
        peerPortTxt.setDocument(new FixedIntegerFieldDocument(this, 5, testBtn));    
        authPortTxt.setText(authPort + "");
        // Only the peer port is editable at first; stopAction later makes both fields editable.
        authPortTxt.setEditable(false);
        peerPortTxt.setText(peerPort + "");
        // The port labels and fields start hidden. advanceAction shows or hides all four together.
        authLbl.setVisible(false);
        peerLbl.setVisible(false);
        authPortTxt.setVisible(false);
        peerPortTxt.setVisible(false);
        progressLbl.setBounds(new Rectangle(1, 140, customPnl.getWidth(), 24));
        progressLbl.setText(labelNotification[state]);
        progressLbl.setForeground(colorNormal);       

        // Each insertion at index 0 puts the new component at the front of the panel's z-order,
        // ahead of those added earlier.
        portsPnl.add(titleLbl, 0);
        portsPnl.add(authLbl, 0);
        portsPnl.add(peerLbl, 0);
        portsPnl.add(authPortTxt, 0);
        portsPnl.add(peerPortTxt, 0);
        portsPnl.add(progressLbl, 0);
        portsPnl.add(advancedBtn, 0);
        
        //place progress bar
        networkProgress.setBounds(new Rectangle(200, 0, customPnl.getWidth(), 20));
        // The bar runs from 1 to 20. timerClicked steps it every 200 ms and wraps, so one sweep
        // takes about four seconds.
        networkProgress.setMinimum(1);
        networkProgress.setMaximum(20);
        networkProgress.setValue(networkProgress.getMinimum());
        networkPnl.add(networkProgress, BorderLayout.SOUTH);
        
        //decorate buttons
        testBtn.setBounds(new Rectangle(102, 9, 92, 21));
        testBtn.setText("Test");
        testBtn.setToolTipText("Test Access via Internet to the SeeNx Server");
        testBtn.setEnabled(true);  
        stopBtn.setBounds(new Rectangle(202, 9, 92, 21));
        stopBtn.setText("Stop");
        stopBtn.setToolTipText("Aborts and Exits SeeNx");
        stopBtn.setEnabled(false);  
        buttonPnl.add(testBtn, null);
        buttonPnl.add(stopBtn, null);
        buttonPnl.setSize(buttonPnl.getSize());

        // Next stays disabled until processCompletion, so the step cannot be left forward before
        // both port tests succeed.
        nextBtn.setEnabled(false);
        testBtn.addActionListener(this);
        stopBtn.addActionListener(this);
        ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
        ComponentsSettings.setComponentsPreference(this);
        ta.setFont(fnt);
        
    }

    public void setActiveFocus(){
        testBtn.requestFocus();
    }

    /**
     * Dispatches by comparing the event source with each component. Timer ticks also arrive here,
     * because each timer is created with this dialog as its listener.
     */
    public void actionPerformed(ActionEvent e)  { 
	if (e.getSource() == timer) { 
            timerClicked();
        } else if (e.getSource() == testBtn) { 
            testAction();
        } else if (e.getSource() == stopBtn) { 
            stopAction();
        } else if (e.getSource() == advancedBtn) { 
	    advanceAction();
        } else if (e.getSource() == nextBtn) { 
	    nextAction();
        } else if (e.getSource() == backBtn) { 
	    backAction();
        }
    }

    /**
     * The visibility of authLbl decides the mode for all four port controls, which are always
     * toggled together; the local state hides the field of the same name. The button text then
     * names the mode that the next click switches to.
     */
    public void advanceAction() { 
        boolean state = authLbl.isVisible();
        authLbl.setVisible(!state);
        peerLbl.setVisible(!state);
        authPortTxt.setVisible(!state);
        peerPortTxt.setVisible(!state);
        if (!state) { 
            advancedBtn.setText("Simple");
            advancedBtn.setToolTipText("Click to Simple");
        } else { 
            advancedBtn.setText("Advanced");
            advancedBtn.setToolTipText("Click to Advanced");
        }
    }

    /**
     * Called from processNotification once state reaches doneState. Constants receives the ports
     * parsed by testAction, while the run-time properties are written from the field text, which
     * testAction locked after parsing. The timer is stopped and the bar reset before Next takes
     * the focus.
     */
    private void processCompletion() { 
        stopBtn.setEnabled(false);
        nextBtn.setEnabled(true);
        progressLbl.setText(labelNotification[state]);
        progressLbl.setForeground(colorNormal);
        timer.stop();
        networkProgress.setValue(networkProgress.getMinimum());
        //need to save and reset Constants
        Constants.AuthPort = authPort;
        Constants.PeerPort = peerPort;
        ResourceUtil.runProperties.setProperty("AuthPort", authPortTxt.getText());
        ResourceUtil.runProperties.setProperty("PeerPort", peerPortTxt.getText());
        ResourceUtil.updateRunTimeProperties();
        ProgInfo.logEntry("RegistrationWizardNetwork:processCompletion:all tests were performed successfully");
        nextBtn.requestFocus();
    }

    /**
     * Besides the Cancel path, this is also reached from NetworkTest.testIt when the Internet is
     * unavailable.
     */
    public void cancelAction() { 
        super.abort = true;
        super.yes = false;
        super.cancel = true;
        this.dispose();      
    }

    /**
     * Both fields are parsed before any other state is touched, so a bad value only shows a red
     * message; for example, "80a" or an empty field throws NumberFormatException. If only the peer
     * field is bad, authPort has already taken its new value. On success, the controls that could
     * interfere are disabled, state moves to 1, a new 200 ms repeating timer drives the bar, and
     * the test is started.
     */
    private void testAction() { 
        try { 
            authPort = Integer.parseInt(authPortTxt.getText());
            peerPort = Integer.parseInt(peerPortTxt.getText());
        } catch(NumberFormatException ex) { 
            progressLbl.setText("Port values must be Numeric!");
            progressLbl.setForeground(Color.red);  
            return;
        }       
        super.yes = true;
        authPortTxt.setEditable(false);
        peerPortTxt.setEditable(false);
        stopBtn.setEnabled(true);
        testBtn.setEnabled(false);
        nextBtn.setEnabled(false);
        backBtn.setEnabled(false);
        advancedBtn.setEnabled(false);
        progressLbl.setForeground(colorRunning); 
        state = 1;
        progressLbl.setText(labelNotification[state]);
        timer = new Timer(200, this);
        timer.setRepeats(true);
        timer.setInitialDelay(200);
        timer.start();
        tester.testIt(authPort, peerPort);
    }

    /**
     * Wraps before stepping: at 20 the value resets to 1 and then becomes 2, so after the first
     * tick the bar cycles through 2 to 20.
     */
    private void timerClicked() { 
        if (networkProgress.getValue() == networkProgress.getMaximum()) { 
            networkProgress.setValue(networkProgress.getMinimum());
        }
        networkProgress.setValue(networkProgress.getValue() + 1);
    }

    /**
     * State is set to 0 first, so the test thread skips any phase it has not started and
     * processNotification ignores later notifications. The controls are re-enabled, but the method
     * ends by showing an error and calling ProgInfo.exit with ErrnoEINTR.
     */
    private void stopAction() { 
        state = 0;
        super.yes = false;
        stopBtn.setEnabled(false);
        testBtn.setEnabled(true);
        backBtn.setEnabled(true);
        advancedBtn.setEnabled(true);
        authPortTxt.setEditable(true);
        peerPortTxt.setEditable(true);
        progressLbl.setText(labelNotification[state]);
        progressLbl.setForeground(colorNormal);
        timer.stop();
        networkProgress.setValue(networkProgress.getMinimum());
        //display message - error
        String msg = "The Test of Authorization Server has been Aborted.\n" + 
                   "Please close and restart SeeNx\n" + 
                   "And check the Internet Connection.\n" +
                   "If this problem persists, visit our web site at:\n" + 
                   Constants.supportSite;

        UiUtils.showErrorMessage(this, "Network Test Aborted", msg);
        ProgInfo.logEntry("RegistrationWizardNetwork:stopAction:Aborted");
        ProgInfo.exit(ProgInfo.ErrnoEINTR);
    }
    
     /**
      * Receives each server notification through NetworkTest. In state 0 it only logs. Text
      * containing "Success" advances one phase: from 1 it moves to 2 and shows the peer-test
      * label, and from 2 it moves to 3 and calls processCompletion. Any other text counts as a
      * failure of the current phase: the message names the phase through stateS, shows the peer
      * port when state is 2 and the authentication port otherwise, then calls ProgInfo.exit with
      * ErrnoEACCES.
      */
     private void processNotification(int callIdentifier, int sid, String txt) {
        ProgInfo.logEntry("RegistrationWizardNetwork:processNotification:Call Identifier=" +
                          callIdentifier + ":String=" + txt + ":In State=" + state) ;
        if (state == 0) {
            return ;
        }
        if (txt.indexOf("Success", 0) >= 0) { 
            state = state + 1;
            progressLbl.setText(labelNotification[state]);
            if (state == doneState) { 
                processCompletion();
            }  
            networkProgress.setValue(networkProgress.getMinimum());
        } else { 
            String msg = "The Tests of \"" + stateS[state] + "\" have completed with Error:\n" +
                         "\"" + txt + "\"\n" + 
                         "Please make appropriate modifications to your Internet and / or Firewall \n" +
                         "Settings and try the Test Again.\n" + 
                         "The outgoing Port=" + (state == 2 ? peerPortTxt : authPortTxt).getText() + " must be opened\n" +
                         "In order to communicate via Seenx\n" +
                         "The help could be obtained via Internet from:\n" + 
                         Constants.technicalSupport;
            String title = "The tests of \"" + stateS[state] + "\" have Failed";

            UiUtils.showErrorMessage(this, title, msg);
            ProgInfo.exit(ProgInfo.ErrnoEACCES);
        }    
        ProgInfo.logEntry("RegistrationWizardNetwork:processNotification:Processed new State=" +
                           state);      
    }  
    

     /**
      * Links the dialog to the authentication server. It listens for server notifications while
      * the two port tests run on its own thread, and forwards each one to processNotification.
      */
     class NetworkTest
           implements Runnable, MessageNotificationListener  { 
         private Thread testThread;
         private int port1;
         private int port2;

    public NetworkTest() { } 
    
    public void stopIt() { 
        AuthenticationIO.AuthenServer.networkAbortTest();
        AuthenticationIO.AuthenServer.removeMessageNotificationListener(this);
    }
    
    /**
     * The listener is registered before the availability check, so the early return must remove it
     * again. When access is unavailable, the error is shown over wiz and the wizard is cancelled
     * without starting a thread. Otherwise a new thread is named after the first port, for example
     * TestIt8080.
     */
    public void testIt(int p1, int p2) { 
        AuthenticationIO.AuthenServer.addMessageNotification(this);
        port1 = p1;
        port2 = p2;
        AuthenticationIO io = AuthenticationIO.AuthenServer;
        if (!AuthenticationIO.ucbAvailable) { 
            String accessError = "The Access to the Internet is unavailable\n" + 
                                 "Please reconnect and restart your registration\n" +
                                 "Error:" + AuthenticationIO.getError(11);
            UiUtils.showErrorMessage(wiz, "Network Test Unavailable", accessError);
            wiz.cancelAction();
            AuthenticationIO.AuthenServer.removeMessageNotificationListener(this);
            return;
        }
        testThread = new Thread(this, "TestIt" + p1);
        testThread.start();
    }
       /**
        * Runs the two phases in order on the test thread. The state check before each phase lets
        * Stop, which sets state to 0, skip a phase not yet begun. The listener is removed once
        * both calls return.
        */
       public void run()  { 
        if (state != 0) { 
           ProgInfo.logEntry("RegistrationWizardNetwork:runTest:Testing Auth Port Access");
           AuthenticationIO.AuthenServer.networkTestAS(port1);
        }
        if (state != 0) { 
  	   ProgInfo.logEntry("RegistrationWizardNetwork:runTest:Testing Peer Port Access");
	   AuthenticationIO.AuthenServer.networkTestPeer(port2);
        }  
        AuthenticationIO.AuthenServer.removeMessageNotificationListener(this);
    }
    

   /**
    * Decodes the payload with the platform default charset; callIdentifier and sid are passed on
    * only for logging.
    */
   public void onMessageNotificationChange(int callIdentifier, int sid, byte[] objectBytes)  {
        processNotification(callIdentifier, sid, new String(objectBytes));
    }
    
 
    }
 }
