// Stand-in for a media player's event dispatcher holder: its session and the handler events go to.
package unnamed;

import android.os.Handler;

public class ServiceHolder {
    public PlayerSession session;
    public Handler handler;
}
