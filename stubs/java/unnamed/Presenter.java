// Stand-in for a presenter told that the audio manager is ready.
package unnamed;

public interface Presenter {
    void onReady();
}
