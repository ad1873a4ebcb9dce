// Stand-in for the markdown library's span-factory base class (int: merged-class id).
package unnamed;

public abstract class AbstractSpanFactory implements SpanFactory {

    protected AbstractSpanFactory(int id) { }
}
