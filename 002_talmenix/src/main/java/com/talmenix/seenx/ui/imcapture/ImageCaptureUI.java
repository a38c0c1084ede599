/*
 * Dialog that hosts an ImageCapturePanel for one image and output size, and asks about each
 * captured image whether to save it. It registers as the panel's capture listener. Answering Yes
 * closes the dialog; any other answer leaves it open for a new selection.
 */
package com.talmenix.seenx.ui.imcapture;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ImageCaptureUI 
	extends JDialog
	implements IImageCaptureListener {
		

	private ImageCapturePanel imageCapturePanel;
	private Image inputImage;
	private File outputImageFile;
	private Dimension outputImageDim;


	public ImageCaptureUI(Frame theOwner, String theTitle, boolean theModalityFlag, Image theInputImage, Dimension theOutputImageDim, File theOutputImageFile) {
		super(theOwner, theTitle, theModalityFlag);
		inputImage = theInputImage;
		outputImageDim = theOutputImageDim;
		outputImageFile = theOutputImageFile;
		initUI();
	}
	
	private void initUI() {
		
		getContentPane().setLayout(new BorderLayout());
		
		// Null cursor image and hot spot make the panel use a crosshair cursor.
		imageCapturePanel = new ImageCapturePanel(inputImage, null, null, outputImageDim);
		imageCapturePanel.addImageCaptureListener(this);		
		getContentPane().add("Center", imageCapturePanel);
	}
	
	/**
	 * showOptionDialog returns the chosen option's index: "Yes" is 0, equal to YES_OPTION. "No"
	 * (1) and closing the prompt (-1) fall to the default case.
	 */
	public void imageCaptured(Image theImage) {
		Object[] message = {"Save Image ?", new ImageIcon(theImage)};  
		Object[] options = {"Yes", "No"};
		
		int result = 
			JOptionPane.showOptionDialog(
					this,
					message,
					getTitle(),
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.QUESTION_MESSAGE,
					null,
					options,
					options[1]
			);
		
		switch(result) {
			case JOptionPane.YES_OPTION:
				dispose();
				break;
			default:
				break;
		}
	}
	
	private static Image getImageFrom(File theFile) {
		return null;
	}
	
	private static void saveImageTo(File theFile) {
		
	}
	
	/**
	 * Opens a modal dialog with a 60x45 output size.
	 */
	public static void main(String[] args) {
		Image inputImage = Toolkit.getDefaultToolkit().createImage("C:\\Projects\\Demo\\Testing\\Sample CallerID.jpg");
		ImageCaptureUI imageCaptureUI = 
			new ImageCaptureUI(null, "Capture Image", true, inputImage, new Dimension(60, 45), new File("SomeFile"));
			
		imageCaptureUI.pack();
		imageCaptureUI.setVisible(true);		
	}
}
