package com.talmenix.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.URL;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility Class to read and write XML representation of the plain old java
 * objects
 */
public class ObjectXMLStore {

    public Mapping xmlMapping = new Mapping();

    /**
     * Simple Constructor
     * 
     * @param theMappingPath resource path of the Castor mapping file
     * @throws Exception If the mapping cannot be loaded
     * 
     */
    public ObjectXMLStore(String theMappingPath) throws Exception {

        xmlMapping.setEntityResolver(new CustomEntityResolver());

        xmlMapping.loadMapping(getResourceAsURL(theMappingPath));
    }

    /**
     * Will open the file with the given name and convert the XML content
     * therein to an Object.
     * 
     * @param theResource Resource Name - either filename or within a jar path
     * @return the Object which represents the contents of the file
     * @throws Exception If an error occurs during the process
     */
    public synchronized Object loadObjectFromResource(String theResource)
            throws Exception {

        InputStream is = null;

        try {
            is = new BufferedInputStream(getResourceAsStream(theResource));
            return loadObject(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Will open the file with the given name, assuming it is a file and not an
     * URL; and will convert the XML content therein to an Object. If the File
     * cannot be read we will attempt to load from a backup file with .bck suffix,
     * if that file can be found and can restore the backup file (delete and rename)
     * then we will load from that backup file if it exists.
     * 
     * @param theXMLFile the file to read the object from
     * @return The Object as represented by the contents of the file
     * @throws Exception If an error occurs during the process
     */
    public synchronized Object loadObject(File theXMLFile) throws Exception {
        Object obj = null;
        Exception loadFailure = null;
        
        try {
            obj = loadFileObject(theXMLFile);
        } catch (Exception ex) {
            // a corrupt file is replaced by the backup below, if there is one
            loadFailure = ex;
        }
        
        if (obj == null) {
            // we have an error reading the normal file - lets try the .bck one
            // if possible
            String bckName = theXMLFile.getPath()+".bck";
            
            File backupFile = new File(bckName);
           
            if (backupFile.exists() &&
                    backupFile.isFile() &&
                    (backupFile.length() > 0) &&
                    backupFile.canRead() &&
                    backupFile.canWrite())
            {
                theXMLFile.delete();
                if (backupFile.renameTo(theXMLFile)) {
                    obj = loadFileObject(theXMLFile);
                } else {
                    ProgInfo.logEntry("ObjectXMLStore:loadOject:Failed to restore from Backup File!History data will be lost!");
                }
            }
        }
        
        if (obj == null && loadFailure != null) {
            throw loadFailure;
        }
        return obj;
    }
    
    private synchronized Object loadFileObject(File theXMLFile) throws Exception {
        if (!theXMLFile.exists() ||
               (theXMLFile.isFile() && (theXMLFile.length() == 0))
              ) {
                // We do not complain but just allow the contents of the file,
                // if any, to remain unchanged
                return null;
            }

        if (theXMLFile.isFile() && theXMLFile.canRead()) {
            Reader reader = null;

            try {
                reader = new BufferedReader(new FileReader(theXMLFile));
                return loadObject(reader);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        } 
        return null;        
    }
    

    /**
     * Will convert the XML content of the given stream to an Object.
     * 
     * @param theXMLStream Is an input Stream that is to be converted to the given Object
     * @return The Object as represented by the contents of the stream
     * @throws Exception If an error occurs during the process
     */
    public synchronized Object loadObject(InputStream theXMLStream)
            throws Exception {
        return new Unmarshaller(xmlMapping)
                .unmarshal(new InputStreamReader(theXMLStream));
    }
    
    /**
     * Will convert the XML content of the given reader to an Object.
     * 
     * @param theXMLReader Is a Reader that is to be converted to the given Object
     * @return The Object as represented by the contents of the reader
     * @throws Exception If an error occurs during the process
     */
    public synchronized Object loadObject(Reader theXMLReader)
            throws Exception {
        return new Unmarshaller(xmlMapping)
                .unmarshal(theXMLReader);
    }
    
    /**
     * Will convert the given XML text to an Object.
     * 
     * @param theXML Is the String Representing the XML form
     * @return The Object as represented by the XML text
     * @throws Exception If an error occurs during the process
     */
    public synchronized Object loadObject(String theXML)
            throws Exception {
        
        Reader reader = null;
        
            try {
                reader = new BufferedReader(new StringReader(theXML));
                return loadObject(reader);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception ignore) {
                    }
                }
            }
    }

    /**
     * Will open the file with the given name, assuming it is a file and not an
     * URL; will create the file if it does not exist, and will write a XML
     * representation of the given Object to this file and to a backup file
     * with .bck suffix.
     * 
     * @param theObj the Object to write
     * @param theXMLFile the file to write the object to
     * @throws Exception If an error occurs trying to write to the file
     */
    public synchronized void storeObject(Object theObj, File theXMLFile)
            throws Exception {

        storeFileObject(theObj, theXMLFile);
        
        // replace the backup file with a fresh copy
        
        File backupFile = new File(theXMLFile.getPath()+".bck");
        
        if (backupFile.exists()) {
            if (backupFile.canWrite()){
                if (!backupFile.delete()) {
                    ProgInfo.logEntry("ObjectXMLStore:storeObject:Failed to delete="+backupFile.getPath());
                    return;
                }
            }
        }
        
        storeFileObject(theObj, backupFile);
    }
    
    private synchronized void storeFileObject(Object theObj, File theXMLFile)
            throws Exception {
        
        if (theXMLFile.exists()
                && !(theXMLFile.isFile() && theXMLFile.canWrite())) {
            throw new Exception("Failed to write to a " + theXMLFile
                    + " file; It maybe read-only.");
        }

        Writer messageFileWriter = null;

        try {
            messageFileWriter = new BufferedWriter(new FileWriter(theXMLFile));

            storeObject(theObj, messageFileWriter);
            // Flushed here, so a failure to write the rest is thrown, not lost in close.
            messageFileWriter.flush();
        } finally {
            if (messageFileWriter != null) {
                try {
                    messageFileWriter.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Will write a XML representation of the given object to OutputStream
     * passed.
     * 
     * @param theObj the Object to write
     * @param theXMLStream A valid OutputStream to write the XML content to
     * @throws Exception If an error occurs trying to write to theXMLStream
     */
    public synchronized void storeObject(Object theObj, OutputStream theXMLStream)
            throws Exception {

       storeObject(theObj, new OutputStreamWriter(theXMLStream));
    }
    
    /**
     * Will write a XML representation of the given object to the Writer
     * passed.
     * 
     * @param theObj the Object to write
     * @param theXMLWriter A valid Writer to write the XML content to
     * @throws Exception If an error occurs trying to write to theXMLWriter
     */
    public synchronized void storeObject(Object theObj, Writer theXMLWriter)
            throws Exception {

        Marshaller marshaller = new Marshaller(theXMLWriter);
        marshaller.setMapping(xmlMapping);

        marshaller.marshal(theObj);
    }
    
    // try the file system first, then the class, then the system class loader
    private static InputStream getResourceAsStream(String theResource) throws Exception
        {
        InputStream resultStream = null;
        
        try {
            resultStream = new FileInputStream(theResource);
        } catch (Exception ignore){
        }
        
        if (resultStream == null){
            // maybe we will get it from our class
            try {
                resultStream = ObjectXMLStore.class.getResourceAsStream(theResource);
            } catch (Exception ignore) {
            }
        }
        
        if (resultStream == null){
            // try other ways
            try  {
                resultStream = ClassLoader.getSystemClassLoader().getResourceAsStream(theResource);
            } catch ( Exception ignore) {
            }
        }
        
        if (resultStream == null) {
            throw new Exception (
                    "Failed to get Input Stream for the Resource="
                    + theResource);
        }
        
        return resultStream;
    }
    
    private static URL getResourceAsURL(String theResource) throws Exception
    {
    URL resultURL = null;
    
    try  {
        resultURL = ObjectXMLStore.class.getClassLoader().getResource(theResource);
    } catch (Exception ignore){
    }
    
    if (resultURL == null) {
        // 2nd try
        try  {
            resultURL = ClassLoader.getSystemClassLoader().getResource(theResource);
        } catch (Exception ignore) {
          }        
    }
    
    if (resultURL == null) {
        // 3rd try Last chance
        try {
            resultURL = new URL(theResource);
        } catch (Exception ignore) {
        }
    }
    
    if (resultURL == null) {
        throw new Exception(
        "Failed to load resource: " + theResource);
    }
    
    return resultURL;
    }

    /**
     * Inner class to setup and configure the way in which external schemas are
     * resolved
     */
    private static class CustomEntityResolver implements EntityResolver {

        public InputSource resolveEntity(String publicId, String systemId)
                throws SAXException, IOException {
            
            if (systemId == null)
            {
                return null;
            }
            
            try {
                return new InputSource(ObjectXMLStore.getResourceAsStream(systemId));
            } catch (Exception ex) {
                return null;
            }
            
        }
    }
}
