/* Stand-in for the JAI codec parameter type of that name (see ImageCodec); the callers pass null. */
package com.sun.media.jai.codec;

public interface ImageDecodeParam {
}
