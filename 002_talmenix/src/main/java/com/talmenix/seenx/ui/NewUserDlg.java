/*
 * A modal dialog for adding another user as a friend. The constructor prepares the UserNode that
 * will be filled in and calls jbInit, which lays out fixed-position fields over a background image
 * at a fixed 300x191 size. Save runs acceptAction, which checks the typed number step by step: it
 * must parse, must not be the owner's own, must not already be a friend, and the server must know
 * it. Only then does it fill the node, send the friend request and save the node in the session.
 * Cancel and the window close button both just dispose the dialog, and userAdded stays false.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.user.Group;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class NewUserDlg extends JDialog implements ActionListener
{
    JPanel contentPane;
    JPanel buttonPnl = new JPanel();
    JPanel dataPnl = new JPanel();
    JLabel backgroundLbl = new JLabel();
    JButton acceptBtn = new JButton("Accept");
    JButton cancelBtn = new JButton("Cancel");
    JLabel hisNickLbl;
    JLabel emailLbl;
    JLabel sidLbl;
    JLabel pleaseLbl;
    JTextField hisNickName;
    JTextField hisEmail;
    JTextField hisSid;
    JTextField pleaseMsg;
    ImageIcon scrnMask = Constants.prefDialogMask;
    Dimension diment;
    Frame parentFrame;
    /**
     * The owner's nick and number are read once, when the dialog is built, so the session must
     * already have an owner by then. The nick fills the default request message and the number
     * blocks self-adds.
     */
    String ownNick = SeeNxSession.soleInstance().getOwner().getNickName();
    int ownSid = SeeNxSession.soleInstance().getOwner().getSid();
    UserNode bud;
    int theSid = 0;
    /**
     * Becomes true only after the server accepted the request and the friend was saved, just
     * before dispose. A caller can read it once the dialog has closed.
     */
    boolean userAdded = false;
    public NewUserDlg(JFrame fr, UserNode newUser)
    {
        // Passing true makes the dialog modal, so it blocks input to the parent frame while it is
        // open.
        super(fr, true);
        parentFrame = fr;
        // A null argument is replaced by a fresh node, so bud is never null in acceptAction.
        if (newUser == null) {
            newUser = new UserNode();
        }
        bud = newUser;
        theSid = bud.getSid();
        // This fixed size is returned by getPreferredSize and used for the panel bounds, so it
        // must be set before jbInit runs.
        diment = new Dimension(300, 191);
        // The caller's node is overwritten here: whatever it held before, it now reads "Unknown"
        // and PENDING.
        newUser.setNickName("Unknown");
        newUser.setGroup(Group.PENDING);

        setTitle("Add New User");
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception
    {
        //This obtains content pane and sets it to border layout
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(new BorderLayout(1, 1));
        this.setResizable(false);
        // This calls the getPreferredSize override, which returns diment, so the dialog always
        // gets the fixed 300x191 size.
        this.setSize(getPreferredSize());
        int w = diment.width;
        int h = diment.height;
        acceptBtn.setBounds(new Rectangle(20, 136, 80, 18));
        acceptBtn.setToolTipText("Save Changes");
        acceptBtn.setText("Save");
        acceptBtn.setMnemonic(KeyEvent.VK_S);
        acceptBtn.addActionListener(this);
        cancelBtn.setBounds(new Rectangle(200, 136, 80, 18));
        cancelBtn.setToolTipText("Cancel Changes");
        cancelBtn.setText("Cancel");
        cancelBtn.setMnemonic(KeyEvent.VK_C);
        cancelBtn.addActionListener(this);
        //This is all our components
        dataPnl.setOpaque(false);
        // With no layout manager, every child is placed only by its setBounds call, and the
        // coordinates assume the fixed size.
        dataPnl.setLayout(null);
        dataPnl.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
            createBevelBorder(
            BevelBorder.
            LOWERED,
            Color.white,
            Color.white,
            new Color(156,
                      156, 158),
            new Color(109,
                      109, 110)),
                                                             BorderFactory.
                                                             createEmptyBorder(2,
            2, 2, 2)));
        // For the 300-wide size this gives 296.
        dataPnl.setBounds(new Rectangle(0, 0, (w - 4), h));
        hisNickLbl = new JLabel("User Name:");
        emailLbl = new JLabel("Email:");
        sidLbl = new JLabel("SeeNx Number:");
        pleaseLbl = new JLabel("Authorize:");
        hisNickName = new JTextField("");
        hisEmail = new JTextField("");
        hisSid = new JTextField("");
        pleaseMsg = new JTextField("Please authorize " +
                                   ownNick);
        hisNickName.setEditable(false);
        hisEmail.setEditable(false);
        hisSid.setEditable(true);
        pleaseMsg.setEditable(true);
        hisNickLbl.setBounds(new Rectangle(10, 10, 90, 24));
        emailLbl.setBounds(new Rectangle(10, 40, 90, 24));
        sidLbl.setBounds(new Rectangle(10, 70, 90, 24));
        pleaseLbl.setBounds(new Rectangle(10, 100, 90, 24));
        hisNickName.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        hisEmail.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        hisSid.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        pleaseMsg.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        hisNickName.setBounds(new Rectangle(110, 10, 90, 24));
        hisEmail.setBounds(new Rectangle(110, 40, 170, 24));
        hisSid.setBounds(new Rectangle(110, 70, 60, 24));
        pleaseMsg.setBounds(new Rectangle(110, 100, 170, 24));
        backgroundLbl.setBounds(new Rectangle(0, 0, w, h));
        backgroundLbl.setText("");
        backgroundLbl.setBorder(BorderFactory.createEmptyBorder());
        backgroundLbl.setOpaque(true);
        backgroundLbl.setIcon(scrnMask);
        dataPnl.add(hisNickLbl, null);
        dataPnl.add(hisNickName, null);
        dataPnl.add(emailLbl, null);
        dataPnl.add(pleaseLbl, null);
        dataPnl.add(hisEmail, null);
        dataPnl.add(sidLbl, null);
        dataPnl.add(hisSid, null);
        dataPnl.add(pleaseMsg, null);
        dataPnl.add(acceptBtn, null);
        dataPnl.add(cancelBtn, null);
        // The background label is added last, so it gets the highest index and Swing paints it
        // beneath the fields and buttons. It is given the full w by h area.
        dataPnl.add(backgroundLbl, null);
        contentPane.add(dataPnl, BorderLayout.CENTER);
        contentPane.setPreferredSize(this.getPreferredSize());
        // Closing the window goes through cancelAction, so it behaves exactly like Cancel and
        // leaves userAdded false.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                cancelAction();
            }
        });
        ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
        ComponentsSettings.setComponentsPreference(this);
    }
    public Dimension getPreferredSize()
    {
        return diment;
    }
    /**
     * Focus requests on the dialog go to the number field, the one field the user has to fill in.
     */
    public void requestFocus()
    {
        hisSid.requestFocus();
    }
    public void showDialog()
    {
        UiUtils.centerDialog(this, parentFrame);
    }
    public void cancelAction()
    {
        this.dispose();
    }
    /**
     * Both buttons share this listener, and the source object decides which action runs.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == cancelBtn)
        {
            cancelAction();
        }
        else if (e.getSource() == acceptBtn)
        {
            acceptAction();
        }
    }
    void acceptAction()
    {
        int newSid = 0, hisStatus = -1; //default Unknown
        String nickName = hisNickName.getText();
        try
        {
            // Empty text, non-digits or values outside the int range throw and stop here. A
            // leading minus still parses, so "-5" moves on to the next checks.
            newSid = Integer.parseInt(hisSid.getText());
        }
        catch (NumberFormatException exception)
        {
            UiUtils.showErrorMessage(this, "Invalid SeeNx Number",
                                     "You can only enter numbers (0-9)");
            hisSid.requestFocus();
            return;
        }
        if (newSid == ownSid)
        {
            UiUtils.showErrorMessage(this, "Invalid SeeNx Number",
                                     "You can not add yourself as your friend!");
            hisSid.requestFocus();
            return;
        }
        // A non-null result means the number is already in the friend list, so the dialog stops
        // before it asks the server.
        UserNode findUser = SeeNxSession.soleInstance().getFriend(newSid);
        if (findUser != null)
        {
            UiUtils.showErrorMessage(this, "Invalid SeeNx Number",
                                     "Specified User:" +
                                     findUser.getNickName() +
                                     ":is Already Your friend!");
            hisSid.requestFocus();
            return;
        }
        // A status of -1 from the server means the user was not found. Any other value is logged
        // and then converted with OnlineStatus.fromStatusCode.
        hisStatus = AuthenticationIO.AuthenServer.getUserStatus(newSid);
       if (hisStatus == -1) {
         UiUtils.showErrorMessage(this, "Invalid SeeNx Number","Speicfied User not Found!");
         hisSid.requestFocus();
         return;
        }
        ProgInfo.logEntry("NewUserDlg:acceptAction:Current Visibility Status for User:" +
            hisNickName.getText() + ":is=" + hisStatus);
        // The node is only filled after every check has passed. If the request then fails with
        // code 3, the node keeps these values but is not saved.
        bud.setSid(newSid);
        bud.setNickName(hisNickName.getText());
        bud.setOnlineStatus(OnlineStatus.fromStatusCode(hisStatus));
        bud.setEmailAddr(hisEmail.getText());
        bud.setGroup(Group.PENDING);
        int submitRequest = AuthenticationIO.AuthenServer.requestFriend(newSid,
            pleaseMsg.getText());
        // Only a return code of 3 counts as a failure here. Any other value goes on to save the
        // friend.
        if (submitRequest==3)
        {
            UiUtils.showErrorMessage(this, "Failed to add User","Error Adding User Returned from Server=" + submitRequest);
            hisSid.requestFocus();
            return;
        }
        SeeNxSession.soleInstance().saveFriend(bud);
        ProgInfo.logEntry("NewUserDlg:acceptAction:Buddy Status Request has been sent to :" +
                          newSid + ":PleaseMessage:" +
                          pleaseMsg.getText());
        // The flag is set before the dispose call, so code that runs after the dialog closes sees
        // true.
        userAdded = true;
        cancelAction();
    }
}
