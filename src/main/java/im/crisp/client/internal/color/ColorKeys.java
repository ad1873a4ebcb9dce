/*
 * Holds the shared property key under which a link's color is stored.
 */
package im.crisp.client.internal.color;

import unnamed.PropKey;

abstract public class ColorKeys {
    public static final PropKey COLOR_KEY = new PropKey("color");

    private ColorKeys() { }
}
