/*
 * Extends the markdown parser and renderer with colored text runs and video links. While parsing,
 * an inline parser fired by '$' turns a color pattern into a ColorNode, and two post-processors
 * then run over the document in registration order: markVideos swaps video images for
 * VideoLinkNodes, then ImageProcessor processes the result. While rendering, the ColorNode visitor
 * renders the node's children, puts its color in the render props and applies the spans of the
 * factory registered for ColorNode. That visitor therefore depends on configureSpansFactory having
 * added the factory.
 */
package im.crisp.client.internal.extension;

import android.graphics.Color;

import androidx.annotation.NonNull;

import im.crisp.client.internal.color.ColorKeys;
import im.crisp.client.internal.color.ColorNode;
import im.crisp.client.internal.color.ColorSpanFactory;
import im.crisp.client.internal.image.ImageProcessor;
import im.crisp.client.internal.image.VideoLinkNode;

import java.util.Collections;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.commonmark.node.Image;
import org.commonmark.node.Node;
import org.commonmark.node.Text;
import org.commonmark.parser.Parser;
import org.commonmark.parser.beta.InlineContentParser;
import org.commonmark.parser.beta.InlineContentParserFactory;
import org.commonmark.parser.beta.InlineParserState;
import org.commonmark.parser.beta.ParsedInline;
import org.commonmark.parser.beta.Position;
import org.commonmark.parser.beta.Scanner;
import unnamed.MapBuilder;
import unnamed.MarkdownPlugin;
import unnamed.MarkdownProcessor;
import unnamed.SpanFactory;
import unnamed.SpansFactoryBuilder;
import unnamed.VisitorBuilder;

/**
 * Plugin for the chat's own markdown: colored text, images wrapped in links, videos marked.
 */
public final class ExtensionPlugin extends MarkdownPlugin {

    /**
     * Case-insensitive and matched against the whole destination, which must end in a listed
     * extension, optionally followed by a query or fragment: "clip.MP4?t=3" matches,
     * "clip.mp4/page" does not.
     */
    private static final Pattern VIDEO_PATTERN = Pattern.compile("(?i).+\\.(mp4|webm|mov|m4v|mkv|avi|3gp|ogv)([?#].*)?");

    public static ExtensionPlugin create() {
        return new ExtensionPlugin();
    }

    @Override
    public void configureParser(@NonNull Parser.Builder builder) {
        builder.customInlineContentParserFactory(new InlineContentParserFactory() {
            @Override
            public Set<Character> getTriggerCharacters() {
                // Only '$' starts this parser, so the color syntax is recognised only where a '$'
                // begins it.
                return Collections.singleton('$');
            }

            @Override
            public InlineContentParser create() {
                // parseColor holds no state, so every create call can hand out the same method
                // reference.
                return ExtensionPlugin::parseColor;
            }
        });
        // Videos are marked first, so the link wrapping sees the video nodes
        builder.postProcessor(ExtensionPlugin::markVideos);
        // The new expression runs once, when the reference is made, so one ImageProcessor instance
        // serves every parse made with this builder.
        builder.postProcessor(new ImageProcessor()::process);
    }

    @Override
    public void configureVisitor(@NonNull VisitorBuilder builder) {
        ((MapBuilder) builder).addVisitor(ColorNode.class, (visitor, node) -> {
            MarkdownProcessor processor = (MarkdownProcessor) visitor;
            // Taken before the children are visited, so the spans cover exactly the text the
            // children append.
            int start = processor.length();
            processor.visitChildren(node);
            // Set after visiting, because a nested ColorNode visited inside visitChildren writes
            // the same key; getSpans on the next line reads this value.
            ColorKeys.COLOR_KEY.set(processor.renderProps, ((ColorNode) node).getColor());
            // The cast relies on the ColorSpanFactory that configureSpansFactory registers under
            // ColorNode.
            SpanFactory factory = (SpanFactory) processor.configuration.spansFactory.factories.get(ColorNode.class);
            processor.setSpans(start, factory.getSpans(processor.configuration, processor.renderProps));
        });
    }

    @Override
    public void configureSpansFactory(@NonNull SpansFactoryBuilder builder) {
        ((MapBuilder) builder).addFactory(ColorNode.class, new ColorSpanFactory(Color.BLACK));
    }

    // Parses "${color}[#rrggbb](text)" at a '$' into a ColorNode holding the text
    private static ParsedInline parseColor(InlineParserState state) {
        Scanner scanner = state.scanner();
        // Saved so a failed attempt can rewind the scanner to the '$'.
        Position start = scanner.position();
        // The pattern ends at the first ')'
        if (scanner.find(')') >= 0) {
            // Steps past the ')', so the source read next runs from '$' through ')' inclusive and
            // the returned position lies just after it.
            scanner.next();
            // The whole run must match: group 1 goes to Color.parseColor and group 2 becomes the
            // node's text. Because the run stops at the first ')', the colored text cannot itself
            // contain ')'.
            Matcher matcher = ColorNode.COLOR_PATTERN.matcher(scanner.getSource(start, scanner.position()).getContent());
            if (matcher.matches()) {
                ColorNode node = new ColorNode(Color.parseColor(matcher.group(1)));
                node.appendChild(new Text(matcher.group(2)));
                return ParsedInline.of(node, scanner.position());
            }
        }
        // With no ')' or no match, the scanner goes back and none() leaves the '$' to the regular
        // inline parsing.
        scanner.setPosition(start);
        return ParsedInline.none();
    }

    // Replaces each image whose destination is a video file with a VideoLinkNode
    private static Node markVideos(Node node) {
        Node child = node.getFirstChild();
        while (child != null) {
            // Read before the child may be unlinked, since unlinking drops its sibling links.
            Node next = child.getNext();
            if (child instanceof Image && VIDEO_PATTERN.matcher(((Image) child).getDestination()).matches()) {
                Image image = (Image) child;
                VideoLinkNode video = new VideoLinkNode(image.getDestination(), image.getTitle(), true);
                // Re-reads getFirstChild each pass because appendChild moves the node out of the
                // image, so the image's alt text ends up as the video node's children.
                for (Node alt = image.getFirstChild(); alt != null; alt = image.getFirstChild()) {
                    video.appendChild(alt);
                }
                // Inserting before and then unlinking keeps the video at the image's place among
                // its siblings.
                image.insertBefore(video);
                image.unlink();
            } else {
                // Only children that were not replaced are searched, so images nested in links or
                // emphasis are found as well.
                markVideos(child);
            }
            child = next;
        }
        return node;
    }
}
