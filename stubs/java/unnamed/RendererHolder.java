// Stand-in for a holder of a media renderer.
package unnamed;

public class RendererHolder {
    public Object renderer;
}
