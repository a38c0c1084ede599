/*
 * Shows the session's friends in a three-column table (group, nickname, email) inside a fixed-size
 * frame, with a lookup field above it and Block, Erase, Add, Info and Call buttons below. The
 * nested table model copies the session's friend list into an array and orders it with a query
 * object whose direction flips on each sort; header clicks re-sort it. Every row selection goes
 * through setRowSelection, whether it comes from the table or from the lookup field. That method
 * records the current row and node, scrolls to the row, syncs the lookup field and recomputes the
 * button states. Button actions change the selected friend through the session or the
 * authentication server, then rebuild the model and reselect a row, and the main frame is told
 * when the book opens and closes.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.as.AuthenticationIO;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.UserNodeQO;
import com.talmenix.utils.OrderByOptions;
import com.talmenix.utils.ProgInfo;
import com.talmenix.utils.UiUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Frame listing the user's contacts in a sortable table.
 */
public class PhoneBook extends JFrame implements ActionListener, WindowListener {

    /**
     * Built during field initialisation, before the constructor body runs, so its constructor has
     * already loaded and sorted the friends; it must exist before the table below that is built on
     * it.
     */
    private PhoneBookModel pbModel = new PhoneBookModel(this);

    private final JTable phoneBookTbl = new JTable(pbModel);

    /**
     * Shared renderer for all three header cells; it is created in the constructor before
     * initColumnSizes, which reads it for every column.
     */
    private HeaderRenderer header;

    private JScrollPane scrollPane;

    private JPanel contentPane;

    /**
     * Null-layout panel that holds every control at fixed pixel bounds inside the 400x254 area.
     */
    private JPanel alwaysPnl = new JPanel();

    /**
     * Kept hidden; infoAction clicks it programmatically.
     */
    private JButton statusSign = new JButton("");
    /**
     * Declared after statusSign because field initialisers run top to bottom; placed above it,
     * this would receive a null indicator button.
     */
    private FindFriends friends = new FindFriends(this, statusSign);

    private JButton addBtn = new JButton();
    private JButton eraseBtn = new JButton();
    private JButton blockBtn = new JButton();
    private JButton infoBtn = new JButton();
    private JButton callBtn = new JButton();
    private JLabel maskLbl = new JLabel();
    private ImageIcon phoneMask = Constants.phoneMask;

    /**
     * Node at currentRow, reloaded from the model on every setRowSelection; null until a row has
     * been selected.
     */
    private UserNode currentUN;

    /**
     * Index of the selected table row; refreshTo works out the row to reselect from it after the
     * model is rebuilt.
     */
    private int currentRow = 0;
    /**
     * Size of the laid-out area: the mask label, the panel bounds and getPreferredSize all use it.
     */
    private Dimension thisSize = new Dimension(400, 254);

    private MainFrame main;

