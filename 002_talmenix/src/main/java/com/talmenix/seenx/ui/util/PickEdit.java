/*
 * An editable combo box with a custom text editor that logs what is typed and what is selected.
 * Text changes reach the editor's onChange, which passes non-empty text to the owning PickEdit's
 * onDataEntry. Selection changes arrive through the item listener that the box registers on
 * itself.
 */
package com.talmenix.seenx.ui.util;

import com.talmenix.seenx.user.UserNode;
import com.talmenix.utils.CharTextField;
import com.talmenix.utils.ProgInfo;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;

    public class PickEdit
        extends JComboBox
        implements ItemListener, ActionListener
    {


        public PickEdit()
        {
            super();
            setEditable(true);
            final MyComboEdit editor = new MyComboEdit(this);
            setEditor(editor);
            addItemListener(this);
        }

        public void onDataEntry(final String theText)
        {
            ProgInfo.logEntry("PickEdit:onDataEntry:got Text:" + theText);
        }

        public void itemStateChanged(final ItemEvent e)
        {
            // Combo boxes fire item events for both the deselected and the selected item, so one
            // change can log twice, each time showing the current selection.
            ProgInfo.logEntry("itemStateChanged:" + getSelectedItem().toString());
        }

        public static class MyComboEdit
            extends CharTextField
            implements ComboBoxEditor
        {

            private final PickEdit pickEdit;

            MyComboEdit(final PickEdit pickEdit)
            {
                super("FriendName", "Name", "NoFriend", 20);
                this.pickEdit = pickEdit;
            }

            @Override
            public void onChange(final String theText) {
                // Empty text, such as after the field is cleared, is not forwarded.
                if (theText.length() == 0) {
                    return;
                }

                pickEdit.onDataEntry(theText);
            }

            public Component getEditorComponent()
            {
                return this;
            }

            public Object getItem()
            {
                return getText();
            }

            /**
             * Left empty, so a combo box request to select the editor's text has no effect.
             */
            public void selectAll()
            {
            }

            /**
             * A UserNode is shown by its nickname and anything else by toString; getItem returns
             * the field text, so a node put in here comes back as a String.
             */
            public void setItem(final Object anObject)
            {
                if (anObject == null) {
                    setText("");
                    return;
                }
                if (!(anObject instanceof UserNode))
                {
                    setText(anObject.toString());
                }
                else
                {
                    final UserNode u = (UserNode) anObject;
                    setText(u.getNickName());
                }
            }

        }
    }
