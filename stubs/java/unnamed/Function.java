// Stand-in for a library's one-argument function type.
package unnamed;

public interface Function {
    Object apply(Object input);
}
