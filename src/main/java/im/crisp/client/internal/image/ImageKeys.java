/*
 * Holds the property key that marks a rendered image as a video.
 */
package im.crisp.client.internal.image;

import unnamed.PropKey;

abstract class ImageKeys {

    public static final PropKey IS_VIDEO_KEY = new PropKey("image-is-video");

    private ImageKeys() { }
}
