package com.talmenix.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

public class PropertiesIO extends Properties {
    private String  filePath;      // Config file name for this object.
    private String  backupPath;    // Backup file name for this object.

    public void restoreBackup(){
              clear();           // keys the backup lacks are not kept
              read(backupPath);
              write(filePath);  // Copy backup into filePath
    }
    public void saveBackup()   {
              write(backupPath);
    }
    void write(String path) {
        if (!(path.endsWith("bck"))){
           filePath   = path ;
           backupPath = path+".bck";
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            store(out, "#Properties:"+
                       "File="+path+":"+
                       "Do not Edit! Last Modified on:"+
                       (new Date().toString()));

        } catch (FileNotFoundException fe) {
           ProgInfo.logEntry( "PropertiesIO:propIOWrite:Failed to "+
                                        "write/create file:"+path+
                                       ":Exception="+fe.getMessage());
           UiUtils.showErrorMessage (null, "Property File is Corrupted"
                                 ,"Terminating Application, Please Restart!" );
           ProgInfo.exit(ProgInfo.ErrnoESRCH);

        } catch (IOException e) {
           ProgInfo.logEntry( "PropertiesIO:propIOWrite:Caught IOException "+
                                    "Writing Data: "+e.getMessage());
           UiUtils.showErrorMessage (null, "Property File is Corrupted"
                                 ,"Terminating Application, Please Restart!" );
           ProgInfo.exit(ProgInfo.ErrnoESRCH);

        } finally { // read, write or exception close routine
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                ProgInfo.logEntry( "PropertiesIO:propIOWrite:Caught IOException "+
                                    "Closing Data: "+e.getMessage());
                UiUtils.showErrorMessage (null, "Property File is Corrupted"
                                 ,"Terminating Application, Please Restart!" );
                ProgInfo.exit(ProgInfo.ErrnoESRCH);
            }
        }
    }

    void read(String path) {

        if (!(path.endsWith("bck"))){
           filePath   = path ;
           backupPath = path+".bck";
        }
        FileInputStream in = null;
        try {
          in = new FileInputStream(path);
          load( in );
        }  catch (FileNotFoundException fe) {
          ProgInfo.logEntry("PropertiesIO:read:Failed to read file="+path+
                       ":Exception="+fe.getMessage());
          UiUtils.showErrorMessage (null, "Property File is Corrupted"
                                 ,"Terminating Application, Please Restart!" );
          ProgInfo.exit(ProgInfo.ErrnoESRCH);

        } catch (IOException e) {
           ProgInfo.logEntry( "PropertiesIO:read:Caught IOException "+
                      "Reading Data from File="+path+":Exception "+e.getMessage());
           UiUtils.showErrorMessage (null, "Property File is Corrupted"
                                 ,"Terminating Application, Please Restart!" );
           ProgInfo.exit(ProgInfo.ErrnoESRCH);

        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) {
               ProgInfo.logEntry( "PropertiesIO:read:Caught IOException "+
                      "Closing File="+path+":Exception "+e.getMessage());
               UiUtils.showErrorMessage (null, "Property File is Corrupted"
                                 ,"Terminating Application, Please Restart!" );
               ProgInfo.exit(ProgInfo.ErrnoESRCH);
            }
        }
    }

}
