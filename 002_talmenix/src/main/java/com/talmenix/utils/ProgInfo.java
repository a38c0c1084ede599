/*
 * Static logging and exit helpers for the program. When Constants.DebugLevel is above zero, log
 * lines go to System.out prefixed with the program name and a time stamp, while error lines always
 * go to System.err. redirectStreams rotates numbered backups of files derived from
 * Constants.DebugFile and then points stdout and stderr at fresh files. Each exit path stores the
 * code in errorNum before calling System.exit.
 */
package com.talmenix.utils;

import com.talmenix.seenx.Constants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ProgInfo
{

  // THE SINGLETON
  public static ProgInfo PROG_INFO = new ProgInfo();
  
  /**
   * Numbered like classic Unix errno values and used as process exit codes through exit(int); 15
   * has no constant.
   */
  public static final int ErrnoNoError          = 0;
  public static final int ErrnoEPERM            = 1;      /* Not super-user */
  public static final int ErrnoENOENT           = 2;      /* No such file or directory */
  public static final int ErrnoESRCH                                    = 3;      /* Process not found */
  public static final int ErrnoEINTR            = 4;      /* Interrupted system call */
  public static final int ErrnoEIO                      = 5;      /* I/O error */
  public static final int ErrnoENXIO            = 6;      /* No such device or address */
  public static final int ErrnoE2BIG            = 7;      /* Arg list too long */
  public static final int ErrnoENOEXEC          = 8;      /* Exec format error */
  public static final int ErrnoEBADF            = 9;      /* Bad file number */
  public static final int ErrnoECHILD           = 10;     /* No children */
  public static final int ErrnoEAGAIN           = 11;     /* No more processes */
  public static final int ErrnoENOMEM           = 12;     /* Not enough core */
  public static final int ErrnoEACCES           = 13;     /* Permission denied */
  public static final int ErrnoEFAULT           = 14;     /* Bad address */
  public static final int ErrnoEBUSY            = 16;    /* Device busy */
  public final static String logExt = ".log";
  public final static String txtExt = ".txt";
  public final static String on2Ext = ".on2";
  public final static String errExt = ".err";


  /**
   * Number of numbered backups kept per extension, B1 through B4.
   */
  public final static int logDepth = 4;

  /**
   * The trailing colon lets a message follow the stamp directly, as in 14:03:07.125:text.
   */
  public static final SimpleDateFormat timeStampFormat = new SimpleDateFormat("HH:mm:ss.SSS:");
  public static final String ProgName = "SeeNx:";
  public static int    errorNum    = ErrnoNoError;

  /*
 *    mkLogDir()
 *
 */
    private static void mkLogDir(){
        // Only the directory is created, and the mkdirs result is not checked.
        File  LogDirDir = new File(ResourceUtil.userDir + ResourceUtil.fileSep
);
        if (!LogDirDir.exists()) {
             LogDirDir.mkdirs();
        }
    }
  /*
   *    newLogFile(String ext) shifts the older backups of the log file along,
   *    drops the oldest one and returns a fresh file with the given extension
   *
   */
  private static File newLogFile(String ext) {
    int       endPos     = 0;
    File      oFile      = null;
    File      ooFile      = null;
    mkLogDir();
    String name = Constants.DebugFile;
    // Strips a trailing .txt, so debug.txt gives base debug, while debug.on2 stays whole and would
    // give debug.on2.err.
    if (name.endsWith(txtExt)) {
      endPos = name.lastIndexOf(txtExt);
    } else {
      endPos = name.length();
    }
    name = name.substring(0, endPos);
    // Counting down frees each rename target first: B4 is deleted, then B3 becomes B4, B2 becomes
    // B3 and B1 becomes B2. Files that are not writable are left in place, and a failed delete or
    // rename ends the process.
    for (int i = logDepth; i > 0; i--) {
      oFile = new File(name + "B" + Integer.toString(i, 10) + ext);
      if (oFile.exists() && (oFile.canWrite()  ) && i == logDepth) {
        if(oFile.delete() == false) {
          exit(ErrnoENOENT);

        }
      } else if (oFile.exists() && (oFile.canWrite() ) && i != logDepth) {

        ooFile = new File(name + "B" + Integer.toString(i + 1, 10) + ext);
        if(oFile.renameTo(ooFile) == false) {
          exit(ErrnoEACCES);

        }

      }
    }
    // The current file becomes B1, leaving name plus ext free for the caller.
    ooFile = new File(name + ext);
    if(ooFile.exists() && ooFile.canWrite()) {
        if(ooFile.renameTo(new File(name + "B1" + ext)) ==false) {
            exit(ErrnoEPERM);

        }
    }

    // Overwrites DebugFile with the new name, so the next call would derive its base from this
    // result.
    Constants.DebugFile = name + ext;
    return new File(name + ext);
  }

  public static void redirectStreams() {
    File fin = null;
        String fname=Constants.DebugFile;
        try {

      // Only rotates the .on2 set; no stream is opened on it.
      fin = newLogFile(on2Ext);
      // Restores DebugFile so the .err base is debug again and not debug.on2.
      Constants.DebugFile = fname;
            fin = newLogFile(errExt);
            // Autoflush pushes each println to the file at once.
            PrintStream p = new PrintStream(new FileOutputStream(fin), true);
            System.err.close();
            System.setErr(p);
            Constants.DebugFile = fname;

                // After this call DebugFile ends in .txt again, so the .log call strips it back to
                // the same base without a restore.
                newLogFile(txtExt);
                fin = newLogFile(logExt);
                p = new PrintStream(new FileOutputStream(fin), true);
                System.out.close();
                System.setOut(p);



    } catch (FileNotFoundException e) {
      // Written to whichever System.out is current at the point of failure.
      logEntry("Caught FileNotFoundException: " + e.getMessage() + "\nWill Terminate...");
      exit(ErrnoENOENT);

        }
        logEntry("ReDirected PrintStream to a new log file:" + fin.toString());
    }


  public static String getNameStamped() {
    return ProgName + getTimeStamp();
  }
  public static String getTimeStamp() {
    return timeStampFormat.format(new Date());
  }
  public static void logEntry(String s) {
    // Nothing is printed unless DebugLevel is above zero.
    if(Constants.DebugLevel > 0) System.out.println(ProgInfo.getNameStamped() + s);
  }
  public static void logEntry(Object o) {
    logEntry(o.toString()); // the String form adds the name and time stamp
  }
  public static void error(String s) {
    // Printed whatever the DebugLevel.
    System.err.println(ProgInfo.getNameStamped() + "StdError:" + s);
  }
  private ProgInfo() { }
  public static void startLogEntry(String s) {
    // Prints the prefix without a newline; endLogEntry completes the line without a prefix, so the
    // two are used as a pair.
    if(Constants.DebugLevel > 0) System.out.print(ProgInfo.getNameStamped() + s);
  }
  public static void endLogEntry(String s) {
    if(Constants.DebugLevel > 0) System.out.println(s);
  }
  public static void exit() {
    exit(ErrnoNoError);
  }
  public static void exit(int err) {
    // The code is recorded before the process exits.
    errorNum = err;
    System.exit(errorNum);
  }
}
