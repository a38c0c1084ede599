/*
 * Loads the program's resource bundles once, derives the install and user directories from them,
 * and keeps a runtime properties file in the user directory. That file is seeded from the program
 * bundle on first run and read back on every start. getProgResources must run first, because the
 * property file name, runProperties and the directory fields it sets are used by
 * updateRunTimeProperties, by the image fallback and by other classes. Images are looked up on the
 * class path under imageDir, with a fallback image, and can be scaled by drawing onto an
 * off-screen image from a hidden frame.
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

public final class ResourceUtil {
	/**
	 * Language bundle, named by the resource prefix plus "Lang"; it supplies the InstallDir,
	 * UserDir and Properties values.
	 */
	public static ResourceBundle resBundle = null;
	/**
	 * Program bundle whose keys seed the runtime properties file on first run.
	 */
	public static ResourceBundle progBundle = null;

	public static String installDir = null;

	public static String imageDir = "images/";
	public static String userDir = null;
	public static String fileSep = null;
	public static String propertyFileName = null;

	public static PropertiesIO runProperties = null;

	private static boolean unInit = true;

	private static Frame frame = new Frame();
	static {
		// addNotify makes the hidden frame displayable, which AWT requires before createImage will
		// return an off-screen image for scaling.
		frame.addNotify();
	}

	public static void setInstallDir() {

		try {
			installDir = resBundle.getString("InstallDir");
		} catch (Exception e) {
			installDir = "C:\\Program Files\\SeeNx";
			ProgInfo.logEntry("Setting initial InstallDir to its default:"
					+ installDir);
		}

		// Quotes are removed only when the value starts with one; then every quote goes, so
		// "D:\App" written with surrounding quotes becomes D:\App.
		if (installDir.startsWith("\"")) {
			installDir = installDir.replaceAll("\"", "");
		}
	}

	public static void getProgResources(String resource) {
		// Runs at most once; later calls return without reloading anything.
		if (unInit == true) {
			try {
				resBundle = ResourceBundle.getBundle(resource + "Lang");

				fileSep = System.getProperty("file.separator", "\\");

				setInstallDir();

				// The trailing separator lets the user dir be a plain concatenation, e.g.
				// installDir D:\App and UserDir data give D:\App\data.
				installDir = installDir + fileSep;
				userDir = installDir + resBundle.getString("UserDir");

				progBundle = ResourceBundle.getBundle(resource);

				propertyFileName = userDir + fileSep
						+ resBundle.getString("Properties");

				setRunTimeProperties();

			} catch (Exception e) {
				ProgInfo.logEntry("Failed to Load Resources from:" + resource
						+ "\n" + e.getMessage());
				ProgInfo.exit(ProgInfo.ErrnoEACCES);
			}
			unInit = false;
		}
	}

	public static void updateRunTimeProperties() {
		runProperties.write(propertyFileName);
	}

	public static void setRunTimeProperties() {

		File runFile = new File(propertyFileName);
		runProperties = new PropertiesIO();
		// On first run the user directory is created, every program bundle key is copied into the
		// properties, and the file and a backup are written; the read below then loads the file in
		// either case.
		if (runFile.exists() == false) {
			File node = new File(userDir);
			if (node.exists() == false) {
				node.mkdirs();
			}
			Enumeration e = progBundle.getKeys();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				runProperties.setProperty(key, progBundle.getString(key));
			}
			runProperties.write(propertyFileName);
			runProperties.saveBackup();
		}
		runProperties.read(propertyFileName);
	}

	public static ImageIcon getImageIcon(String theResourceSpec) {

		URL url = getResourceAsURL(imageDir + theResourceSpec);

		if (url != null) {
			return new ImageIcon(Toolkit.getDefaultToolkit()
					.createImage(url));
		}
		// A missing image falls back to the one named by the UnAvailableGif property. When that one
		// is missing too, or not named, the icon is empty.
		String nonAvailable = runProperties
				.getProperty("UnAvailableGif");
		if (nonAvailable == null || nonAvailable.equals(theResourceSpec)) {
			return new ImageIcon();
		}
		return getImageIcon(nonAvailable);
	}

	public static ImageIcon getImageIcon(String theResourceSpec, int theHeight,
			int theWidth) {
		ImageIcon tempIcon = getImageIcon(theResourceSpec);
		return getImageIcon(tempIcon, theHeight, theWidth);
	}

	public static URL getResourceAsURL(String theResourceSpec) {

		URL url = ResourceUtil.class.getClassLoader()
				.getResource(theResourceSpec);

		// Falls back to the system class loader when this class's loader cannot find the resource;
		// the result is null if both fail.
		if (url == null) {
			ProgInfo
					.logEntry("getResourceAsURL:Failed to get from ResourceUtil.class.getClassLoader.getResource:"
							+ theResourceSpec);

			url = ClassLoader.getSystemResource(theResourceSpec);

			if (url == null) {
				ProgInfo
						.logEntry("getResourceAsURL:Failed to get from ClassLoader:"
								+ theResourceSpec);
			}
		}
		return url;
	}

	public static ImageIcon getImageIcon(ImageIcon ic, int h, int w) {
		Image rawImage = ic.getImage();
		// createImage takes width first while this method takes height first; the raw image is
		// stretched to fill w by h.
		Image scaledImage = frame.createImage(w, h);
		Graphics scaledImageGraphicsContext = scaledImage.getGraphics();
		scaledImageGraphicsContext.drawImage(rawImage, 0, 0, w, h, null);
		scaledImageGraphicsContext.dispose();

		return new ImageIcon(scaledImage);
	}

	private ResourceUtil() { 
	}
	
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		JLabel label = new JLabel(ResourceUtil
				.getImageIcon("UnAvailableGif.gif"));
		frame.getContentPane().add(label);
		frame.pack();
		frame.setVisible(true);
	}

}