    /**
     * The whole build runs in one try block, so an exception is logged and ignored, and the frame
     * keeps only the steps completed before it.
     */
    public PhoneBook(MainFrame parent) {
        try {
            this.main = parent;
            this.contentPane = (JPanel) this.getContentPane();
            this.contentPane.setLayout(new BorderLayout());
            this.setResizable(false);
            this.setIconImage(Constants.seeNxLogoIcon.getImage());
            this.setTitle("Personal Phone Book");

            friends.setBounds(new Rectangle(43, 9, 297, 22));

            statusSign.setBounds(new Rectangle(348, 14, 12, 12));
            statusSign.setText("");
            statusSign.setVisible(false);

            blockBtn.setBounds(new Rectangle(10, 226, 60, 18));
            blockBtn.setMnemonic('B');
            blockBtn.setToolTipText("Block this User");
            blockBtn.setText("Block");

            eraseBtn.setBounds(new Rectangle(85, 226, 70, 18));
            eraseBtn.setMnemonic('E');
            eraseBtn.setToolTipText("Delete this User");
            eraseBtn.setText("Erase");

            addBtn.setBounds(new Rectangle(170, 226, 60, 18));
            addBtn.setMnemonic('A');
            addBtn.setToolTipText("Add New User");
            addBtn.setText("Add");

            infoBtn.setBounds(new Rectangle(245, 226, 60, 18));
            infoBtn.setMnemonic('I');
            infoBtn.setToolTipText("View Details");
            infoBtn.setText("Info");

            callBtn.setBounds(new Rectangle(320, 226, 60, 18));
            callBtn.setMnemonic('C');
            callBtn.setToolTipText("Make Call");
            callBtn.setText("Call");

            blockBtn.addActionListener(this);
            eraseBtn.addActionListener(this);
            addBtn.addActionListener(this);
            infoBtn.addActionListener(this);
            callBtn.addActionListener(this);
            statusSign.addActionListener(this);

            // When the main frame's globalVisit flag is set, Add, Block and Erase start disabled;
            // setButtonStates applies this again to Block on each selection.
            addBtn.setEnabled(!this.main.globalVisit);
            blockBtn.setEnabled(!this.main.globalVisit);
            eraseBtn.setEnabled(!this.main.globalVisit);

            // Background image covering the whole panel; it is added to the panel last, and Swing
            // paints later-added children beneath earlier ones, so the table and buttons stay on
            // top of it.
            maskLbl.setIcon(phoneMask);
            maskLbl.setBounds(
                    new Rectangle(
                            0,
                            0,
                            (int) thisSize.getWidth(),
                            (int) thisSize.getHeight()));

            maskLbl.setBorder(BorderFactory.createEmptyBorder());
            maskLbl.setOpaque(true);

            // With a null layout, every child depends on the setBounds calls made above.
            alwaysPnl.setLayout(null);
            alwaysPnl.setBorder(
                    BorderFactory.createCompoundBorder(
                            new EtchedBorder(
                                    EtchedBorder.RAISED,
                                    Color.white,
                                    new Color(156, 156, 158)),
                            BorderFactory.createEmptyBorder(2, 2, 2, 2)));

            alwaysPnl.setOpaque(false);
            alwaysPnl.setBounds(
                    new Rectangle(
                            0,
                            0,
                            (int) thisSize.getWidth(),
                            (int) thisSize.getHeight()));

            this.header = new HeaderRenderer(this.phoneBookTbl);
            // From here on, header clicks re-sort the model and reselect row 0.
            this.pbModel.setHeaderListener(this.phoneBookTbl);
            // Scroll area size in pixels; placed at y=42 with height 156, the table ends at y=198,
            // above the buttons at y=226.
            int w = 370;
            int h = 156;

            this.phoneBookTbl.setPreferredScrollableViewportSize(
                    new Dimension(w, h));

            this.scrollPane = new JScrollPane(this.phoneBookTbl,
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                    JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

            // Column widths come from the header labels' fixed preferred sizes: 30, 50 and 110
            // pixels for Group, Person and Email.
            initColumnSizes(this.phoneBookTbl, this.pbModel);

            this.scrollPane.setBounds(new Rectangle(17, 42, w, h));
            this.scrollPane.setPreferredSize(new Dimension(w, h));

            JViewport viewport = this.scrollPane.getViewport();
            viewport.setViewSize(new Dimension(w, h));
            viewport.setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

            this.alwaysPnl.add(this.friends, null);
            this.alwaysPnl.add(this.statusSign, null);
            this.alwaysPnl.add(this.scrollPane, null);
            this.alwaysPnl.add(this.blockBtn, null);
            this.alwaysPnl.add(this.eraseBtn, null);
            this.alwaysPnl.add(this.addBtn, null);
            this.alwaysPnl.add(this.infoBtn, null);
            this.alwaysPnl.add(this.callBtn, null);
            this.alwaysPnl.add(maskLbl, null);
            this.contentPane.add(alwaysPnl, BorderLayout.CENTER);

//Finish-layout specification
            this.contentPane.setPreferredSize(this.getPreferredSize());

            this.setSize(new Dimension(400, 288));
            this.addWindowListener(this);

            // Single selection lets the listener below treat the minimum selected index as the one
            // selected row.
            this.phoneBookTbl.setSelectionMode(
                    ListSelectionModel.SINGLE_SELECTION);

            ListSelectionModel rowSM = this.phoneBookTbl.getSelectionModel();

            this.phoneBookTbl.setSelectionBackground(Color.yellow);
            this.phoneBookTbl.setSelectionForeground(Color.red);

            // Table clicks and keyboard moves reach setRowSelection with who=false, so the lookup
            // field is updated to match the chosen row.
            rowSM.addListSelectionListener(
                    new ListSelectionListener() {
                        public void valueChanged(ListSelectionEvent e) {
                            //Ignore extra messages.
                            if (e.getValueIsAdjusting())
                                return;

                            ListSelectionModel lsm =
                                    (ListSelectionModel) e.getSource();
                            // A cleared selection is ignored, which keeps the previous current row
                            // and node.
                            if (!lsm.isSelectionEmpty()) {
                                setRowSelection(lsm.getMinSelectionIndex(),
                                        false);
                            }
                        }
                    });

            ComponentsSettings settings
                    = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
            ComponentsSettings.setComponentsPreference(this);

            // Tells the main frame the book is open; windowClosing sets this back to false.
            this.main.setPhoneBookState(true);
            // Starts on the first entry; with no friends, reading pbEntries[0] throws inside
            // setRowSelection, which logs the exception and ignores it.
            this.setRowSelection(0, false);
        }

        catch (Exception e) {
            ProgInfo.logEntry(
                    "PhoneBook:Initialization:Exception thrown:"
                            + e.getLocalizedMessage()
                            + ":Ignored");
        }
    }

    /** make certain a given row is visible */
    void scrollToRow(int row) {
        JViewport viewport = scrollPane.getViewport();
        Rectangle visibleRect = viewport.getViewRect();
        // Uses the rectangle of the row's first cell including spacing, and tests only its
        // top-left corner, so a row whose corner is already in view is not scrolled.
        Rectangle cellRect = phoneBookTbl.getCellRect(row, 0, true);
        Point topLeftCellCorner = new Point(cellRect.x, cellRect.y);
        if (!visibleRect.contains(topLeftCellCorner)) {
            viewport.scrollRectToVisible(cellRect);
            // also move the view position directly to the cell's corner
            viewport.setViewPosition(topLeftCellCorner);
        }
    }

    /**
     * Central selection path used by the table listener, the lookup field, refreshes, header sorts
     * and button actions. The who flag is true only when the lookup field started the selection,
     * so the node is not pushed back into that field. Any exception, such as an index outside
     * pbEntries, is logged and the remaining steps are skipped.
     */
    public void setRowSelection(int row, boolean who) {
        try {
            this.currentRow = row;
            // make certain the selected row is visible
            this.scrollToRow(this.currentRow);

            this.currentUN = pbModel.getSelectedNode(row);
            if (this.currentUN != null) {
                if (!who) {
                    this.friends.setBuddy(this.currentUN);
                }
            }

            // In single-selection mode this replaces the previous selection; when the row is
            // already selected the model reports no change, so a call from the selection listener
            // does not loop back into it.
            this.phoneBookTbl.addRowSelectionInterval(
                    this.currentRow,
                    this.currentRow);

            // Needs currentUN to be set already, because the button labels follow its group.
            this.setButtonStates();
            // Repaints only this row so that its cells show any change to the node.
            this.pbModel.fireTableRowsUpdated(
                    this.currentRow, this.currentRow);
            ProgInfo.logEntry(
                    "PhoneBook:setRowSelection:The Current Row="
                            + row
                            + ":is set with who="
                            + who);
        } catch (Exception ex) {
            ProgInfo.logEntry(
                    "PhoneBook:setRowSelection:Exception thrown:"
                            + ex.getLocalizedMessage()
                            + ":Ignored");
        }
    }

    /**
     * Reloads the lookup field's list, then rebuilds the table and reselects a row near the
     * current one through refreshTo.
     */
    public void refreshBook() {
        this.friends.refreshList();
        this.refreshTo(currentRow);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.blockBtn) {
            this.blockAction();
        } else if (e.getSource() == this.infoBtn) {
            this.infoAction();
        } else if (e.getSource() == this.callBtn) {
            this.callAction();
        } else if (e.getSource() == this.eraseBtn) {
            this.eraseAction();
        } else if (e.getSource() == this.addBtn) {
            this.addAction();
        }
    }

