// Stand-in for Glide's AppGlideModule: the hook a module uses to change Glide's components.
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

public abstract class AppGlideModuleBase {
    public void registerComponents(Context context, Glide glide, ComponentRegistry registry) {
    }
}
