// Stand-in for androidx's FragmentActivity (obfuscated name t): a platform Activity here.
package androidx.fragment.app;

import android.app.Activity;

public class t extends Activity {
}
