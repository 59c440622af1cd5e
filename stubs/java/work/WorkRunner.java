// Stand-in for WorkManager WorkerWrapper
package work;

public class WorkRunner {
    public Object spec;
}