    /**
     * Call follows the lookup field's isCallable. Block shows UnBlock for a Blocked node and Block
     * for a Friends node, and it is disabled for any other group such as Pending. The globalVisit
     * check runs last, so it overrides the result from the group.
     */
    private void setButtonStates() {
        this.callBtn.setEnabled(this.friends.isCallable());
        this.blockBtn.setEnabled(true);
        if (this.currentUN.getGroupName().equals("Blocked")) {
            this.blockBtn.setToolTipText("UnBlock this User");
            this.blockBtn.setText("UnBlock");
        } else {
            if (this.currentUN.getGroupName().equals("Friends")) {
                this.blockBtn.setToolTipText("Block this User");
                this.blockBtn.setText("Block");
            } else {
                this.blockBtn.setEnabled(false);
            }
        }

        if (this.main.globalVisit) {
            this.blockBtn.setEnabled(!this.main.globalVisit);
        }
    }

    /**
     * Toggles the group: a Blocked node becomes Friends, any group other than Pending becomes
     * Blocked, and a Pending node keeps its group. The node is saved through the session in every
     * case. The table is then reloaded and the current row reselected, which refreshes the labels
     * and the lookup field.
     */
    private void blockAction() {
        // With no entry selected (an empty book) there is no one to block.
        if (this.currentUN == null) {
            return;
        }
        if (this.currentUN.getGroupName().equals("Blocked")) {
            this.currentUN.setGroupName("Friends");
            this.blockBtn.setToolTipText("Block this User");
            this.blockBtn.setText("Block");
        } else if (!this.currentUN.getGroupName().equals("Pending")) {
            this.currentUN.setGroupName("Blocked");
            this.blockBtn.setToolTipText("UnBlock this User");
            this.blockBtn.setText("UnBlock");
        }
        SeeNxSession.soleInstance().saveFriend(this.currentUN);
        this.pbModel.fireTableDataChanged();
        this.setRowSelection(this.currentRow, false);
    }

