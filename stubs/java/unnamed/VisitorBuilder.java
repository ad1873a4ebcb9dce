// Stand-in for the markdown library's visitor builder; MapBuilder holds the visitors.
package unnamed;

public interface VisitorBuilder {
}
