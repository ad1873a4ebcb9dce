// Stand-in for a video view's holder of its listeners.
package unnamed;

public class ViewHolder {
    public Object listeners;
}
