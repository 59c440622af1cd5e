// Stand-in for a dispatched request (library unclear)
package request;

public final class Request {
}
