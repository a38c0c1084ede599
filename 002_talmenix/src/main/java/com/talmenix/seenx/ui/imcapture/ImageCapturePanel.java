/*
 * Builds the capture screen: an ImageAreaSelectionPanel showing the image above a status label.
 * Each completed selection becomes a new image, either at a fixed capture size or at the
 * selection's own size. This panel listens to the selection panel; imageAreaSelected passes the
 * rectangle in image coordinates to captureImageFrom. That method scales the region into a new RGB
 * BufferedImage and hands it to every IImageCaptureListener. The input image is fully loaded in
 * the constructor, because its size is read at once to size the selection panel.
 */
package com.talmenix.seenx.ui.imcapture;

import com.talmenix.seenx.ui.util.ImageIO;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.EventListenerList;

public class ImageCapturePanel 
	extends JPanel  
	implements IImageAreaSelectionListener {
	
	private EventListenerList listenerList = new EventListenerList();
	
	private Image inputImage;
	private Dimension inputImageDim;
	private Image cursorImage;
	private Image capturedImage;
	private Dimension capturedImageDim;
	private Point cursorHotSpot;
	private ImageAreaSelectionPanel imageAreaSelectionPanel;
	private JLabel statusLabel;
	private static final String DEFAULT_CURSOR_TITLE = "Image Capture Cursor";
	/**
	 * Set to true when the selected area is narrower or shorter than the output, so the capture
	 * was scaled up; only cancelSelection resets it.
	 */
	public boolean isSmall = false;
	
	
	/**
	 * A null capture size makes the output match the selection, a null cursor image gives a
	 * crosshair cursor, and a null hot spot is derived.
	 */
	public ImageCapturePanel(Image theInputImage, Image theCursorImage, Point theCursorHotSpot, Dimension theCaptureDim) {
		super(true);
		inputImage = ImageIO.ensureImageLoadComplete(theInputImage);
		// The load is completed first because getWidth and getHeight return -1 while an image's
		// size is not yet known.
		inputImageDim = new Dimension(inputImage.getWidth(this), inputImage.getHeight(this));
		capturedImageDim = theCaptureDim;
		cursorImage = ImageIO.ensureImageLoadComplete(theCursorImage);
		cursorHotSpot = theCursorHotSpot;
		
		initPanel();
	}
	
	public void imageAreaSelected(Image theSourceImage, Rectangle theSelectedArea) {
		captureImageFrom(theSourceImage, theSelectedArea);
	}
	
	public void addImageCaptureListener(IImageCaptureListener l) {
		listenerList.add(IImageCaptureListener.class, l);
	}
	
	public void removeImageCaptureListener(IImageCaptureListener l) {
		listenerList.remove(IImageCaptureListener.class, l);	
	}
	
	public IImageCaptureListener[] getImageCaptureListeners() {
		return listenerList.getListeners(IImageCaptureListener.class);
	}
	
	/**
	 * Same snapshot and reverse walk as the selection panel; the last-registered listener is
	 * called first.
	 */
	private void fireImageCaptured() {			
		Object[] listeners = null;
		
		synchronized (listenerList) {
			listeners = listenerList.getListenerList().clone();
		}
		
		for (int i = listeners.length - 2; i >= 0; i = i - 2) {
			if (listeners[i] == IImageCaptureListener.class) {
				((IImageCaptureListener)listeners[i + 1]).imageCaptured(capturedImage);
			}
		}
	}
	
	private void initPanel() {
		statusLabel = new JLabel("", JLabel.LEFT);
		imageAreaSelectionPanel = new ImageAreaSelectionPanel(inputImage, inputImageDim, statusLabel);
		imageAreaSelectionPanel.setCursor(createCursor());
		imageAreaSelectionPanel.addImageAreaSelectionListener(this);
				
		setLayout(new GridBagLayout());
		
		// The weights end at 0.0 with fill NONE, so the selection panel keeps its fixed size and
		// sits centred, with 10-px insets around it.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(10, 10, 10, 10);		
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.ipadx = 5;
		gbc.ipady = 5;		
				
		add(imageAreaSelectionPanel, gbc);
		
		// The label reuses the constraints: same column, the row below, stretched across the cell
		// width.
		gbc.gridy = 2;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.SOUTHWEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(statusLabel, gbc);	
	}
	
	private Cursor createCursor() {
		return 
			cursorImage != null ?
			Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, getCursorHotSpot(), DEFAULT_CURSOR_TITLE) : 
			Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	}
	
	/**
	 * Computed once and cached; a 32x32 cursor image gives (16,16).
	 */
	private Point getCursorHotSpot() {
		if (cursorHotSpot != null)
			return cursorHotSpot;
			
		cursorHotSpot = 
			cursorImage != null ?  
			new Point(cursorImage.getWidth(this) / 2, cursorImage.getHeight(this) / 2) :
			new Point(10, 10);
			
		return cursorHotSpot;
	}
	
	/**
	 * With a selection of (10,5,120,90) and a 60x45 capture size, the source corners are (10,5)
	 * and (130,95), scaled by half on each axis. A 40x30 selection at that size is stretched and
	 * sets isSmall.
	 */
	private synchronized void captureImageFrom(Image theSourceImage, Rectangle theSelectedArea) {
		capturedImage = null;
		int destWidth = 
		    capturedImageDim != null ? (int) capturedImageDim.getWidth() : (int) theSelectedArea.getWidth();
		int destHeight = 
		    capturedImageDim != null ? (int) capturedImageDim.getHeight() : (int) theSelectedArea.getHeight();
		
		int srcX1 = theSelectedArea.x;
		int srcX2 = theSelectedArea.x + theSelectedArea.width;
		int srcY1 = theSelectedArea.y;
		int srcY2 = theSelectedArea.y + theSelectedArea.height;
		
		int deltaX = Math.abs(srcX2 - srcX1);
		int deltaY = Math.abs(srcY2 - srcY1);
		if (deltaX < destWidth || deltaY < destHeight) {
			isSmall = true;
		}
		
		// TYPE_INT_RGB has no alpha channel.
		BufferedImage myImage = new BufferedImage(destWidth, destHeight, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = myImage.createGraphics();
		
		g2.setClip(0, 0, destWidth, destHeight);
		g2.drawImage(theSourceImage, 0, 0, destWidth, destHeight, srcX1, srcY1, srcX2, srcY2 , this);
		// The graphics are released before the image is passed to listeners.
		g2.dispose();
		capturedImage = ImageIO.ensureImageLoadComplete(myImage);
		fireImageCaptured();					    		 
	}
	
	/**
	 * Clears the selection and the scale-up flag together.
	 */
	public void cancelSelection() {
		imageAreaSelectionPanel.cancelSelection();
		isSmall = false;
	}
}
