/*
 * Shows the stored call log in a fixed-size window as a five-column table with Delete, Erase All
 * and Call buttons. CallLogModel loads entries from the CallLog singleton and orders them through
 * CallLogEntryQO, using one OrderByOptions per column; clicking a header re-sorts the list and
 * selects row 0. Every selection change goes through setRowSelection, which records the row, its
 * entry and the matching friend, then updates the buttons. When main.globalVisit is set, the
 * buttons start disabled and setButtonStates leaves them alone. The frame reports itself open to
 * MainFrame on construction and closed in windowClosing, where its geometry is also saved.
 */
package com.talmenix.seenx.ui;

import com.talmenix.seenx.Constants;
import com.talmenix.seenx.ProcessingState;
import com.talmenix.seenx.user.SeeNxSession;
import com.talmenix.seenx.user.UserNode;
import com.talmenix.seenx.user.calllog.CallLog;
import com.talmenix.seenx.user.calllog.CallLogEntry;
import com.talmenix.seenx.user.calllog.CallLogEntryQO;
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
import java.text.SimpleDateFormat;
import java.util.List;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class CallLogFrame extends JFrame
    implements ActionListener, WindowListener {

  private JPanel contentPane;
  /**
   * Uses a null layout, so every child is placed by its bounds; the mask label is added last and
   * so lies beneath the table and buttons as a full-size background.
   */
  private JPanel alwaysPnl = new JPanel();
  private JButton deleteBtn = new JButton();
  private JButton eraseBtn = new JButton();
  private JButton callBtn = new JButton();
  private JLabel maskLbl = new JLabel();
  private ImageIcon callMask = Constants.callMask;

  /**
   * Size of the panel and the mask label, and the value returned by getPrefferedSize.
   */
  private Dimension thisSize = new Dimension(400, 254);

  private MainFrame main;
  public CallLogModel clModel;

  private final JTable callLogTbl ;
  private HeaderRenderer header;
  private JScrollPane scrollPane;
  private CallLogEntry currentEntry;
  private UserNode currentUN;
  /**
   * Row index into the model's sorted list; it doubles as the view row because the table has no
   * row sorter.
   */
  private int currentRow = 0;

  public CallLogFrame(MainFrame parent) {
    main = parent;
    contentPane = (JPanel)this.getContentPane();
    contentPane.setLayout(new BorderLayout(0,0));
    this.setResizable(false);
    this.setIconImage(Constants.seeNxLogoIcon.getImage());
    this.setTitle("Phone History Log");
    boolean tobe = true;
    if(main.globalVisit)
    	tobe = false;

    deleteBtn.setBounds(new Rectangle(10, 226, 70, 18));
    deleteBtn.setMnemonic('D');
    deleteBtn.setToolTipText("Delete this Entry");
    deleteBtn.setText("Delete");
    // In global-visit mode the three buttons are disabled here, and setButtonStates never
    // re-enables them.
    deleteBtn.setEnabled(!main.globalVisit);
    eraseBtn.setBounds(new Rectangle(160, 226, 80, 18));
    eraseBtn.setMnemonic('E');
    eraseBtn.setToolTipText("Erase All Log Entries");
    eraseBtn.setText("Erase All");
    eraseBtn.setEnabled(!main.globalVisit);
    callBtn.setBounds(new Rectangle(326, 226, 60, 18));
    callBtn.setMnemonic('C');
    callBtn.setToolTipText("Make Call");
    callBtn.setText("Call");
    callBtn.setEnabled(!main.globalVisit);

    deleteBtn.addActionListener(this);
    eraseBtn.addActionListener(this);
    callBtn.addActionListener(this);

    maskLbl.setIcon(callMask);
    maskLbl.setBounds(new Rectangle(0, 0, (int)thisSize.getWidth(), (int)thisSize.getHeight()));
    maskLbl.setBorder(BorderFactory.createEmptyBorder());
    maskLbl.setOpaque(true);
    alwaysPnl.setLayout(null);
    alwaysPnl.setBorder(BorderFactory.createCompoundBorder(
      new EtchedBorder(EtchedBorder.RAISED,
                       Color.white,
                       new Color(156, 156, 158)),
      BorderFactory.createEmptyBorder(2, 2, 2, 2)));
    alwaysPnl.setOpaque(false);
    alwaysPnl.setBounds(new Rectangle(0, 0, (int)thisSize.getWidth(), (int)thisSize.getHeight()));

    // The model's constructor already loads the log and sorts it by time. HeaderRenderer reads the
    // model's column names and sizes, so the model must exist before the header renderer and the
    // column sizing below.
    clModel = new CallLogModel(this);
    callLogTbl = new JTable(clModel);
    header = new HeaderRenderer(callLogTbl);
    clModel.setHeaderListener(callLogTbl);
    callLogTbl.setPreferredScrollableViewportSize(new Dimension(370, 184));

    scrollPane = new JScrollPane(callLogTbl, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    // Must run after header is created, because it installs that renderer on every column.
    initColumnSizes(callLogTbl, clModel);
    scrollPane.setBounds(new Rectangle(17, 16, 370, 184));
    scrollPane.setPreferredSize(new Dimension(370, 184));

    alwaysPnl.add(scrollPane, null);
    alwaysPnl.add(deleteBtn, null);
    alwaysPnl.add(eraseBtn, null);
    alwaysPnl.add(callBtn, null);
    alwaysPnl.add(maskLbl, null);
    contentPane.add(alwaysPnl, BorderLayout.CENTER);
    contentPane.setPreferredSize(this.getPreferredSize());
    this.setSize(new Dimension(400, 288));
    this.addWindowListener(this);

    callLogTbl.setSelectionBackground(Color.yellow);
    callLogTbl.setSelectionForeground(Color.red);
    callLogTbl.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    ListSelectionModel rowSM = callLogTbl.getSelectionModel();
    // Only settled, non-empty selections reach setRowSelection; clearing the selection leaves
    // currentRow and the buttons as they were.
    rowSM.addListSelectionListener(
        new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            //Ignore extra messages.
            if(e.getValueIsAdjusting()) return;
            ListSelectionModel lsm = (ListSelectionModel)e.getSource();
            if(!lsm.isSelectionEmpty()) {
              setRowSelection(lsm.getMinSelectionIndex());
            }
          }
        });
    ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
    ComponentsSettings.setComponentsPreference(this);
    // Selecting row 0 at once sets the buttons from the real log contents, disabling all three
    // when the log is empty.
    main.setCallLogState(true);
    setRowSelection(currentRow);
  }

  /**
   * Finds the entry at row via getSelectedNode; a null result means the row is out of range, so
   * all buttons are disabled and nothing is selected. Otherwise it selects and repaints the row,
   * looks up the friend by the entry's sid and updates the buttons. Exceptions from any step are
   * logged and swallowed, so a failed step leaves the later steps undone.
   */
  public void setRowSelection(int row) {
    try {
      currentRow = row;
      scrollToRow(currentRow);
      currentEntry = clModel.getSelectedNode(row);
      //no entry at this row: disable the buttons
      if(currentEntry == null) {
        callBtn.setEnabled(false);
        deleteBtn.setEnabled(false);
        eraseBtn.setEnabled(false);
        return;
      }
      //set up current selection...
      callLogTbl.addRowSelectionInterval(row, row);
      clModel.fireTableRowsUpdated(row, row);
      currentUN = SeeNxSession.soleInstance().getFriend(currentEntry.getUserReference().getSid());
      setButtonStates();
      ProgInfo.logEntry("CallLogFrame:rowSelection:Row "+row+" is now selected.");
    } catch(Exception e) {
      ProgInfo.logEntry("CallLogFrame:setRowSelection:Row "+row+":Exception:"+e.getLocalizedMessage()+":Ignored");
    }
  }

  /**
   * Scrolls only when the top-left corner of the row's first cell is outside the visible
   * rectangle; the zero-length line serves as a point test. It then puts that corner at the
   * viewport's top-left, so the row becomes the first visible one. Example with 16-pixel rows and
   * a 184-pixel view starting at y 0: row 11 starts at y 176 and is left alone, while row 12
   * starts at y 192, so the view moves to y 192.
   */
  void scrollToRow(int row) {
    JViewport viewport = scrollPane.getViewport();

    Rectangle visibleRect = viewport.getViewRect();
    Rectangle cellRect = callLogTbl.getCellRect(row, 0, true);

    // The location of the view relative to the table
    Point topLeftCellCorner = new Point((int)cellRect.getX(), (int)cellRect.getY());
    if (!visibleRect.intersectsLine(topLeftCellCorner.getX(), topLeftCellCorner.getY(),
                                    topLeftCellCorner.getX(), topLeftCellCorner.getY())) {
      // Scroll the area into view
      viewport.scrollRectToVisible(cellRect);
      // Move the view to the cell corner
      viewport.setViewPosition(topLeftCellCorner);
    }
  }

  /**
   * Call follows whether the selected friend can answer; Delete and Erase All follow whether the
   * model holds any row.
   */
  private void setButtonStates() {
    if(main.globalVisit)
    	return;
    callBtn.setEnabled(currentUN.getOnlineStatus().isAnswerable());
    deleteBtn.setEnabled(clModel.calls.size() > 0);
    eraseBtn.setEnabled(clModel.calls.size() > 0);
  }

  /**
   * Dispatches by comparing the event source with each button instance.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == deleteBtn) {
      deleteAction();
    } else if(e.getSource() == callBtn) {
      callAction();
    } else if(e.getSource() == eraseBtn) {
      eraseAction();
    }
  }

  /* Deletes the selected entry from the log and the table,
   * then selects the row above it.
   */
  private void deleteAction() {
    // Needs currentEntry to be set, which holds because setRowSelection disables Delete whenever
    // no entry is selected. The entry is removed from the log first, and from the model's list
    // only if that succeeds.
    if(CallLog.soleInstance().hasEntry(currentEntry.getId())) {
      CallLogEntry punted = CallLog.soleInstance().deleteEntry(currentEntry.getId());
      if(punted == null) {
        ProgInfo.logEntry("CallLogFrame:deleteAction:Failed to delete LogEntry Id="+currentEntry.getId());
        return;
      }
      clModel.removeRow(currentRow);
      // Example: with five rows, deleting row 2 leaves four, so 2 <= 4 and the selection moves to
      // row 1; deleting row 0 gives -1, which the next check turns into 0.
      if(currentRow <= clModel.calls.size()){
        currentRow--;
      }
      if(currentRow < 0)
        currentRow = 0;
      setRowSelection(currentRow);
    }
  }

  /**
   * sortBy reloads the now empty log into the model, so the following setRowSelection finds no
   * entry and disables all buttons.
   */
  private void eraseAction() {
    CallLog.soleInstance().deleteAllEntries();
    currentRow = 0;
    clModel.sortBy(0);
    setRowSelection(currentRow);
  }

  /**
   * Rebuilds the model from the current log contents through the time ordering and selects the
   * first row.
   */
  public void refresh() {
    currentRow = 0;
    clModel.sortBy(0);
    setRowSelection(currentRow);
  }

  private void callAction() {
    int nowState = ProcessingState.State.getState();
    //calls are only started from these two states
    if(nowState != ProcessingState.IDLE_STATE
    		&& nowState != ProcessingState.BUDDY_STATE)
      return;
    // Hands the call to MainFrame: the friend is set as its buddy, a greeting naming the owner
    // goes into its message field, and its Call button is clicked programmatically, so the main
    // frame's own call path places the call.
    if(currentUN != null && currentUN.getOnlineStatus().isAnswerable()) {
      main.friendText.setBuddy(currentUN);
      if(main.friendText.isCallable()) {
        main.callBtn.setEnabled(true);
        main.msgText.setEnabled(true);
        main.msgText.setText("Please accept a Call from:"+
                             SeeNxSession.soleInstance().getOwner().getNickName());
        main.callBtn.doClick();
        main.requestFocus();
      }
    }
  }

  /**
   * Always returns the fixed panel size.
   */
  public Dimension getPrefferedSize() {
    return thisSize;
  }

  /**
   * Tells MainFrame the log is closed and saves the window geometry before the frame is disposed.
   */
  public void windowClosing(WindowEvent e) {
    main.setCallLogState(false);
    UiUtils.saveGeometry(this);
    this.dispose();
  }

  public void windowActivated(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}

  public void windowDeactivated(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowIconified(WindowEvent e) {}

  public void windowOpened(WindowEvent e) {}

  /**
   * Installs the shared header renderer on each column and sets the column's preferred width to
   * its header label's preferred width, which comes from columnSizes; for example, Time gets 50
   * and To/From gets 30. The loop count comes from objectTypes, which has the same five entries as
   * columnNames.
   */
  private void initColumnSizes(JTable table, CallLogModel model) {
    TableColumn column = null;
    Component comp = null;
    int headerWidth = 0;

    for(int i = 0; i < model.objectTypes.length; i++) {
      column = table.getColumnModel().getColumn(i);
      column.setHeaderRenderer(header);
      comp = header.getTableCellRendererComponent(
          table, column.getHeaderValue(), false, false, -1, i);
      headerWidth = comp.getPreferredSize().width;
      column.setPreferredWidth(headerWidth);
    }
  }

  /**
   * Builds one bold, bordered label per column up front and returns the same label for that column
   * on every header paint.
   */
  class HeaderRenderer implements TableCellRenderer {
    private CallLogModel model;
    private JLabel[] headLbl;
    private Font headerLabelFont = new Font("Arial",Font.BOLD, 12);
    private JTable tbl;

    HeaderRenderer(JTable table) {
      tbl = table;
      // With reordering off, the column index passed to the renderer always matches the label
      // array index.
      tbl.getTableHeader().setReorderingAllowed(false);
      model = (CallLogModel)tbl.getModel();
      headLbl = new JLabel[model.columnNames.length];
      for(int i = 0; i < model.columnNames.length; i++) {
        headLbl[i] = new JLabel(model.columnNames[i]);
        headLbl[i].setBorder(BorderFactory.createCompoundBorder(
            new EtchedBorder(EtchedBorder.RAISED, Color.white,
                             new Color(156, 156, 158)),
            BorderFactory.createEmptyBorder(2, 2, 2, 2) ));
        headLbl[i].setPreferredSize(model.columnSizes[i]);
        headLbl[i].setFont(headerLabelFont);
      }
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {
      // Row -1 is the header; any other row gets null.
      if(row != -1)
        return null;
      return headLbl[column];
    }
  }

  /**
   * Holds the sorted entry list and turns each entry into five display strings or numbers.
   */
  static class CallLogModel extends AbstractTableModel {
    public final String columnNames[];
    public final Object[] objectTypes;
    public final Dimension[] columnSizes;
    private List calls;
    JTable parentTable;
    private OrderByOptions orderByTime;
    private OrderByOptions orderByPerson;
    private OrderByOptions orderByFrom;
    private OrderByOptions orderByDuration;
    private OrderByOptions orderByMessage;
    private OrderByOptions order;
    private SimpleDateFormat timeStampFormat;
    final CallLogFrame frame;

    public CallLogModel(final CallLogFrame frame) {
      this.frame = frame;
      columnNames = new String[] {"Time", "Person", "To/From", "Length", "Message"};
      // Only its length is read here, to bound the column-sizing loop.
      objectTypes = new Object[] {"String", "String", "String", new Integer(20), "String"};
      columnSizes = new Dimension[] {new Dimension(50, 22), new Dimension(50, 22),
          new Dimension(30, 22), new Dimension(30, 22), new Dimension(30, 22)};
      calls = null;
      parentTable = null;
      // The keys given to ascendingOrderBy do not follow the column index, so each must stay
      // paired with its own field.
      orderByTime = new OrderByOptions(OrderByOptions.ascendingOrderBy(CallLogEntryQO.ORDER_BY_START_TIME));
      orderByPerson = new OrderByOptions(OrderByOptions.ascendingOrderBy(CallLogEntryQO.ORDER_BY_USER_NICKNAME));
      orderByFrom = new OrderByOptions(OrderByOptions.ascendingOrderBy(CallLogEntryQO.ORDER_BY_CALL_TYPE));
      orderByDuration = new OrderByOptions(OrderByOptions.ascendingOrderBy(CallLogEntryQO.ORDER_BY_CALL_DURATION));
      orderByMessage = new OrderByOptions(OrderByOptions.ascendingOrderBy(CallLogEntryQO.ORDER_BY_MESSAGE_PRESENCE));
      timeStampFormat = new SimpleDateFormat("MMM dd HH:mm");
      sortBy(0);
    }

    /**
     * Reloads all entries from the log, applies the ordering for the given column, then tells the
     * table to redraw. The reload and sort are synchronized on the model, and the change event is
     * fired outside the lock. A column outside 0 to 4 keeps the previously chosen ordering.
     */
    public void sortBy(int column) {
      synchronized (this) {
        calls = CallLog.soleInstance().getEntries();
        CallLogEntryQO qo = new CallLogEntryQO();
        switch (column) {
          case 0:
            order = orderByTime;
            break;
          case 1:
          order = orderByPerson;
          break;
          case 2:
          order = orderByFrom;
          break;
          case 3:
          order = orderByDuration;
          break;
          case 4:
          order = orderByMessage;
          break;
          default:;
        }
        // reverseAll is applied to the chosen options object itself on every call, so the change
        // carries over to the next sort by the same column, including the time sorts done by
        // refresh and eraseAction.
        order.reverseAll();
        qo.setOrderByOptions(order);
        calls = qo.apply(calls);
      }
      ProgInfo.logEntry("CallLogModel:"+"Re-Sorted by:" + columnNames[column]);
      fireTableDataChanged();
    }

    /**
     * Removes the row from the model's list only; deleteAction removes it from the log.
     */
    public void removeRow(int row) {
      calls.remove(row);
      fireTableDataChanged();
    }

    /**
     * Installs a header click handler: a single click sorts by the clicked model column and
     * reselects row 0. The second click of a double click has a count of 2 and is ignored, so a
     * double click sorts once.
     */
    public void setHeaderListener(JTable bookTbl) {
      parentTable = bookTbl;
      parentTable.setColumnSelectionAllowed(false);
      MouseAdapter listMouseListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
          TableColumnModel columnModel = parentTable.getColumnModel();
          int viewColumn = columnModel.getColumnIndexAtX(e.getX());
          int column = parentTable.convertColumnIndexToModel(viewColumn);
          ProgInfo.logEntry("CallLogFrame:CallLogModel:mouseClicked:"+"column at:"+viewColumn+": translated to:"+column+":Clicks="+e.getClickCount());
          if(e.getClickCount() == 1) {
            sortBy(column);
            frame.setRowSelection(0);

          }
        }
      };
      JTableHeader header = parentTable.getTableHeader();
      header.setReorderingAllowed(false);
      header.addMouseListener(listMouseListener);
      return;
    }

    public int getColumnCount() { return columnNames.length; }

    public int getRowCount() { return calls.size(); }

    /**
     * Returns null for an out-of-range row instead of throwing, which setRowSelection uses to
     * detect an empty or shortened list.
     */
    public CallLogEntry getSelectedNode(int row) {
      if(row >= 0 && row < calls.size()) {
        return (CallLogEntry)calls.get(row);
      }
      else {
        return null;
      }
    }
    public String getColumnName(int col) { return columnNames[col]; }

    public Object getValueAt(int row, int col) {
      CallLogEntry logEntry = (CallLogEntry)calls.get(row);
      switch(col) {
        case 0:
          return timeStampFormat.format(logEntry.getStartTime());
        case 1:
          return logEntry.getUserReference().getNickName();
        case 2:
          // An entry whose isInCall is false shows as "Incoming", otherwise "Outgoing".
          return (false == logEntry.isInCall() ? "Incoming" : "Outgoing");
        case 3:
          // Milliseconds are cut down to whole seconds, so 65,999 ms shows as 65.
          return new Integer((int)(logEntry.getDurationInMillis() / 1000));
        case 4:
          if(logEntry.hasMessage())
            return "Yes";
          return "No";
      }
      // Reached only for a column outside 0 to 4.
      return "false";
    }

    /**
     * Takes the class from row 0's value, so Length reports Integer and the other columns report
     * String.
     */
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
      return false;
    }

  }

}