    /**
     * Removes the selected friend by sid on the authentication server and then from the local
     * session. It refreshes the main frame's friend field and this book, where refreshTo moves the
     * selection up a row where it can. Finally it puts the processing state back to idle; with
     * nothing selected it does nothing.
     */
    private void eraseAction() {
        if (this.currentUN != null) {
            int toSid = this.currentUN.getSid();
            ProgInfo.logEntry(
                    "PhoneBook:eraseAction:Removing Selected User:"
                            + this.currentUN.getNickName());
            AuthenticationIO.AuthenServer.removeFriend(toSid);
            SeeNxSession.soleInstance().deleteFriend(toSid);
            this.main.friendText.refreshList();
            this.refreshTo(currentRow);
            this.friends.refreshList();
            this.main.friendText.refreshList();
            ProcessingState.State.setState(ProcessingState.IDLE_STATE);
        }
    }

    /**
     * Opens the new-user dialog on a fresh node, then calls cancelAction on the dialog and reloads
     * the book.
     */
    private void addAction() {
        UserNode newUser = new UserNode();
        NewUserDlg newDlg = new NewUserDlg(this, newUser);
        newDlg.showDialog();
        newDlg.cancelAction();
        this.refreshBook();
    }

    /**
     * Rebuilds the model in its current sort order, then picks the row to select: any row up to
     * the entry count moves up by one, and a negative result becomes 0. For example, with 5
     * entries row 3 becomes 2, and row 0 becomes -1 and then 0; a row above 5 is left unchanged.
     */
    private void refreshTo(int row) {
        this.pbModel.refresh();

        this.currentRow = row;
        if (this.currentRow <= pbModel.pbEntries.length) {
            this.currentRow = this.currentRow - 1;
        }

        if (this.currentRow < 0) {
            this.currentRow = 0;
        }

        this.setRowSelection(this.currentRow, false);
    }

    /**
     * Info is a programmatic click on the hidden status indicator, which runs the action listeners
     * registered on that button.
     */
    private void infoAction() {
        this.statusSign.doClick();
    }

