// Stand-in for media3 audio output pipeline
package routing;

public class OutputPipeline {
    public CapabilityReceiver receiver;
}
