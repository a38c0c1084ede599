/*
 * A combo box of the session's friends whose group name is "Friends", ordered by a nickname query,
 * with a status button beside it showing the chosen friend's online status and opening a
 * preferences dialog. Picks from the list reach setBuddy through itemStateChanged. Typed text goes
 * through onDataEntry, which finds an exact or unique-prefix nickname and posts the index through
 * DispatchUI; setItem selects by index. The queryEnabled flag is cleared whenever this class
 * changes the selection or model itself, so the events that result are ignored rather than handled
 * again.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.SeeNx;
import com.talmenix.seenx.ui.util.PickEdit;
import com.talmenix.seenx.user.OnlineStatus;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.UserNodeQO;
import com.talmenix.utils.OrderByOptions;
import com.talmenix.utils.ProgInfo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LookupFriends extends PickEdit {

    /**
     * Nickname of the last selected friend, or the raw text typed in; empty means none.
     */
    String buddy = "";
    /**
     * Value of buddy when friendText_actionPerformed last ran, so repeated action events for the
     * same text do nothing.
     */
    String oldBuddy = "";
    /**
     * Guard read by itemStateChanged and onDataEntry; every method that clears it sets it back to
     * true before returning, except on an exception.
     */
    private boolean queryEnabled = true;

    private List uns = null;
    private OrderByOptions orderByPerson;
    private UserNodeQO qo;
    /**
     * True only after text arrives through onDataEntry while queries are enabled; setBuddy resets
     * it.
     */
    boolean buddyTyped = false;
    private JButton sign;
    private LookupFriends thisBox = this;

    public LookupFriends(JButton statusSign) {
        super();
        thisBox.setEditable(true);
        sign = statusSign;
        sign.setToolTipText("");
        sign.setFocusPainted(false);
        sign.setRequestFocusEnabled(false);
        sign.setRolloverEnabled(false);
        sign.setBorderPainted(false);
        queryEnabled = false;
        // The model is loaded before the listeners below are added, so this first selection change
        // fires no friendText_actionPerformed.
        refreshList();
        setMaximumSize(new Dimension(150, 26));

        // Opens the preferences dialog only when a UserNode is selected and the box is enabled,
        // then gives focus back to the box.
        sign.addActionListener(new ActionListener() {
            @SuppressWarnings("unchecked")
            public void actionPerformed(ActionEvent e) {
                UserNode u = null;
                if (((u = getBuddy()) != null) && isEnabled()) {
                    UserPreferenceDlg prefDlg = new UserPreferenceDlg(SeeNx.frame, u);
                    prefDlg.showDialog();
                    thisBox.requestFocus();
                }
            }
        });
        this.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                friendText_actionPerformed();
            }
        });
        queryEnabled = true;
    }

    @SuppressWarnings("unchecked")
    public void refreshList() {
        // Locks on the box, so two refreshes can't rebuild uns at the same time.
        synchronized (this) {
            queryEnabled = false;
            // The list, ordering and query object are built on the first call only and reused by
            // later refreshes.
            if (uns == null) {
                uns = new Vector<UserNode>();
                orderByPerson = new OrderByOptions(OrderByOptions.ascendingOrderBy(UserNodeQO.ORDER_BY_USER_NICKNAME));
                qo = new UserNodeQO("*");
                qo.setOrderByOptions(orderByPerson);
            }
            // The list is refilled from the session on every call, and the list returned by
            // qo.apply replaces uns.
            uns.clear();
            uns.addAll(SeeNxSession.soleInstance().getFriends());
            uns = qo.apply(uns);
            // Drops every entry whose group name is not exactly "Friends", after the query has
            // run.
            Iterator iter = uns.iterator();
            while (iter.hasNext()) {
                UserNode un = (UserNode) iter.next();
                if (!un.getGroupName().equals("Friends")) {
                    iter.remove();
                }
            }
            setRenderer(new UserNodeRenderer(this));
            // The model gets its own Vector copy, so later changes to uns don't alter what the box
            // shows.
            Vector v = new Vector<UserNode>(uns);
            setModel(new DefaultComboBoxModel(v));
            // A refresh always ends with nothing selected, buddy empty and the status button
            // hidden.
            setBuddy(null);
            setSelectedIndex(-1);
            queryEnabled = true;
        }
    }


    public void itemStateChanged(ItemEvent e) {
        if (queryEnabled) {
            Object obj = getSelectedItem();
            // A selection that isn't a UserNode, such as typed text, leaves buddy as it was.
            if (obj instanceof UserNode) {
                UserNode nm = (UserNode) obj;
                setBuddy(nm);
            }
            ProgInfo.logEntry("LookupFriends:itemStateChanged:CurrentSelectedItem="+buddy);
        }
    }

    /**
     * With null, clears buddy and hides the status button; otherwise takes the nickname, shows
     * that friend's status and selects the node, with the flag off so the resulting item event is
     * ignored.
     */
    public void setBuddy(UserNode ubud) {
        queryEnabled = false;
        buddyTyped = false;
        if (ubud == null) {
            buddy = "";
            setSelectedIndex(-1);
            sign.setVisible(false);
        } else {
            buddy = ubud.getNickName();
            setSign(ubud);
            setSelectedItem(ubud);
        }
        queryEnabled = true;
    }

    /**
     * JComboBox reports -1 when the selected item isn't in the list, so typed text that matches no
     * friend counts as invalid.
     */
    public boolean isBuddyValid() {
        int selectedIdx = getSelectedIndex();
        if (selectedIdx == -1){
            return false;
        }
        return true;
    }

    /**
     * Callable needs all four: box enabled, a UserNode selected, group "Friends", and an
     * answerable online status.
     */
    public boolean isCallable() {
        if (!isEnabled()) {
            return false;
        }
        UserNode ubud = getBuddy();
        if (ubud == null) {
            return false;
        }
        if (!ubud.getGroupName().equals("Friends")) {
            return false;
        }
        OnlineStatus stat = ubud.getOnlineStatus();
        if (stat.isAnswerable()) {
            return true;
        }
        return false;
    }

    public UserNode getBuddy() {
        Object o = getSelectedItem();
        if (o instanceof UserNode) {
            return (UserNode)o;
        }
        return null;
    }

    /**
     * May hold typed text that matches no friend, unlike getBuddy.
     */
    public String getTypedBuddy() {
        return buddy;
    }

    // Shows the status icon and tooltip matching the buddy's online status code
    @SuppressWarnings("unchecked")
    private void setSign(UserNode ubud) {
        // Unknown codes hide and disable the button, though its icon and tooltip are still set to
        // the UNKNOWN values.
        int stat = ubud.getOnlineStatus().getStatusCode();
        sign.setVisible(true);
        sign.setEnabled(true);
        if (stat == OnlineStatus.OFFLINE_CODE) {
            sign.setIcon(OnlineStatus.OFFLINE.getStatusImage());
            sign.setToolTipText("Offline");
        } else if (stat == OnlineStatus.ONLINE_AWAY_CODE) {
            sign.setIcon(OnlineStatus.ONLINE_AWAY.getStatusImage());
            sign.setToolTipText("Away");
        } else if (stat == OnlineStatus.ONLINE_BUSY_CODE) {
            sign.setIcon(OnlineStatus.ONLINE_BUSY.getStatusImage());
            sign.setToolTipText("Busy");
        } else if (stat == OnlineStatus.ONLINE_CODE) {
            sign.setIcon(OnlineStatus.ONLINE.getStatusImage());
            sign.setToolTipText("Online");
        } else if (stat == OnlineStatus.ONLINE_DND_CODE) {
            sign.setIcon(OnlineStatus.ONLINE_DND.getStatusImage());
            sign.setToolTipText("Do Not Disturb");
        } else if (stat == OnlineStatus.ONLINE_INCALL_CODE) {
            sign.setIcon(OnlineStatus.ONLINE_INCALL.getStatusImage());
            sign.setToolTipText("In Call Busy");
        } else {            //unknown
            sign.setVisible(false);
            sign.setEnabled(false);
            sign.setIcon(OnlineStatus.UNKNOWN.getStatusImage());
            sign.setToolTipText(OnlineStatus.UNKNOWN.getStatusName());
        }
    }

    @SuppressWarnings("unchecked")
    void friendText_actionPerformed() {
        if (oldBuddy.equals(buddy)) {
            return;
        }
        oldBuddy = buddy;

        // Only non-empty typed text is logged and resets the processing state to idle; picks from
        // the list have buddyTyped false and just update oldBuddy.
        if (buddyTyped && buddy.length() > 0) {
            ProgInfo.logEntry("LookupFriends:friendText_actionPerformed:Got Complete Text:" + buddy + ":manual entry");
            ProcessingState.State.setState(ProcessingState.IDLE_STATE);
        }
    }

    // Returns the index of an exact nickname match, or of the only nickname
    // starting with x; -1 if there is none or the prefix is ambiguous.
    public int isItemFound(String x) {
        // Items are checked in order, and each is cast to UserNode. Example with "ann", "anna",
        // "bob": x "ann" returns 0 by exact match; x "an" finds a prefix at 0, then "anna" also
        // matches, so -1; x "b" returns 2. An empty x is a prefix of every name, so it returns -1
        // whenever there are two or more items that don't equal it.
        for (int i = 0; i < this.getItemCount(); i++) {
            UserNode y = (UserNode) this.getItemAt(i);
            if (y.getNickName().equals(x)) {
                return i;
            }
            if (y.getNickName().startsWith(x)) {
                for (int k = i+1; k < this.getItemCount(); k++) {
                	UserNode z = (UserNode) this.getItemAt(k);
                	if (z.getNickName().startsWith(x)) {
                		return -1;
                	}                	
                }
                return i;
            }
        }
        return -1;
    }

    /**
     * Pairs the box with the item index that DispatchUI carries for the friend-combo update.
     */
    public class UpdateItem {
        LookupFriends target;
        Integer argument;

        UpdateItem (LookupFriends targetObject, Integer targetArgument) {
                target = targetObject;
                argument = targetArgument;
        }
    }

    @SuppressWarnings("unchecked")
    public void onDataEntry(String value) {
        // buddy always takes the typed value, even while the flag is off; the match search and
        // dispatch run only while it is on.
        int idx = -1;
        buddy = value;
        if (queryEnabled) {
            buddyTyped = true;
            if ((idx = isItemFound(value)) >= 0){
                ProgInfo.logEntry("LookupFriends:onDataEntry:Found Item="+idx+":for :"+value);
                UpdateItem upd = new UpdateItem(this, new Integer(idx));
                new DispatchUI(Constants.UI_UpdateFriendCombo, upd, false);
            }
        }
    }

    public void setItem(Integer idx) {
        // The flag is off while selecting, so the item event raised by setSelectedIndex doesn't
        // reach setBuddy.
        queryEnabled = false;
        Object o = getItemAt((int)idx);
        // getItemAt gives null for an index outside the list, so an out-of-range index is only
        // logged.
        if (o == null) {
            queryEnabled = true;
            ProgInfo.logEntry("LookupFriends:setItem:No Object Found for Item="+idx);
            return;
        } else if (o instanceof UserNode) {
            UserNode ubud = (UserNode) o;
            buddy = ubud.getNickName();
            setSign(ubud);
            setSelectedIndex(idx);
        }
        else {
            // A non-UserNode item hides the status button, keeps buddy unchanged and selects
            // nothing.
            sign.setVisible(false);
            ProgInfo.logEntry("LookupFriends:setItem:An Object Found for Item="+idx+":is of wrong type");
        }
        queryEnabled = true;
    }

    static class UserNodeRenderer extends JLabel implements ListCellRenderer {
        private final LookupFriends owner;
        
        public UserNodeRenderer(LookupFriends owner) {
            this.owner = owner;
            setOpaque(true);
        }

        public Component getListCellRendererComponent(
            JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // A UserNode shows its nickname; any other value shows its toString text.
            if (value instanceof UserNode) {
                setText(((UserNode) value).getNickName());
            }
            else {
                setText(value.toString());
            }
            // Colours come from the list, so selected and unselected rows match the list's own
            // look.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            return this;
        }
    }
}
