/* Stand-in for the JAI codec interface of that name (see ImageCodec). */
package com.sun.media.jai.codec;

import java.awt.image.RenderedImage;
import java.io.IOException;

public interface ImageDecoder {
  RenderedImage decodeAsRenderedImage() throws IOException;
}
