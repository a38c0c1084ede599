package com.talmenix.utils.file;

import java.io.File;
import java.io.IOException;

/**
 * Defines the common behavior that methods that can create files
 * (i.e., <code>java.io.File</code>) should implement.  The reason
 * for having this interface is to be able to use strategy and other
 * design patterns to re-use and reduce code foot print and clutter.
 *
 *
  */
public interface IFileCreatePolicy {

    /**
     * Creates a new instance of a <code>File</code> object.  The file
     * name will used will take the given arguments into consideration
     * (to the extent we can in the currente design).
     *
     * @param theDir -
     *        the directory to host the file
     * @param thePrefix -
     *        the prefix to use
     * @param theSuffix - the suffix to use
     *
     * @return File - the found/created temporary file
     *
     * @throws IOException -
     *         in case of unforeseen exception conditions
     */
    public File createFile(File theDir, String thePrefix, String theSuffix)
                                                      throws IOException;
}
