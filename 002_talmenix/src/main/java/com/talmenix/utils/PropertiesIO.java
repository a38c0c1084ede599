package com.talmenix.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

/**
 * This class implements the persistence of properties.
 * <p>
 * All data are persisted as an unordered list of 
 * [name]=[value] pairs,for example:
 * <br>cashAmt=555.00
 * <br>cashDate=2003-08-10
 * <br>The new-line character represents the end character
 * for each name/value pair.
 */
public class PropertiesIO extends Properties {

 /**
  *This method writes its properties in a file whose 
  * name is given by the file parameter.
  * <p>
  * It traverses the map of stored data points and
  * writes the data in the format specified above. 
  * Entries are separated by a newline character.
  * Errors are logged, not thrown.
  * @param file is a String giving the name of the file to which
  * the data are to be written.
  */
 void write(String file){
    FileOutputStream out = null;
    try{
      out = new FileOutputStream(file);
      store(out,"#Properties:Do not Edit! Last Modified on:"+(new Date()).toString());
    }catch(FileNotFoundException fe){
       ProgInfo.logEntry("PropertiesIO:write:Failed to write/create file:"+fe.getLocalizedMessage());
    }catch(IOException ex){
       ProgInfo.logEntry("PropertiesIO:write:Caught IOException Writing Data: "+ex.getLocalizedMessage()); 
     }finally{
          try{
             if(out != null){
                out.close();
              }
            }catch(IOException e2){
                ProgInfo.logEntry("PropertiesIO:write:Caught IOException Closing Data: "+e2.getLocalizedMessage());
              }
        }  
   }
 /**
   * Populates the list of data points with data from a file.
   * <p>
   * Opens the given file and initializes the map of data points from
   * it. The form of data entry is as follows:
   * [name]=[value]
   * Data lines are separated by the newline character.
   * For example:
   * <br>cashBal=0.22
   * <br>cashBalDate=2001-01-02
   * <br>cashBalCurr=USD
   * <p>
   * Errors are logged, not thrown.
   * @param file is a String giving the name of the file from which the data is to be read.
   */
 void read(String file){
    FileInputStream in = null;
    try{
       in = new FileInputStream(file);
       load(in);
      }catch(FileNotFoundException fe){
         ProgInfo.logEntry("PropertiesIO:read:Failed to read file:"+fe.getLocalizedMessage());
       }catch(IOException e){
           ProgInfo.logEntry("PropertiesIO:read:Caught IOException Reading Data: "+e.getLocalizedMessage());
         }finally{
            try{
               if(in != null){
                  in.close();
                }
              }catch(IOException e2){
                 ProgInfo.logEntry("PropertiesIO:read:Caught IOException Closing File: "+e2.getLocalizedMessage());
               }
           }
    }
 }
