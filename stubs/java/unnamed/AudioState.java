// Stand-in for shared audio/channel state: the platform AudioManager and the failure result of a channel call.
package unnamed;

import android.media.AudioManager;
import android.util.Log;

public final class AudioState {
    public static AudioManager audioManager;

    private AudioState() { }

    /** Records a failed channel call in the log, as its Result.failure would be. */
    public static void recordFailure(ChannelError error) {
        Log.w("AudioState", "failure recorded", error);
    }
}
