package unnamed;

/**
 * Companion of AtlasPlugin; its constants are private to the plugin.
 */
public final class AtlasPluginCompanion {
}
