package com.talmenix.seenx.ui.imcapture;

import com.talmenix.seenx.ui.util.ImageIO;
import com.talmenix.utils.file.ExtremumFileFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Displays an image for capture.
 * User chooses the output file after selecting the capture area.
 */
public class FarImageCaptureUI extends JDialog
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
  public FarImageCaptureUI(final Frame theOwner, final String theTitle, final boolean theModalityFlag, final File theInputImageFile, final File theOutputImageFile) throws IOException {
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
  public FarImageCaptureUI(final Frame theOwner, final String theTitle, final boolean theModalityFlag, final File theInputImageFile, final File theOutputImageFile, final Dimension theOutputImageDim) throws IOException {
    // The image is read eagerly, so an IOException comes out before the dialog is built.
    this(theOwner, theTitle, theModalityFlag, ImageIO.newByFile(theInputImageFile).readImage(theInputImageFile), theOutputImageFile, theOutputImageDim);
  }


/**
 * CONSTRUCTOR.
 * @param theOwner the frame which owns this dialog
 * @param theTitle the dialog title
 * @param theModalityFlag the flag signalling the dialog modality
 * @param theInputImage the image to crop
 * @param theOutputImageFile the output media locator
 */ 
  public  FarImageCaptureUI(final Frame theOwner, final String theTitle, final boolean theModalityFlag, final Image theInputImage, final File theOutputImageFile) {
    this(theOwner, theTitle, theModalityFlag, theInputImage, theOutputImageFile, null);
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
  public  FarImageCaptureUI(final Frame theOwner, final String theTitle, final boolean theModalityFlag, final Image theInputImage, final File theOutputImageFile, final Dimension theOutputImageDim) {
    // DISPOSE_ON_CLOSE releases the dialog when it is closed, with nothing saved.
    super(theOwner, theTitle, theModalityFlag);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.inputImage = theInputImage;
    this.outputImageDim = theOutputImageDim;
    this.outputImageFile = theOutputImageFile;
    initUI();
  } // end CONSTRUCTOR
  

////////////////////////////////////////////////////////////////////////////////
//  PRIVATES
//
/**
 * Initialize the user interface
 */
  private void initUI() {
    getContentPane().setLayout(new java.awt.BorderLayout());
    imageCapturePanel = new ImageCapturePanel(inputImage, null, null, outputImageDim);
    imageCapturePanel.addImageCaptureListener(this);
    getContentPane().add("Center", imageCapturePanel);
  } // end initUI


/**
 * Handle the captured image event fired by the image cropping panel.
 * @param theImage the image as captured by the crop panel
 */
  public void imageCaptured(final Image theImage) {
    // Each capture builds a new chooser that starts at outputImageFile, so earlier choices in the
    // chooser are not remembered.
    final FileFilter fileFilter = makeImageFileFilter();
    final JFileChooser fileChooser = makeFileChooser(fileFilter);
    final int usersResponse = fileChooser.showSaveDialog(this);
    final File selectedFile = fileChooser.getSelectedFile();
    processUserResponse(usersResponse, selectedFile, theImage);
  } // end imageCaptured


/**
 * Handle the file selected by the user.
 * @param usersResponse the user's response to dialog selection as returned by showSaveDialog()
 * @param selectedFile the file selected by the user as returned by getSelectedFile()
 * @param theImage the captured image to be saved to selected file
 */ 
  private void processUserResponse(final int usersResponse, final File selectedFile, final Image theImage) {
    // On cancel or error nothing is written and the dialog stays open; the panel's selection is
    // not reset here.
    if(usersResponse != JFileChooser.APPROVE_OPTION) {
      return;
    } // end if
    // A null selection or a directory is ignored in the same way as a cancel.
    if(selectedFile == null || selectedFile.isDirectory()) {
      return;
    } // end if
    // Disposal follows even when the write failed and an error was shown.
    writeImageToFile(theImage, selectedFile);
    disposeofUI();
  } // end processUserResponse


/**
 * Clean-up this UI and dispose of all UI resources.
 */ 
  private void disposeofUI() {
    setVisible(false);
    dispose();
  } // end disposeofUI


/**
 * Write the image to the output file.
 * @param theImage the image to write to file
 * @param selectedFile the file where the image is to be saved
 */ 
  private void writeImageToFile(final Image theImage, final File selectedFile) {
    ImageIO imageIO = ImageIO.newByFile(selectedFile);
    // If no writer matches the chosen file, fall back to JPEG; the chosen name, and so its
    // extension, is kept.
    if(imageIO == null) {
      imageIO = ImageIO.newByType("jpeg");
    } // end if
    try {
      imageIO.writeImage(theImage, selectedFile);
    } catch (IOException e) {
JOptionPane.showMessageDialog(this, "Error saving image to " + selectedFile, "Error", JOptionPane.ERROR_MESSAGE);
    } // end try/catch
  } // end writeImageToFile


/**
 * Make a file chooser for the BMP and JPEG image files.
 * @param fileFilter the file filter to choose the image files
 * @return the file chooser
 */ 
  private JFileChooser makeFileChooser(final FileFilter fileFilter) {
    // outputImageFile must not be null here. A bare file name has no parent, and the chooser then
    // opens in its default directory.
    final JFileChooser fileChooser = new JFileChooser(outputImageFile.getParentFile());
    fileChooser.setSelectedFile(outputImageFile);
    fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    // Turning off "All Files" leaves the BMP/JPEG filter as the only choice.
    fileChooser.setAcceptAllFileFilterUsed(false);
    fileChooser.setFileFilter(fileFilter);
    fileChooser.setMultiSelectionEnabled(false);
    return(fileChooser);
  } // end makeFileChooser


/**
 * Make a new image file filter.
 * @return the image file filter i.e. BMP and JPEG image files
 */ 
  private FileFilter makeImageFileFilter() {
    // Only the "bmp" and "jpg" extensions are listed; ".jpeg" files are not among them.
    final ExtremumFileFilter fileFilter = new ExtremumFileFilter(null, new String[] {"bmp", "jpg"}, false);
    fileFilter.setDescription("BMP and JPEG Images");
    return(fileFilter);
  }

////////////////////////////////////////////////////////////////////////////////
//  TEST HARNESS

/**
 * Method main is used for standalon-e testing of this UI.
 */
  public static void main(final String args[]) {
    // Standalone run with a fixed 60x45 output size.
    final Image inputImage = Toolkit.getDefaultToolkit().createImage("D:\\JaiTutor\\images\\ite_032-2l.jpg");
    FarImageCaptureUI imageCaptureUI = new FarImageCaptureUI(null, "Capture Image", true, inputImage, new File("D:\\SomeFile.jpg"), new Dimension(60, 45));
    imageCaptureUI.pack();
    imageCaptureUI.setVisible(true);
  } // end main

////////////////////////////////////////////////////////////////////////////////

} // end FarImageCaptureUI
