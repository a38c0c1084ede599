package com.talmenix.seenx.ui.imcapture;

import java.awt.Image;
import java.awt.Rectangle;
import java.util.EventListener;

/**
 * Receives the whole image and the chosen rectangle, given in that image's coordinates.
 */
public interface IImageAreaSelectionListener
  extends EventListener {


  /**
   * The selected image area is returned.
   * @param theFullImage the image from image selection is made
   * @param theSelectedArea the selection rectangle within the selected image
   */
  public void imageAreaSelected(Image theFullImage, Rectangle theSelectedArea);

} // end IImageAreaSelectionListener
