// Stand-in for a request dispatcher (library unclear)
package dispatch;

import app.api.ParamsMapper;
import request.Request;

public interface Dispatcher {
    void dispatch(Request request, ParamsMapper mapper);
}
