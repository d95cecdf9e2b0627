package cghy.chronoMax.server.net;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Accepts the clients on the server's port and hands each to the thread manager.
 */
public class ServerThread extends Thread {

    private ThreadManager threadManager;
    private int port, acceptTimeout, readTimeout, retryDelay, writeTimeout;
    private boolean noDelay;

    /**
     * @param threadManager the manager that gets each client
     * @param port the TCP port to listen on
     * @param acceptTimeout milliseconds that a wait for a client lasts before the thread checks
     *        whether it was interrupted
     * @param noDelay TCP_NODELAY of the client connections
     * @param readTimeout read timeout of a client connection, in milliseconds: how often its
     *        thread checks for a blocked write
     * @param retryDelay milliseconds to wait after a failed accept before accepting again
     * @param writeTimeout milliseconds that a write to a client may stay blocked before that
     *        client is dropped
     */
    public ServerThread(ThreadManager threadManager, int port, int acceptTimeout, boolean noDelay, int readTimeout, int retryDelay, int writeTimeout) {
        super("ServerThread");
        this.threadManager = threadManager;
        this.port = port;
        this.acceptTimeout = acceptTimeout;
        this.noDelay = noDelay;
        this.readTimeout = readTimeout;
        this.retryDelay = retryDelay;
        this.writeTimeout = writeTimeout;
        setDaemon(true);
    }

    /**
     * Binds the port, then accepts clients until the thread is interrupted. A port that can't be
     * bound prints one line on stderr and ends the thread.
     */
    public void run() {
        ServerSocket serverSocket;
        try {
            serverSocket = new ServerSocket(port);
            serverSocket.setSoTimeout(acceptTimeout);
        }
        catch (IOException e) {
            System.err.println("Impossible d'ouvrir le port " + port + " : " + e.getMessage());
            return;
        }
        while (!isInterrupted()) {
            try {
                Socket socket = serverSocket.accept();
                socket.setTcpNoDelay(noDelay);
                socket.setSoTimeout(readTimeout);
                threadManager.addClient(socket, writeTimeout);
            }
            catch (SocketTimeoutException e) {
                // no client in this while; check for interruption
            }
            catch (IOException e) {
                System.err.println("Erreur de connexion : " + e.getMessage());
                try {
                    sleep(retryDelay);
                }
                catch (InterruptedException e2) {
                    break;
                }
            }
        }
        try {
            serverSocket.close();
        }
        catch (IOException e) {
        }
    }
}
