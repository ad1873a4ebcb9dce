// Stand-in for the markdown library's no-op syntax highlight: code stays plain.
package unnamed;

public class NoSyntaxHighlight {
}
