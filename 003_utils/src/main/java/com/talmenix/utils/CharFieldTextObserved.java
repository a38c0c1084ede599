package com.talmenix.utils;

/**
 * Interface for Observers of a CharTextField intended mostly to be used by a GUI
 */
public interface CharFieldTextObserved {
    /**
     *  A new value is available for this field
     * 
     * @param newValue  The new value
     */
    public void onChange(String newValue);
}
