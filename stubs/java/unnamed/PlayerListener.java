// Stand-in for a media player's Player.Listener (every callback does nothing unless overridden).
package unnamed;

public interface PlayerListener {
    default void onMediaMetadataChanged(MediaDetails mediaMetadata) { }

    default void onAudioAttributesChanged(AudioAttributesInfo audioAttributes) { }

    default void onCues(CueList cues) { }

    default void onCues(CueEvent cueGroup) { }

    default void onMetadata(MetadataEntry metadata) { }

    default void onVideoSizeChanged(VideoSize videoSize) { }
}
