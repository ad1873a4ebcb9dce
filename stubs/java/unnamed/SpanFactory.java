// Stand-in for the markdown library's SpanFactory: the span(s) for one node type.
package unnamed;

public interface SpanFactory {

    Object getSpans(RenderConfig configuration, RenderProps props);
}
