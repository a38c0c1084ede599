/*
 * Shows the license step of the registration wizard. It reads the license text from a class-path
 * resource into a read-only, word-wrapped text area inside the inherited customPnl, and adds
 * Accept and Cancel buttons to the inherited buttonPnl. Next and Back stay disabled until Accept
 * is pressed. Accept sets the inherited yes flag, locks both choices and enables Next; Cancel sets
 * the abort and cancel flags, clears yes and disposes the dialog.
 */
package com.talmenix.seenx.ui.registration;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ui.ComponentsSettings;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class RegistrationWizardLicense
       extends RegistrationWizard implements ActionListener  { 
    private JPanel licensePnl = new JPanel();   
    private Font fnt = new Font("Arial", Font.ITALIC, 12);
    private JTextArea ta = new JTextArea("", 4, 30);
    private JScrollPane js = new JScrollPane(ta, 
                                             JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                                             JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);  
    private String licenseFilePath = null;
    private JButton acceptBtn   = new JButton();
    private JButton cancelBtn = new JButton();

    /**
     * The superclass builds the dialog and the panels and buttons used here. Any exception from
     * initLicense is only printed, so the dialog is still created, possibly without its text or
     * buttons, and is then not resized to the inherited diment.
     */
    public RegistrationWizardLicense(Frame fr, String title,
                                     Dimension d, int step) { 
        super(fr, title, d, step);
        try { 
            initLicense();
            this.setSize(diment);
        } catch (Exception ex) { 
            ex.printStackTrace();
        } 
    } 

    void initLicense() throws Exception { 
        js.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        js.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(0, Color.white, Color.white, 
                      new Color(156,156,158),new Color(109,109,110)),BorderFactory.createEmptyBorder(1,1,1,1)));
        ta.setWrapStyleWord(true);
        ta.setLineWrap(true);
        ta.setEditable(false);

        licenseFilePath = Constants.licenseAgreement;
        // The license name from Constants is resolved under the com/talmenix/seenx/ resource path.
        URL file = ResourceUtil.getResourceAsURL("com/talmenix/seenx/" + licenseFilePath);  
        // The stream is read in 200-byte blocks, and each block is decoded on its own with the
        // platform default charset before it is appended; for example, reads returning 200, 200
        // and 50 bytes give three appends.
        int  blockSize = 200;
        int  buffUsed = 0;
        byte[] buff = new byte[blockSize]; 

        BufferedInputStream inp = null;
        try { 
            inp = new BufferedInputStream(file.openStream()); 
            while((buffUsed = inp.read(buff, 0, buff.length)) > 0) { 
                ta.append(new String(buff, 0, buffUsed));
            }
        } catch (FileNotFoundException fe) { 
            ProgInfo.logEntry("RegistrationWizardLicense:read:Failed to read file:" + fe.getLocalizedMessage());
        } catch(IOException e) { 
            ProgInfo.logEntry("RegistrationWizardLicense:read:Caught IOException Reading Data: " + e.getLocalizedMessage());
        } finally { 
            // Runs in finally so the stream is released whether reading ended normally or by an
            // exception; a failed close is logged, not thrown.
            try {
                if (inp != null) {
                   inp.close();
                }
            } catch(IOException e) { 
                ProgInfo.logEntry("RegistrationWizardLicense:read:Caught IOException Closing File: " + e.getLocalizedMessage());
            }
        } 
        licensePnl.setLayout(new BorderLayout(2, 2));
        licensePnl.setBounds(customPnl.getBounds());     
        licensePnl.add(js, BorderLayout.CENTER);
        customPnl.add(licensePnl, BorderLayout.CENTER);  

        //decorate buttons
        acceptBtn.setBounds(new Rectangle(102, 9, 92, 21));
        acceptBtn.setText("Accept");
        acceptBtn.setEnabled(true);  
        cancelBtn.setBounds(new Rectangle(202, 9, 92, 21));
        cancelBtn.setText("Cancel");
        cancelBtn.setEnabled(true);  
        buttonPnl.add(acceptBtn, null);
        buttonPnl.add(cancelBtn, null);
        buttonPnl.setSize(buttonPnl.getSize());

        // Disabling both inherited navigation buttons means the step can only be left by Accept
        // followed by Next, or by Cancel.
        nextBtn.setEnabled(false);
        backBtn.setEnabled(false);

        acceptBtn.addActionListener(new ActionListener() { 
                               public void actionPerformed(ActionEvent e) { 
                                  acceptAction();
                               } 
                             } );
        cancelBtn.addActionListener(new ActionListener() { 
                               public void actionPerformed(ActionEvent e) { 
                                  cancelAction();
                               } 
                             } );
        
        ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
        ComponentsSettings.setComponentsPreference(this);
        // Set after setComponentsPreference so the italic font stays on the text area whatever
        // that call applies.
        ta.setFont(fnt);
    }

    public void setActiveFocus(){
        acceptBtn.requestFocus();
    }
    

    /**
     * Sets the inherited flags to record an aborted wizard (abort and cancel true, yes false)
     * before disposing, so code that reads them after the dialog closes sees the cancellation.
     */
    public void cancelAction() { 
        super.abort = true;
        super.yes = false;
        super.cancel = true;
        this.dispose();
    }   

    /**
     * Records acceptance in yes and disables both Accept and Cancel so the choice cannot be
     * changed; Next becomes the only way forward and takes the focus.
     */
    private void acceptAction() { 
        super.yes = true;
        nextBtn.setEnabled(true);
        cancelBtn.setEnabled(false);
        acceptBtn.setEnabled(false);
        nextBtn.requestFocus();
    }

    
}
