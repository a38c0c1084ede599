/*
 * A Swing text field that reports edits to its own onChange, which logs the current text. The
 * constructor installs a document that runs each proposed insert or removal through a one-argument
 * MessageFormat before applying it, and sets the starting text. It then attaches a listener and
 * stores a name/value pair as a document property, and the listener forwards only events whose
 * document carries that pair.
 */
package com.talmenix.utils;

import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class CharTextField extends JTextField implements CharFieldTextObserved{
    private MessageFormat form;
    private String propertyName;
    private String propertyValue;
    

    public CharTextField(String propertyName, String propertyValue, String initialValue, int columns) {
        super(columns);
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        // A pattern of just {0} formats a string argument as itself, e.g. "abc" gives "abc".
        form = new MessageFormat("{0}");
        setDocument(new TextFormattedDocument(this, form));
        // The initial text is set before the listener is attached, so it does not fire onChange.
        setValue(initialValue);
        getDocument().addDocumentListener(new TextFieldDocumentListener());
        // processEntry compares this property against propertyValue, so it must be set for
        // onChange to be reached.
        getDocument().putProperty(propertyName,propertyValue);
    }

    public String getValue() {
        return getText();
    }

    public void onChange(String value) {
        
        ProgInfo.logEntry("CharTextField:onChange:got Text:"+value);
    }

    public void setValue(String  value) {
        Object[] o = {value};
        setText(form.format(o));
    }
    
    
    static class TextFormattedDocument extends PlainDocument {
        private Format format;
        private final CharTextField textField;

        public TextFormattedDocument(CharTextField textField, Format format) {
            this.textField = textField;
            this.format = format;
        }

        public Format getFormat() {
            return format;
        }

        public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
            String currentText = getText(0, getLength());
            // The candidate text is rebuilt from the current text around the offset, e.g. "ac"
            // with "b" inserted at 1 gives "abc".
            String beforeOffset = currentText.substring(0, offs);
            String afterOffset = currentText.substring(offs, currentText.length());
            String proposedResult = beforeOffset + str + afterOffset;
            format.parseObject(proposedResult, new ParsePosition(0));
            super.insertString(offs, str, a);
        }

        public void remove(int offs, int len) throws BadLocationException {
            String currentText = getText(0, getLength());
            String beforeOffset = currentText.substring(0, offs);
            String afterOffset = currentText.substring(len + offs, currentText.length());
            String proposedResult = beforeOffset + afterOffset;
            // Parsing is skipped when the removal would leave the field empty, e.g. removing all 3
            // chars of "abc".
            if(proposedResult.length() != 0)
                format.parseObject(proposedResult, new ParsePosition(0));
            super.remove(offs, len);
        }
    }
    
    /**
     * A non-static inner class, so it can read the enclosing field's property pair and call its
     * onChange and getValue.
     */
    class TextFieldDocumentListener implements DocumentListener {
            public void insertUpdate(DocumentEvent e) {
                processEntry(e);
            }
            public void removeUpdate(DocumentEvent e) {
                processEntry(e);
            }
            public void changedUpdate(DocumentEvent e) {
                processEntry(e);
            }
            private void processEntry(DocumentEvent e) {
                Document document = e.getDocument();
                if (document.getProperty(propertyName).equals(propertyValue))
                {
                    onChange(getValue());
                }
            }
    }
}
