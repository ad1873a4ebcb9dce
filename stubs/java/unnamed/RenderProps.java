// Stand-in for the markdown library's RenderProps: the per-render values; MapBuilder holds them.
package unnamed;

public interface RenderProps {
}
