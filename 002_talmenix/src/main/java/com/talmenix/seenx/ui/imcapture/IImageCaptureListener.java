package com.talmenix.seenx.ui.imcapture;

import java.awt.Image;
import java.util.EventListener;

/**
 * Fired once a capture is complete; the image passed is the captured area.
 */
public interface IImageCaptureListener extends EventListener {

  /**
   * This method is called when the user completes image
   * capture.
   * @param theImage the image as selected for capture
   */
  public void imageCaptured(Image theImage);


} // end IImageCaptureListener
