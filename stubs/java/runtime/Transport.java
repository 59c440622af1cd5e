// Stand-in for datatransport Transport: records each event it is sent
package runtime;

import java.util.ArrayList;
import java.util.List;
import transport.Encoding;
import transport.Event;
import transport.Transformer;

public final class Transport {
    public final String name;
    public final Encoding encoding;
    public final Transformer transformer;
    public final List<Event> sent = new ArrayList<>();

    public Transport(String name, Encoding encoding, Transformer transformer) {
        this.name = name;
        this.encoding = encoding;
        this.transformer = transformer;
    }

    /**
     * Only stores the event; datatransport schedules it for upload.
     */
    public void send(Event event) {
        sent.add(event);
    }
}
