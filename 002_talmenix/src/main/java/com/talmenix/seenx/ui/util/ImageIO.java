/*
 * Reads and writes BMP, GIF and JPEG images through the JAI codec factory. Each instance is fixed
 * to one of those three format names, chosen directly or taken from a file extension. The path and
 * File overloads open buffered streams, hand them to the stream overloads and close them in
 * finally blocks, ignoring any error from closing. Both decoded images and images about to be
 * encoded are redrawn into a new TYPE_INT_RGB BufferedImage of the same size. One hidden Frame,
 * created when the class loads, is shared as the observer for size queries, drawing and load
 * tracking.
 */
package com.talmenix.seenx.ui.util;

import com.talmenix.utils.Assert;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncoder;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

    public final class ImageIO
    {

        public static final String IMAGE_TYPE_BMP = "bmp";
        public static final String IMAGE_TYPE_JPEG = "jpeg";
        public static final String IMAGE_TYPE_GIF = "gif";
        /**
         * Shared by all instances and static methods, because MediaTracker needs a Component and
         * Image size queries need an ImageObserver.
         */
        private static final Component imageObserver;
        /**
         * Always one of the three IMAGE_TYPE constants once the constructor returns.
         */
        private String imageType;

       /**
        * Creating a Frame and its peer needs a graphical environment; in headless mode AWT throws
        * HeadlessException, and loading this class then fails.
        */
       static
        {
            imageObserver = new Frame();
            imageObserver.addNotify();
        }

        public static ImageIO newByType(final String theImageType)
        {
            return new ImageIO(theImageType);
        }

        /**
         * The type comes from the path's last extension, e.g. "photo.JPG" gives "jpeg"; a path
         * with no known extension gives null, which goes to the constructor's null check.
         */
        public static ImageIO newByFile(final String theImageFilePath)
        {
            final String imageType = guessImageTypeByFilePath(theImageFilePath);
            return newByType(imageType);
        }

        public static ImageIO newByFile(final File theImageFile)
        {
            final String imageType = guessImageTypeByFilePath(theImageFile);
            return newByType(imageType);
        }

        private ImageIO(final String theImageType)
        {
            Assert.notNull(theImageType, "Failed to construct image IO from null type ");
            // Compared by value, so an equal string built elsewhere, such as one read from input,
            // passes too.
            Assert
                .isTrue(IMAGE_TYPE_BMP.equals(theImageType) || IMAGE_TYPE_GIF.equals(theImageType)
                    || IMAGE_TYPE_JPEG.equals(theImageType),
                    "The only allowed image types are BMP, GIF, JPEG");
            imageType = theImageType;
        }

        public Image readImage(final String theImageFileName) throws FileNotFoundException, IOException
        {
            return readImage(new File(theImageFileName));
        }

        /**
         * The return expression is evaluated before the finally block runs, so the image is fully
         * decoded and copied before either stream is closed; a missing file fails at the
         * FileInputStream with FileNotFoundException.
         */
        public Image readImage(final File theImageFile) throws FileNotFoundException, IOException
        {
            FileInputStream fileIS = null;
            BufferedInputStream bufferedIS = null;

            try
            {
                fileIS = new FileInputStream(theImageFile);
                bufferedIS = new BufferedInputStream(fileIS);
                return readImage(bufferedIS);
            }
            finally
            {
                if (bufferedIS != null)
                {
                    try
                    {
                        bufferedIS.close();
                    }
                    catch (final Exception ignoreEx)
                    {
                    }
                }
                if (fileIS != null)
                {
                    try
                    {
                        fileIS.close();
                    }
                    catch (final Exception ignoreEx)
                    {
                    }
                }
            }
        }

        /**
         * Returns null, without throwing, when no decoder exists for the type. Otherwise the
         * decoded image is painted at the origin into a fresh RGB image of equal width and height,
         * so the result has no alpha channel and no longer depends on the decoder or the stream.
         */
        public Image readImage(final InputStream theInputStream) throws IOException
        {
            final ImageDecoder decoder = getImageDecoderByType(imageType, theInputStream);
            if (decoder == null)
            {
                return null;
            }
            final RenderedImage renderedImage = decoder.decodeAsRenderedImage();
            final Image destImage = new BufferedImage(renderedImage.getWidth(),
                renderedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            final Graphics2D g2d = (Graphics2D) destImage.getGraphics();
            g2d.drawRenderedImage(renderedImage, AffineTransform.getTranslateInstance(0, 0));

            return destImage;
        }

        public void writeImage(final Image theImage, final String theImageFileName)
            throws IOException
        {
            writeImage(theImage, new File(theImageFileName));
        }

        /**
         * FileOutputStream creates the file, or truncates an existing one, before any image data
         * is written.
         */
        public void writeImage(final Image theImage, final File theImageFile) throws IOException
        {
            FileOutputStream fileOS = null;
            BufferedOutputStream bufferedOS = null;
            try
            {
                fileOS = new FileOutputStream(theImageFile);
                bufferedOS = new BufferedOutputStream(fileOS);
                writeImage(theImage, bufferedOS);
                // Flushed here, so a failure to write the last bytes is thrown, not lost in close.
                bufferedOS.flush();
            }
            finally
            {
                if (bufferedOS != null)
                {
                    try
                    {
                        bufferedOS.close();
                    }
                    catch (final Exception ignoreEx)
                    {
                    }
                }
                if (fileOS != null)
                {
                    try
                    {
                        fileOS.close();
                    }
                    catch (final Exception ignoreEx)
                    {
                    }
                }
            }
        }

        /**
         * The image must already be loaded: Image.getWidth and getHeight return -1 while the size
         * is unknown, and BufferedImage rejects such sizes; ensureImageLoadComplete waits for
         * loading to finish.
         */
        public void writeImage(final Image theImage, final OutputStream theOutputStream)
            throws IOException
        {
            final ImageEncoder encoder = getImageEncoderByType(imageType, theOutputStream);
            if (encoder != null)
            {
                final BufferedImage destImage = new BufferedImage(theImage
                    .getWidth(imageObserver), theImage.getHeight(imageObserver),
                    BufferedImage.TYPE_INT_RGB);
                final Graphics2D g2d = (Graphics2D) destImage.getGraphics();
                // Drawn at the full destination size, which equals the source size, so the pixels
                // are copied without scaling into an RGB buffer before encoding.
                g2d.drawImage(theImage, 0, 0, destImage.getWidth(), destImage.getHeight(),
                    imageObserver);

                encoder.encode(destImage);
            }
            else
            {
                // Unlike readImage, a missing codec is reported as an exception rather than as a
                // null result.
                throw new IOException("Encoder for type " +
                    imageType + " could not be located. ");
            }
        }

        /**
         * No codec parameters are passed, here or for the encoder below.
         */
        private static ImageDecoder getImageDecoderByType(final String theImageType,
            final InputStream theInputStream)
        {
            return ImageCodec.createImageDecoder(theImageType, theInputStream, null);
        }

        private static ImageEncoder getImageEncoderByType(final String theImageType,
            final OutputStream theOutputStream)
        {
            return ImageCodec.createImageEncoder(theImageType, theOutputStream, null);
        }

        private static String guessImageTypeByFilePath(final File file)
        {
            return guessImageTypeByFilePath(file.getAbsolutePath());
        }

        /**
         * Only the text after the last dot counts, trimmed and upper-cased, so matching ignores
         * case. For example, "a.tar.GIF" gives ".GIF" and "gif", and "x.jpeg " gives ".JPEG" and
         * "jpeg". A name with no dot gives "" and null, and "dir.v2/file" gives ".V2/FILE" and
         * null.
         */
        private static String guessImageTypeByFilePath(final String filePath)
        {
            final int extStartIdx = filePath.lastIndexOf('.');
            final String upperCaseExt = extStartIdx >= 0 ? filePath.substring(extStartIdx).trim()
                .toUpperCase() : "";
            String result = null;
            if (".BMP".equals(upperCaseExt))
                result = IMAGE_TYPE_BMP;
            else if (".JPG".equals(upperCaseExt) || ".JPEG".equals(upperCaseExt))
                result = IMAGE_TYPE_JPEG;
            else if (".GIF".equals(upperCaseExt))
                result = IMAGE_TYPE_GIF;
            return result;
        }

        //An image, e.g. one from Toolkit.getImage(), may not be completely loaded yet
        //This waits until loading of the given image has finished
        public static Image ensureImageLoadComplete(final Image theImage)
        {
            if (theImage == null)
                return null;
            final MediaTracker tracker = new MediaTracker(imageObserver);
            tracker.addImage(theImage, 0);
            try
            {
                // Blocks until the only image under tracker id 0 has finished loading, failed or
                // been aborted; an interruption is only printed, and the same image is returned
                // whatever the outcome.
                tracker.waitForAll();
            }
            catch (final Exception ex)
            {
                ex.printStackTrace();
            }
            return theImage;
        }


    }
