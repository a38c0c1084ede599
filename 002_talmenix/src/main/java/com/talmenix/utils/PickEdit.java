/*
 * Editable combo box whose editor is a CharTextField subclass. MyComboEdit forwards non-empty
 * typed text to onDataEntry, and both that and item changes are only logged through
 * ProgInfo.logEntry.
 */
package com.talmenix.utils;

import com.talmenix.seenx.user.UserNode;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

/**
 * Implementation of a combo box that also supports an editable pick list
 */

public class PickEdit extends JComboBox implements ItemListener,ActionListener {

  public PickEdit() {
     setEditable(true);
     // The editor keeps a back-reference to this combo so its onChange can reach onDataEntry.
     setEditor(new MyComboEdit(this));
   }


  public void onDataEntry(String textEntry) {
    ProgInfo.logEntry("PickEdit:onDataEntry:got Text:" +
                      textEntry);

  }


  public void itemStateChanged(ItemEvent e) {
    ProgInfo.logEntry("itemStateChanged:" + getSelectedItem().toString());

  }

  public static class MyComboEdit extends CharTextField implements ComboBoxEditor {

    private final PickEdit pickEdit;

    MyComboEdit(PickEdit thePickEdit ) {
      super("FriendName", "Name", "NoFriend", 20);
      this.pickEdit = thePickEdit;
    }

    public void onChange(String textEntry) {
      // Empty text is not forwarded.
      if (textEntry.length() == 0) return;
      pickEdit.onDataEntry(textEntry);

    }

    public Component getEditorComponent() {
      return this;

    }

    public Object getItem() {
     // Returns a String even when setItem was given a UserNode.
     return getText();
    }

    public void selectAll() {

    }

    /**
     * null clears the field, a UserNode shows its nickname, and any other object shows its
     * toString.
     */
    public void setItem(Object anObject) {
      if (anObject == null) {
        setText("");
        return;
      }
      if (! (anObject instanceof com.talmenix.seenx.user.UserNode)) {
        setText(anObject.toString());
      } else {
        UserNode u = (UserNode) anObject;
        setText(u.getNickName());
      }
    }

 }
}
