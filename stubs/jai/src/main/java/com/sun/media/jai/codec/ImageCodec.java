/*
 * Stand-in for the JAI codec class of that name, which no registry serves: only the members that
 * com.talmenix.seenx.ui.util.ImageIO calls. Decoding and encoding are handed to javax.imageio.
 */
package com.sun.media.jai.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public abstract class ImageCodec {

  /** A decoder for the named format ("bmp", "jpeg", "gif"), or null when none reads it. */
  public static ImageDecoder createImageDecoder(String name, InputStream src, ImageDecodeParam param) {
    if (!ImageIO.getImageReadersByFormatName(name).hasNext()) {
      return null;
    }
    return () -> {
      java.awt.image.BufferedImage image = ImageIO.read(src);
      if (image == null) {
        throw new IOException("Not a " + name + " image");
      }
      return image;
    };
  }

  /** An encoder for the named format, or null when none writes it. */
  public static ImageEncoder createImageEncoder(String name, OutputStream dst, ImageEncodeParam param) {
    if (!ImageIO.getImageWritersByFormatName(name).hasNext()) {
      return null;
    }
    return image -> {
      if (!ImageIO.write(image, name, dst)) {
        throw new IOException("No " + name + " writer for this image");
      }
    };
  }
}
