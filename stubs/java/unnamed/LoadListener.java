// Stand-in for Glide's RequestListener: sees each result before its target; true consumes it.
package unnamed;

public interface LoadListener {
    boolean onLoadFailed(LoadException e, Object model, LoadTarget target, boolean isFirstResource);

    boolean onResourceReady(Object resource, Object model, LoadTarget target, DataOrigin dataSource, boolean isFirstResource);
}
