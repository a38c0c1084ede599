/*
 * Saves Java objects to XML and reads them back through a Castor mapping that the constructor
 * loads once and shares. Each load overload ends in a fresh Unmarshaller reading a Reader, and
 * each store overload ends in a fresh Marshaller writing to a Writer. The File, String and
 * resource variants open and close their own reader or writer, while the stream, Reader and Writer
 * variants leave closing to the caller. All public methods synchronize on the instance, and two
 * static helpers turn names into a mapping URL or a data stream.
 */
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

/** Instantiate This class if you need to persist your Object into a disk file
 * and then retrieve it the next time the application starts running...
*/

public class ObjectXMLStore{
  /**
   * Shared by every Unmarshaller and Marshaller this instance creates, so it must be loaded before
   * any load or store call.
   */
  public Mapping xmlMapping = new Mapping();

/** +
 * Constructor Specify a Name of the Mapping resource as a String -
 * theMappingPath. It is looked up in the CLASSPATH, or else taken as a URL.
 *
 ******************************************************************************/
  public ObjectXMLStore(String theMappingPath)throws Exception {
        // Set before loadMapping so that entity references inside the mapping file go through
        // CustomEntityResolver.
        xmlMapping.setEntityResolver(new CustomEntityResolver());
        // Throws if the name is found neither on the class path nor as a URL, so no instance
        // exists without a loaded mapping.
        xmlMapping.loadMapping(getResourceAsURL(theMappingPath));
  }

  /** +
   * loadObjectFromResource(String theResourceName) -
   * Sometimes it may be convenient just to keep XML file within the application
   * Jar file and not to have it as a separate disk file.
   *
   ******************************************************************************/
  public synchronized Object loadObjectFromResource (String theResource) throws
      Exception {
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

  public synchronized Object loadObject(File theXMLFile) throws Exception {

    // By operator precedence this reads as missing, or an existing empty regular file, so a first
    // run with no saved state gets null instead of an exception.
    if (!theXMLFile.exists() || theXMLFile.isFile()&& theXMLFile.length() == 0) return null;
    // Only directories and unreadable files reach this throw.
    if (!theXMLFile.isFile() || !theXMLFile.canRead()) {
      throw new Exception("Unabled to read from " + theXMLFile);
    }
    Reader reader = null;
    try {
      reader = new BufferedReader(new FileReader(theXMLFile));
      return loadObject(reader);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception ignore) {}
      }
    }

  }

  public synchronized Object loadObject(InputStream theXMLStream) throws Exception {

    Unmarshaller unmarshaller = new Unmarshaller(xmlMapping);

    // InputStreamReader uses the platform default charset, and the caller's stream is not closed
    // here.
    return unmarshaller.unmarshal(new InputStreamReader(theXMLStream));
  }

  public synchronized Object loadObject(Reader theXMLReader) throws Exception {
     Unmarshaller unmarshaller = new Unmarshaller(xmlMapping);

    return unmarshaller.unmarshal(theXMLReader);
  }

  public synchronized Object loadObject(String theXML) throws Exception {
      Reader reader = null;
    try {
      // theXML is the XML text itself, not a path or resource name.
      reader = new BufferedReader(new StringReader(theXML));
      return  loadObject(reader);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (Exception ignore) {}
      }
    }
  }

  public synchronized void storeObject(Object theObj , File theXMLFile) throws Exception {
    // Only an existing path is checked; a path that does not exist yet is left to FileWriter,
    // which creates or fails.
    if (theXMLFile.exists() && (!theXMLFile.isFile() || !theXMLFile.canWrite())) {
       throw new Exception("Failed to write to a " + theXMLFile + " file; It maybe read-only." );

    }
    Writer messageFileWriter = null;
    try {
      // FileWriter truncates an existing file before marshalling begins.
      messageFileWriter = new BufferedWriter(new FileWriter(theXMLFile));
      storeObject(theObj, messageFileWriter);
      // Flushed here, so a failure to write the rest is thrown, not lost in close.
      messageFileWriter.flush();

    } finally {
      if (messageFileWriter != null) {
        try {
          messageFileWriter.close();
        } catch (Exception ignore) {}
      }
    }


  }

  public synchronized void storeObject(Object theObj , OutputStream theXMLStream)
      throws Exception {
     // Encodes with the platform default charset and does not close the caller's stream.
     storeObject(theObj, new OutputStreamWriter(theXMLStream));
  }

  public synchronized void storeObject(Object theObj , Writer theXMLWriter)
      throws Exception {
      Marshaller marshaller = new Marshaller(theXMLWriter);
      // The mapping must be set before marshal, or the object is written without the mapping's
      // class rules.
      marshaller.setMapping(xmlMapping);
      marshaller.marshal(theObj);

  }

  /**
   * Tries the file system first, then the class path.
   *
   * @param theResource String
   * @return InputStream
   */
  private static InputStream getResourceAsStream(String theResource)throws Exception {
    InputStream resultStream = null;
    try {
      // A plain file path wins, so a file in the working directory hides a class path resource of
      // the same name.
      resultStream = new FileInputStream(theResource);
    } catch (Exception ignore) {}
    if (resultStream == null) {
      try {
        // Class.getResourceAsStream resolves a name without a leading slash against this class's
        // package and a name with a leading slash against the class path root.
        resultStream = ObjectXMLStore.class.getResourceAsStream(theResource);
      } catch (Exception ignore) {}
    }
    if (resultStream == null) {
      try {
        resultStream =  ClassLoader.getSystemClassLoader().getResourceAsStream(theResource);

      } catch ( Exception ignore) {
      }

    }
      // Exceptions from all three lookups are swallowed, so only the combined miss is reported.
      if (resultStream==null) {
        throw new Exception("Failed to get Input Stream for the Resource");
      }

      return resultStream;
  }

  /**
   *
   * @param theResource String
   * @return URL
   */
  private static URL getResourceAsURL(String theResource) throws Exception {

    URL resultURL = null;
    try {
      // The mapping lookup never tries the file system; class loader names are relative to the
      // class path root.
      resultURL = ObjectXMLStore.class.getClassLoader().getResource(theResource);
    } catch (Exception ignore) {}
    if (resultURL == null) {
      try {
        resultURL = ClassLoader.getSystemClassLoader().getResource(theResource);
      } catch (Exception ignore) {}
    }
    if (resultURL == null) {
      try {
        // A plain path such as conf/map.xml throws MalformedURLException here and is ignored,
        // while a file: URL is accepted.
        resultURL = new URL(theResource);
      } catch (Exception ignore) {}
    }


    if (resultURL == null) {
        throw new Exception("Failed to load resource: " + theResource);
    }
    return resultURL;
  }

  private static class CustomEntityResolver implements EntityResolver {
  public InputSource resolveEntity(String publicId, String systemId) throws
      SAXException, IOException {
    // Returning null tells the SAX parser to resolve the entity in its own way.
    if (systemId == null) return null;
    try {

      // systemId is tried as a file path and then as a class path resource, and any failure falls
      // back to the parser.
      return new InputSource(getResourceAsStream(systemId));

    } catch (Exception ex) {
      return null;
    }
  }
}
}
