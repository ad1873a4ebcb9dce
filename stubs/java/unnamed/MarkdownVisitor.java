// Stand-in for the markdown library's node visitor type; MarkdownProcessor is the one visitor.
package unnamed;

public interface MarkdownVisitor {
}
