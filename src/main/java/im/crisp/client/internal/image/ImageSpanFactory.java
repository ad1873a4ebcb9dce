/*
 * Builds the span that shows a Markdown image. Each call reads the destination, link flag and
 * video flag from the render props and wraps them in a rounded drawable that loads asynchronously.
 * The corner radius and the optional play-button overlay are resolved once from the context in the
 * constructor and are shared by every span this factory produces.
 */
package im.crisp.client.internal.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;

import im.crisp.client.internal.utils.ResourceUtils;

import unnamed.AbstractSpanFactory;
import unnamed.AsyncImageSpan;
import unnamed.DefaultSizeResolver;
import unnamed.DrawableLoader;
import unnamed.ImageProps;
import unnamed.MapBuilder;
import unnamed.MarkdownTheme;
import unnamed.RenderConfig;
import unnamed.RenderProps;

public final class ImageSpanFactory extends AbstractSpanFactory {
    private final int radius;
    private final BitmapDrawable playButton;

    public ImageSpanFactory(@NonNull Context context) {
        super(5);
        // 4 dp converted to pixels, used as the corner radius on both axes.
        this.radius = ResourceUtils.toPixels(context, 4);
        int buttonId = ResourceUtils.getDrawableId(context, "crisp_play_button");
        BitmapDrawable playButton = null;
        // A zero id means no drawable named crisp_play_button was found, so the overlay stays null
        // and videos are drawn without a button.
        if (buttonId != 0) {
            Resources resources = context.getResources();
            playButton = (BitmapDrawable) resources.getDrawable(buttonId, null);
        }
        this.playButton = playButton;
    }

    @Override
    public Object getSpans(@NonNull RenderConfig configuration, @NonNull RenderProps props) {
        MarkdownTheme theme = configuration.theme;

        // The destination is mandatory. ImageVisitor sets it, and clears the image size, before
        // calling this method; any non-null size makes this method throw before a drawable is
        // built.
        String destination = (String) ImageProps.DESTINATION_KEY.require(props);
        MapBuilder propsMap = (MapBuilder) props;
        // No image size is expected to be set on the props
        if (propsMap.entries.get(ImageProps.IMAGE_SIZE_KEY) != null) {
            throw new ClassCastException();
        }
        // May be null when the key was never set, and the drawable then treats the image as not
        // being a video.
        Boolean isVideo = (Boolean) propsMap.entries.get(ImageKeys.IS_VIDEO_KEY);
        DefaultSizeResolver sizeResolver = configuration.imageSizeResolver;
        DrawableLoader resources = configuration.drawableLoader;
        RoundedImageDrawable drawable = new RoundedImageDrawable(
            destination,
            resources,
            sizeResolver,
            null,
            radius,
            isVideo,
            playButton
        );
        Object isLinkValue = propsMap.entries.get(ImageProps.REPLACEMENT_TEXT_IS_LINK_KEY);
        // A link flag that was never set counts as false.
        boolean isLink = (Boolean) (isLinkValue != null ? isLinkValue : Boolean.FALSE);

        return new AsyncImageSpan(
            theme,
            drawable,
            isLink
        );
    }

}
