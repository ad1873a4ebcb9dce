// Stand-in for a future's result slot (Guava's AbstractFuture value): null until completed.
package unnamed;

public class ResultNode {
    public volatile Object value;
}
