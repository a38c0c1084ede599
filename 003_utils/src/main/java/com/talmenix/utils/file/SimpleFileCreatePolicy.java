package com.talmenix.utils.file;

import java.io.File;
import java.io.IOException;

/**
 * A simple implementation of the {@link IFileCreatePolicy} interface
 * that takes the given parameters and create a new <code>File</code>
 * using {@link File#createTempFile(String, String, File)}.  If the given
 * <code>thePrefix</code> argument is <b>NULL</b> or <b>Empty</b>, then
 * the {@link FileUtil#DEFAULT_FILE_PREFIX} will be used - see {@link
 * FileUtil#normalizePrefix(String)}.  If the given <code>theSuffix</code>
 * arggument is <b>NULL</b> or <b>Empty</b>, then the {@link
 * FileUtil#DEFAULT_FILE_SUFFIX} will be used - see {@link
 * FileUtil#normalizeSuffix(String)}
 *
 *
  */
public class SimpleFileCreatePolicy implements IFileCreatePolicy {

    /**
     * Implements the algorithm of the interface
     * {@link IFileCreatePolicy#createFile(File, String, String)} (see
     * class banner for more information).  Will create a simple temporary
     * file based on the given <code>thePrefix</code> and the given
     * <code>theSuffix</code>.
     *
     * @param theDir - the directory to host the file
     * @param thePrefix - the prefix to use
     * @param theSuffix - the suffix to use
     *
     * @return File - the file object for the given prefix and suffix in
     *                the given directory
     *
     * @throws IOException - see {@link File#createTempFile(String,
     *                                                      String, File)}
     */
    public File createFile(File theDir, String thePrefix, String theSuffix)
                                                 throws IOException {

        // Each call gets a new name with a generated part between the prefix and suffix, so
        // existing files are not overwritten. A null theDir puts the file in the system temporary
        // directory. A prefix shorter than three characters makes createTempFile throw
        // IllegalArgumentException.
        return File.createTempFile(
                    FileUtil.normalizePrefix(thePrefix),
                    FileUtil.normalizeSuffix(theSuffix),
                    theDir
        );
    }
}
