// Stand-in for the session controller that owns a transport manager
package sessions;

import transport.TransportManager;

public class SessionController {
    public TransportManager manager;
}
