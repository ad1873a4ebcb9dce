/*
 * Image target for operator avatars: while a load is pending it shows the bundled header operator
 * avatar drawable, and once the load is done it puts the loaded drawable straight onto the view.
 */
package im.crisp.client.internal.glide;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import im.crisp.client.R;
import im.crisp.client.internal.target.ImageTarget;

import unnamed.TargetListener;

public final class AvatarTarget extends ImageTarget {

    public AvatarTarget(@NonNull AppCompatImageView imageView) {
        super(imageView);
    }

    public AvatarTarget(@NonNull AppCompatImageView imageView, @NonNull TargetListener listener) {
        super(imageView, listener);
    }

    @Override
    public void showPlaceholder(@NonNull AppCompatImageView v) {
        Resources resources = v.getResources();
        // Passing a null theme loads the drawable without theme attributes applied.
        v.setImageDrawable(resources.getDrawable(R.drawable.crisp_sdk_header_operator_avatar, null));
    }

    @Override
    public void setImage(@NonNull AppCompatImageView v, @NonNull Drawable image) {
        v.setImageDrawable(image);
    }

}
