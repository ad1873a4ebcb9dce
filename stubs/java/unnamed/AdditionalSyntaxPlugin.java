// Stand-in for the markdown library's extra-syntax plugin; its syntax needs parser extensions this build lacks: no-op.
package unnamed;

public class AdditionalSyntaxPlugin extends MarkdownPlugin {
}
