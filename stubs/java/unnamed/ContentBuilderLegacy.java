// Stand-in for androidx's ContentInfoCompat builder below API 31: the content's fields set directly.
package unnamed;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;

public class ContentBuilderLegacy implements ContentBuilder {
    public ClipData clip;
    public int source;
    private Uri linkUri;
    private Bundle extras;

    @Override
    public void setLinkUri(Uri linkUri) {
        this.linkUri = linkUri;
    }

    @Override
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    /** The builder is its own content below API 31. */
    @Override
    public Object build() {
        return this;
    }
}
