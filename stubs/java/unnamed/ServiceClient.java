// Stand-in for a messaging service client (only its type is checked).
package unnamed;

public class ServiceClient {
}