    /**
     * Acts only when the processing state is idle or buddy and the lookup field holds a callable
     * buddy. It then hands the call to the main frame: it sets that buddy in the main friend
     * field, enables the main call button and message field, and fills in an invitation naming the
     * session owner. Last, it clicks the main call button and focuses the main frame.
     */
    private void callAction() {
        int nowState = ProcessingState.State.getState();
        if (nowState == ProcessingState.IDLE_STATE
                || nowState == ProcessingState.BUDDY_STATE) {
            UserNode u = this.friends.getBuddy();
            if (u != null) {
                if (this.friends.isCallable()) {
                    this.main.friendText.setBuddy(u);
                    this.main.callBtn.setEnabled(true);
                    this.main.msgText.setEnabled(true);

                    this.main.msgText.setText(
                            "Please accept a Call from:"
                                    + SeeNxSession.soleInstance().getOwner().getNickName());
                    this.main.callBtn.doClick();
                    this.main.requestFocus();
                }
            }
        }
    }

    /**
     * Fixed at 400x254; the constructor copies this into the content pane's preferred size.
     */
    public Dimension getPreferredSize() {
        return this.thisSize;
    }

    /** Invoked when a window is in the process of being closed.
     * The close operation can be overridden at this point.
     */
    public void windowClosing(WindowEvent e) {
        // Clears the open flag that the constructor set, before saving the geometry and disposing
        // the frame.
        this.main.setPhoneBookState(false);
        UiUtils.saveGeometry(this);
        this.dispose();
    }

    /** Invoked when a Window is no longer the active Window. */
    public void windowDeactivated(WindowEvent e) {
    }

    /** Invoked when a window is changed from a minimized to a normal state. */
    public void windowDeiconified(WindowEvent e) {
    }

    /** Invoked when a window is changed from a normal to a minimized state. */
    public void windowIconified(WindowEvent e) {}

    /** Invoked the first time a window is made visible. */
    public void windowOpened(WindowEvent e) {}

    /** Invoked when the Window is set to be the active Window. */
    public void windowActivated(WindowEvent e) {
    }

    /** Invoked when a window has been closed as the result
     * of calling dispose on the window.
     */
    public void windowClosed(WindowEvent e) {
    }

    /**
     * Installs the shared header renderer on every column and sizes each column to the preferred
     * width of its header label. It asks the renderer with row -1, the only row for which it
     * returns a label, and loops over objectTypes, which has one entry per column.
     */
    private void initColumnSizes(JTable table, PhoneBookModel model) {
        TableColumn column = null;
        Component comp = null;
        int headerWidth = 0;

        for (int i = 0; i < model.objectTypes.length; i++) {
            column = table.getColumnModel().getColumn(i);
            column.setHeaderRenderer(this.header);

            comp = this.header.getTableCellRendererComponent(
                    table,
                    column.getHeaderValue(),
                    false, false, -1, i);

            headerWidth = comp.getPreferredSize().width;
            column.setPreferredWidth(
                    headerWidth);
        }

    }

    /**
     * Lookup field variant whose action selects the matching row in the owning phone book.
     */
    static class FindFriends extends LookupFriends {
        private final PhoneBook phoneBook;

        FindFriends(PhoneBook phoneBook, JButton indicatorBtn) {
            super(indicatorBtn);
            this.phoneBook = phoneBook;
        }

        /**
         * Finds the row that holds the looked-up node and selects it with who=true, so
         * setRowSelection skips setBuddy and does not feed the node back into this field. When the
         * node is not in the table the selection stays as it was, but the buddy name is still set
         * to the node's nickname.
         */
        void friendText_actionPerformed() {
            int row = -1;
            UserNode u = this.getBuddy();
            if (u != null) {
                row = this.phoneBook.pbModel.getSelectedNode(u);
                if (row != -1) {
                    this.phoneBook.setRowSelection(row, true);
                }
                this.buddy = u.getNickName();
                ProgInfo.logEntry(
                        "PhoneBook:FindFriends:friendText_actionPerformed:row selected is="
                                + row
                                + ":set buddy to:"
                                + buddy);
            }
            ProgInfo.logEntry(
                    "PhoneBook:FindFriends:friendText_actionPerformed:"
                            + buddy
                            + " flag typed is:"
                            + this.buddyTyped);

        }
    }

