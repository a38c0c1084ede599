/*
 * Loads two resource bundles named from one base name: the base plus "Lang" gives directory and
 * file names, and the base itself gives default settings. It builds the install and user directory
 * paths and keeps a run-time properties file in the user directory, seeding that file from the
 * program bundle the first time. It also loads image icons from the classpath, falling back to an
 * image named in the run-time properties, and scales icons on an offscreen image. All state is
 * static, so getProgResources must run before the run-time properties or the fallback image are
 * used.
 */
package com.talmenix.utils;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * A resource utility for handling system specific resources.
 *
 */

public final class ResourceUtil{

  /**
   * resBundle supplies the InstallDir, UserDir and Properties keys; progBundle supplies the values
   * that seed a new run-time file.
   */
  public static ResourceBundle resBundle = null;
  public static ResourceBundle progBundle = null;
  public static String installDir = null;
  public static String imageDir = "images/";
  public static String userDir = null;
  public static String fileSep = null;
  public static String propertyFileName = null;
  public static PropertiesIO runProperties = null;
  
  /**
   * Set false after the try even when the catch ran, so a later call never retries loading.
   */
  private static boolean unInit = true;
  private static Frame frame = new Frame();
  
  static {
     // A component that is not displayable returns null from createImage(w,h); addNotify makes
     // this hidden frame displayable for the icon scaling below.
     frame.addNotify();
  }
   
  /**
   * A missing key or a null resBundle throws, and both cases fall back to the literal path. If the
   * value starts with a quote, every quote is removed, so "\"C:\\App\"" becomes C:\App.
   */
  public static void setInstallDir(){
     try{
        installDir = resBundle.getString("InstallDir");
     }catch(Exception e){
        installDir = "C:\\Program Files\\SeeNx";
         ProgInfo.logEntry("Setting initial InstallDir to its default:"+installDir);
      }
     if(installDir.startsWith("\"")){
       installDir = installDir.replaceAll("\"","");
      } 
  }
  
  public static void getProgResources(String resClassName){
     if(unInit){
        try{
           resBundle = ResourceBundle.getBundle(resClassName+"Lang");
           fileSep = System.getProperty("file.separator","\\");
           setInstallDir();
           
           installDir = installDir+fileSep;
           userDir = installDir+resBundle.getString("UserDir");
    
           progBundle = ResourceBundle.getBundle(resClassName);
           propertyFileName = userDir+fileSep+resBundle.getString("Properties");
           setRunTimeProperties();
         }catch(Exception e){
            ProgInfo.logEntry("Failed to Load Resources from:"+resClassName+"\n"+e.getMessage());
            ProgInfo.exit(ProgInfo.ErrnoEACCES);
          }
        unInit = false;
      }
  }
  
  public static void updateRunTimeProperties(){
    runProperties.write(propertyFileName);
  }
  
  /**
   * When the file is absent, every program bundle key is copied in and written first, and then the
   * file is read back in either case. When it exists, only its contents are loaded.
   */
  public static void setRunTimeProperties(){
    File runFile = new File(propertyFileName);
    runProperties = new PropertiesIO();
    if(!runFile.exists()){
     File node = new File(userDir); 
     // create it if it doesn't exist
     if(!node.exists()){
        node.mkdirs();
      }
     // Since run time file not found, seed it from the program bundle
     Enumeration e = progBundle.getKeys();
     while (e.hasMoreElements()){
           String key = (String)e.nextElement();
           runProperties.setProperty(key,progBundle.getString(key));
       }
      runProperties.write(propertyFileName);
     }  
    runProperties.read(propertyFileName);
  }
 
  public static ImageIcon getImageIcon(String theResourceSpec){
    // Names resolve under "images/" from the classpath root.
    URL url = getResourceAsURL(imageDir+theResourceSpec);
    if(url != null){
       return (new ImageIcon(Toolkit.getDefaultToolkit().createImage(url)));
      }else{
          // The fallback image name comes from the run-time properties, so getProgResources must
          // have run first. When the fallback is missing too, or not named, the icon is empty.
          String nonAvailable = runProperties.getProperty("UnAvailableGif");
          // The equals check stops the recursion when the fallback image itself cannot be found.
          if (nonAvailable == null || nonAvailable.equals(theResourceSpec)) return new ImageIcon();
          return getImageIcon(nonAvailable);
        }
   }

  /**
   * Tries this class's loader, then the system loader, and logs each miss. It returns null when
   * both miss.
   */
  public static URL getResourceAsURL(String theResourceSpec){
    URL url = ResourceUtil.class.getClassLoader().getResource(theResourceSpec);
    if(url == null){
        ProgInfo.logEntry("getResourceAsURL:Failed to get from ResourceUtil.class.getClassLoader.getResource:"+theResourceSpec);
         url = ClassLoader.getSystemResource(theResourceSpec);
        if(url == null){
          ProgInfo.logEntry("getResourceAsURL:Failed to get from ClassLoader:"+theResourceSpec);
        }
     }
    return url;
  }  
    
  public static ImageIcon getImageIcon(String theResourceSpec, int theHeight, int theWidth){
   ImageIcon tempIcon = getImageIcon(theResourceSpec);
   return getImageIcon(tempIcon,theHeight,theWidth);
  }
  
  public static ImageIcon getImageIcon(ImageIcon icon, int height, int width) {

    Image rawImage = icon.getImage();
    // createImage takes width first, while this method's parameters list height first.
    Image scaledImage = frame.createImage(width,height);

    Graphics scaledImageGraphicsContext = scaledImage.getGraphics();

    scaledImageGraphicsContext.drawImage(rawImage, 0, 0, width, height, null);
    scaledImageGraphicsContext.dispose();

    // Create a new Image Icon using the updated image.

    return (new ImageIcon(scaledImage));
  }
  
   private ResourceUtil(){ }
   
   /**
    * Opens a window showing images/UnAvailableGif.gif.
    */
   public static void main(String[] args){
     JFrame frame = new JFrame();
     JLabel label = new JLabel(getImageIcon("UnAvailableGif.gif"));
     frame.getContentPane().add(label);
     frame.pack();
     frame.setVisible(true);
  }
}
