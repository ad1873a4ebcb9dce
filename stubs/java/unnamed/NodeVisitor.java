// Stand-in for the markdown library's per-node visitor: renders one node type.
package unnamed;

import org.commonmark.node.Node;

public interface NodeVisitor {

    void visit(MarkdownVisitor visitor, Node node);
}
