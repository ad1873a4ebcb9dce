package unnamed;

/**
 * Companion of DeviceUtilsPlugin; its channel name is private to the plugin.
 */
public final class DeviceUtilsCompanion {
}
