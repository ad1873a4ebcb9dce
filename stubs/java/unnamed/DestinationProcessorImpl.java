// Stand-in for the markdown library's image destination processor, keeping destinations as written (int: merged-class id).
package unnamed;

public class DestinationProcessorImpl {

    public DestinationProcessorImpl(int id) { }
}
