// Stand-in for the markdown library's SpannableBuilder: the text being rendered and its spans.
package unnamed;

import android.text.SpannableStringBuilder;

public class SpannableBuilder extends SpannableStringBuilder {
}
