package com.talmenix.utils.file;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

/**
 * Defines an extension to {@link FileFilter} and {@link FilenameFilter} so
 * that content accespted by these filters can be described - typically for use
 * in GUI's, e.g., Swing.  The functionality provide by this abstract class is
 * very reminiscent of Swing's 'FileFilter' API.
 *
 */
public abstract class DescribableFileFilter extends FileFilter implements FilenameFilter, java.io.FileFilter {

    /**
     * The description for this filter .
     */
    private String description;

    /**
     * Creates a new 'DescribableFileFilter' instance using the given parameters.
     *
     * @param theDescription -
     *                       the description for this filter
     */
    protected DescribableFileFilter(String theDescription) {
        // Goes through the final setter, so no subclass override can run while the object is being
        // constructed.
        setDescription(theDescription);
    }

    /**
     * Returns the description for this filter.
     *
     * @return the description for this filter
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Sets the value for the <code>description</code> attribute to the specified
     * value.
     *
     * @param theDescription -
     *                       the description for this filter.
     */
    public final void setDescription(String theDescription) {
        description = theDescription;
    }

    /**
     * Static utility method to check if the given name of a file, together
     * with its hosting directory (i.e., the given two arguments form the
     * absolute filename of the file) represents a <b>existing</b>
     * directory or if the filename represented by the arguments is <code>
     * Null</code>, <code>Empty</code> or <code>BlankSpace</code>.
     *
     * @param theDir -
     *               the directory to host the file as specified in the <code>
     *               theFileName</code> 'parameter'
     * @param theFileName -
     *               the name of the file
     * @return boolean - <code>True</code> if the file name is <code>Null</code>,
     * <code>Empty</code> or <code>BlankSpace</code>, or denotes an existing
     * directory, <code>False</code> otherwise
     */
    protected static final boolean isEmptyFileNameOrDirectory(File theDir,
                                                              String theFileName) {
        // trim() makes a name of only spaces count as empty. A null or blank name returns true
        // without touching the file system, so it is accepted by every subclass filter.
        if ((theFileName == null) || (theFileName.trim().length() == 0)) {
            return true;
        } else {
            // the given filename may represent a directory
            return new File(theDir, theFileName).isDirectory();
        }
    }

    /**
     * Static utility method to check if the given filename along with the
     * directory that hosts the file represent a <b>directory</b>, i.e.,
     * the returned boolean flag will only be <code>True</code> if the file
     * represented by it is indeed a <b>directory</b>.
     *
     * @param theDir -
     *               the directory to host the file as specified in the <code>
     *               theFileName</code> 'parameter'
     * @param theFileName -
     *               the name of the file
     * @return boolean - <code>True</code> if the file is indeed a <b>
     * directory</b>, <code>False</code> otherwise.
     */
    protected static final boolean isDirectory(File theDir, String theFileName) {
        // Unlike isEmptyFileNameOrDirectory, this has no special case for a blank name.
        // theFileName must not be null, because the File constructor throws NullPointerException
        // for a null child name.
        return new File(theDir, theFileName).isDirectory();
    }

}
