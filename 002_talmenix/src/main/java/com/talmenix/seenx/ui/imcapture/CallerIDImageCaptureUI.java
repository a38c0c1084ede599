package com.talmenix.seenx.ui.imcapture;

import com.talmenix.seenx.ui.ComponentsSettings;
import com.talmenix.seenx.ui.util.ImageIO;
import com.talmenix.utils.ResourceUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Class CallerIDImageCaptureUI is the container for image capture.
 */
public class CallerIDImageCaptureUI extends JDialog
  implements IImageCaptureListener {

////////////////////////////////////////////////////////////////////////////////
//  FIELDS
//

  private ImageCapturePanel imageCapturePanel;
  private Image inputImage;
  private File outputImageFile;
  private Dimension outputImageDim; 
  
////////////////////////////////////////////////////////////////////////////////
//  CONSTRUCTOR
//

/**
 * CONSTRUCTOR.
 * @param theOwner the frame which owns this dialog
 * @param theTitle the dialog title
 * @param theModalityFlag the flag signalling the dialog modality
 * @param theInputImageFile the media locator of the image
 * @param theOutputImageFile the output media locator
 * @exception IOException if the image may not be opened
 */ 
  public CallerIDImageCaptureUI(final Frame theOwner, final String theTitle, final boolean theModalityFlag, final File theInputImageFile, final File theOutputImageFile) throws IOException {
    this(theOwner, theTitle, theModalityFlag, theInputImageFile, theOutputImageFile, null);
  }


/**
 * CONSTRUCTOR.
 * @param theOwner the frame which owns this dialog
 * @param theTitle the dialog title
 * @param theModalityFlag the flag signalling the dialog modality
 * @param theInputImageFile the media locator of the image
 * @param theOutputImageFile the output media locator
 * @param theOutputImageDim the output image size
 * @exception IOException if the image may not be opened
 */ 
  public CallerIDImageCaptureUI(final Frame theOwner, final String theTitle, final boolean theModalityFlag, final File theInputImageFile, final File theOutputImageFile, final Dimension theOutputImageDim) throws IOException {
    // The image is read here, so an IOException comes out before any dialog is built.
    this(theOwner, theTitle, theModalityFlag, ImageIO.newByFile(theInputImageFile).readImage(theInputImageFile), theOutputImageFile, theOutputImageDim);
  }


/**
 * CONSTRUCTOR.
 * @param theOwner the frame which owns this dialog
 * @param theTitle the dialog title
 * @param theModalityFlag the flag signalling the dialog modality
 * @param theInputImage the image to crop
 * @param theOutputImageFile the output media locator
 * @param theOutputImageDim the output image size
 */ 
  private  CallerIDImageCaptureUI(final Frame theOwner, final String theTitle, final boolean theModalityFlag, final Image theInputImage, final File theOutputImageFile, final Dimension theOutputImageDim) {
    // Only the file-based constructors are public, so callers always pass an input file.
    super(theOwner, theTitle, theModalityFlag);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.inputImage = theInputImage;
    this.outputImageDim = theOutputImageDim;
    this.outputImageFile = theOutputImageFile;
    initUI();
  }
  

////////////////////////////////////////////////////////////////////////////////
//  PRIVATES
//
/**
 * Initialize the user interface
 */
  private void initUI() {
    getContentPane().setLayout(new java.awt.BorderLayout());
    // outputImageDim is null when the five-argument constructor is used.
    imageCapturePanel = new ImageCapturePanel(inputImage, null, null, outputImageDim);
    imageCapturePanel.addImageCaptureListener(this);
    getContentPane().add("Center", imageCapturePanel);
    ComponentsSettings settings = ComponentsSettings.PREFFERED_COMPONENTS_SETTINGS;
	ComponentsSettings.setComponentsPreference(this);
  } // end initUI


  /**
   * Handle the image captured event from the image capture panel.
   */
  public void imageCaptured(final Image theImage) {
      // A selection the panel marks as too small is dropped without asking, and selection starts
      // again.
      if(imageCapturePanel.isSmall) {
          cancelCapture();
          return;
      }
      
    // On accept the image is written and the dialog is disposed, even if the write failed and
    // showed an error.
    boolean shouldCapture = confirmCapturedImage(theImage);
    if(shouldCapture) {
      writeImageToFile(theImage, outputImageFile);
      disposeofUI();
    } else {
      // On reject the dialog stays open for a new selection.
      cancelCapture();
    } // end if
  } // end imageCaptured
  
  
  /**
   * Cancel the image capture by restarting the image selection process.
   */
  private void cancelCapture() {
    imageCapturePanel.cancelSelection();
  } // end cancelCapture



  /**
   * Write the captured image to the output file.
   * @param theImage the image to save to file
   * @param theFile the file to save image to
   */ 
  private void writeImageToFile(final Image theImage, final File theFile) {
    ImageIO imageIO = ImageIO.newByFile(theFile);
    // If no writer matches the file, fall back to JPEG but keep the given file name, so the
    // extension may not match the content.
    if(imageIO == null) {
      imageIO = ImageIO.newByType("jpeg");
    } // end if
    try {
      imageIO.writeImage(theImage, theFile);
    } catch (IOException e) {
      showErrorWritingToFileMessageBox(theFile);
    } // end try/catch
  } // end writeImageToFile


  /**
   * Show a message box indicating about an error writing to the specified file.
   * @param theFile the file with the error
   */ 
  private void showErrorWritingToFileMessageBox(final File theFile) {
    JOptionPane.showMessageDialog(this, "Error saving image to " + theFile, "Error", JOptionPane.ERROR_MESSAGE);
  } // end showErrorMessage


  /**
   * Confirm the image with the user before passing it along.
   * @param theImage the image to confrim with the user
   * @return true if the image is accepted by user, false otherwise
   */ 
  private boolean confirmCapturedImage(final Image theImage) {
    Object message[] = { "Successfully captured Caller ID ", new ImageIcon(theImage)};
    Object options[] = { "Accept", "Select Again"};
    // "Select Again" is the default button.
    Object selectedOption = options[1];
    final int acceptOptionIdx = 0;
    int selectedOptionIdx = JOptionPane.showOptionDialog(this, message, "Caller ID", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, selectedOption
    );
    // Only "Accept" returns true; closing the option dialog returns CLOSED_OPTION (-1), which
    // counts as a rejection.
    if(selectedOptionIdx == acceptOptionIdx) {
      return(true);
    } else {
      return(false);
    } // end if
  } // end confirmCapturedImage


  /**
   * Clean-up this UI and dispose of all UI resources.
   */ 
  private void disposeofUI() {
    setVisible(false);
    dispose();
  } // end disposeofUI


////////////////////////////////////////////////////////////////////////////////
//  TEST HARNESS
//

  /**
   * Method main is used for standalon-e testing of this UI.
   */
  public static void main(final String args[]) throws Exception {
      ResourceUtil.getProgResources("com/talmenix/seenx/SeeNx");
    File capturedImageFile = new File("C:\\Temp\\images", "CallerID.bmp");
    // Standalone run writes a 60x45 caller ID image.
    CallerIDImageCaptureUI imageCaptureUI = new CallerIDImageCaptureUI(null, "Capture Image", true, capturedImageFile, new File("C:\\Temp\\images\\CallerID.jpg"), new Dimension(60, 45));
    imageCaptureUI.pack();
    imageCaptureUI.setVisible(true);
  } // end main

////////////////////////////////////////////////////////////////////////////////

} // end CallerIDImageCaptureUI
