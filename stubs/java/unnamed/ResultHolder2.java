// Stand-in for a continuation's prepared result (only returned).
package unnamed;

public class ResultHolder2 {
}
