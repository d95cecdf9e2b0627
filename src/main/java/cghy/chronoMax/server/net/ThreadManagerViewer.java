package cghy.chronoMax.server.net;

/**
 * Told by ThreadManager whenever a client joins or leaves.
 */
public interface ThreadManagerViewer {

    /** The list of connected clients changed; read it again with getConnectionsNames(). */
    public void threadManagerChanged();
}
