// Stand-in for the chat SDK's chat screen: an Activity taking a new Intent.
package im.crisp.client.external;

import android.app.Activity;
import android.content.Intent;

public class ChatActivity extends Activity {
    /** Makes intent the activity's current intent. */
    public static void g(ChatActivity activity, Intent intent) {
        activity.setIntent(intent);
    }
}