    /**
     * Renders header cells from one prebuilt bold label per column, sized from the model's
     * columnSizes, and turns off column dragging so view and model column indexes stay equal.
     */
    class HeaderRenderer implements TableCellRenderer {
        private PhoneBookModel model;
        private JLabel headLbl[];
        private Font headerLabelFont = new Font("Arial", Font.BOLD, 12);
        private JTable tbl;

        HeaderRenderer(JTable table) {
            this.tbl = table;
            this.tbl.getTableHeader().setReorderingAllowed(false);
            this.model = (PhoneBookModel) tbl.getModel();
            this.headLbl = new JLabel[this.model.columnNames.length];
            for (int i = 0; i < this.model.columnNames.length; i++) {
                this.headLbl[i] = new JLabel(this.model.columnNames[i]);
                this.headLbl[i].setBorder(
                        BorderFactory.createCompoundBorder(
                                new EtchedBorder(
                                        EtchedBorder.RAISED,
                                        Color.white,
                                        new Color(156, 156, 158)),
                                BorderFactory.createEmptyBorder(2, 2, 2, 2)));
                this.headLbl[i].setPreferredSize(this.model.columnSizes[i]);
                this.headLbl[i].setFont(this.headerLabelFont);
            }
        }

        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // Only header painting asks with row -1; any other row gets null.
            if (row != -1) {
                return null;
            }

