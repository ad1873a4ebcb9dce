package unnamed;

import io.atlas.app.AtlasApplication;

/**
 * Companion of AtlasApplication: reads the native library state it recorded in onCreate.
 */
public final class AtlasAppCompanion {
    /**
     * Both answers come from AtlasApplication's class state, so every companion gives the same
     * ones.
     */
    public boolean isNativeLibraryLoaded() {
        return AtlasApplication.access$isNativeLibraryLoaded$cp();
    }

    public String getNativeLibraryError() {
        return AtlasApplication.access$getNativeLibraryError$cp();
    }
}