            return this.headLbl[column];
        }
    }

    /**
     * Read-only table model over an array copy of the session's friends. sortBy reloads that array
     * and reorders it, and getRowCount, getValueAt and both getSelectedNode overloads read the
     * same array.
     */
    static class PhoneBookModel extends AbstractTableModel {
        /**
         * Working list, refilled from the session on every sort and then replaced by the query
         * result.
         */
        private List uns;
        private UserNode pbEntries[]; // an array of User Nodes
        /**
         * Column of the most recent sortBy call; refresh sorts on it again.
         */
        private int lastSortColumn;
        private final SeeNxSession activeSession;
        final String columnNames[] = new String[] {"Group", "Person", "Email"};
        /**
         * Its length serves as the column count in initColumnSizes.
         */
        public final Object objectTypes[] = new Object[] {"String", "String", "String"};

        /**
         * Preferred header label sizes in pixels, in column order; their widths become the column
         * widths.
         */
        public final Dimension columnSizes[] = new Dimension[] {
            new Dimension(30, 22),
            new Dimension(50, 22),
            new Dimension(110, 22)};

        public JTable parentTable = null;
        /**
         * One ordering per column, so each column keeps its own direction between clicks.
         */
        OrderByOptions orderByGroup;
        OrderByOptions orderByPerson;
        OrderByOptions orderByMail;
        /**
         * use parent object to call setRowSelection
         */
        final PhoneBook phoneBook;

        public PhoneBookModel(PhoneBook phoneBook) {
            this.phoneBook = phoneBook;
            this.lastSortColumn = 0;

            activeSession = SeeNxSession.soleInstance();

            // ordering options for group, person and email columns
            this.orderByGroup
                    = new OrderByOptions(
                    OrderByOptions.ascendingOrderBy(UserNodeQO.ORDER_BY_GROUP_NAME));
            this.orderByPerson
                    = new OrderByOptions(
                    OrderByOptions.ascendingOrderBy(UserNodeQO.ORDER_BY_USER_NICKNAME));
            this.orderByMail
                    = new OrderByOptions(
                    OrderByOptions.ascendingOrderBy(UserNodeQO.ORDER_BY_USER_ONLINE_STATUS));
            // Two calls on the person column leave its ordering in the direction it was built
            // with, and fill pbEntries before the table asks for rows.
            this.sortBy(1);
            this.sortBy(1);
        }

        /**
         * Must be called with the table built on this model; a single click on the header re-sorts
         * by the clicked column and selects row 0.
         */
        public void setHeaderListener(JTable bookTbl) {
            this.parentTable = bookTbl;
            this.parentTable.setColumnSelectionAllowed(false);

            MouseAdapter listMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    TableColumnModel columnModel =
                            parentTable.getColumnModel();

                    int viewColumn =
                            columnModel.getColumnIndexAtX(e.getX());

                    // Converts the view index to a model index; with reordering disabled the two
                    // are the same.
                    int column = parentTable.convertColumnIndexToModel(viewColumn);
                    ProgInfo.logEntry(
                            "PhoneBook:PhoneBookModel:mouseClicked:column at:"
                                    + viewColumn
                                    + ": translated to:"
                                    + column + ":Clicks="
                                    + e.getClickCount());

                    // Only a click count of 1 sorts, so the second click of a double click does
                    // not flip the order again.
                    if (e.getClickCount() == 1) {
                        sortBy(column);
                        phoneBook.setRowSelection(0, false);
                    }
                }
            };

            JTableHeader header = parentTable.getTableHeader();
            header.setReorderingAllowed(false);
            header.addMouseListener(listMouseListener);
        }

        /**
         * Reloads the friends from the session and orders them by the given column, reversing that
         * column's stored direction first, so repeated clicks on one column alternate between
         * ascending and descending. The list rebuild runs under the model's lock, and listeners
         * are then told that all data changed.
         */
        public void sortBy(int column) {
            this.lastSortColumn = column;
            synchronized (this) {

                if(uns == null){
                    uns = new Vector();
                }
                // Empties the list in place before copying in the session's current friends.
                uns.removeAll(uns);
                uns.addAll(activeSession.getFriends());
                UserNodeQO qo = new UserNodeQO("*");

                switch (column) {
                    case 0:
                        orderByGroup.reverseAll();
                        qo.setOrderByOptions(orderByGroup);
                        break;
                    case 1:
                        orderByPerson.reverseAll();
                        qo.setOrderByOptions(orderByPerson);
                        break;
                    case 2:
                        orderByMail.reverseAll();
                        qo.setOrderByOptions(orderByMail);
                        break;
                }

                // The query returns a new list, which replaces uns, and its contents become the
                // row array.
                uns = qo.apply(uns);
                pbEntries = (UserNode[]) uns.toArray(new UserNode[uns.size()]);
            }

            ProgInfo.logEntry(
                    "PhoneBookModel:Re-Sorted by:"
                            + this.columnNames[column]);
            this.fireTableDataChanged();
        }

        /**
         * Linear search by equals; returns the node's row, or -1 for null or for a node that is
         * not in the table.
         */
        public int getSelectedNode(UserNode u) {
            if (u == null) {
                return -1;
            }

            for (int idx = 0; idx < this.pbEntries.length; idx++) {
                if (this.pbEntries[idx].equals(u)) {
                    return idx;
                }
            }
            return -1;
        }

        public void refresh() {
            // each sortBy toggles the order, so sorting twice keeps the current direction
            this.sortBy(this.lastSortColumn);
            this.sortBy(this.lastSortColumn);
        }

        public int getColumnCount() {
            return this.columnNames.length;
        }

        public int getRowCount() {
            return this.pbEntries.length;
        }

        public String getColumnName(int col) {
            return this.columnNames[col];
        }

        /**
         * Has no bounds check: a row outside the array throws, and setRowSelection catches that.
         */
        public UserNode getSelectedNode(int row) {
            return pbEntries[row];
        }

        public Object getValueAt(int row, int col) {
            if (this.pbEntries[row] == null) {
                return null;
            }

            switch (col) {
                case 0:
                    return this.pbEntries[row].getGroupName();
                case 1:
                    return this.pbEntries[row].getNickName();
                case 2:
                    return this.pbEntries[row].getEmailAddr();
            }
            return null;
        }

        /**
         * An empty book reports String for every column; otherwise each column reports the class
         * of the first row's value in it.
         */
        public Class getColumnClass(int c) {
            if(this.pbEntries == null ||
                    this.pbEntries.length == 0){
                return String.class;
            } else
                return this.getValueAt(0, c).getClass();
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

}
