package cghy.chronoMax.server.net;

import cghy.chronoMax.system.messages.ColorMessage;
import cghy.chronoMax.system.messages.Message;
import cghy.chronoMax.system.messages.PlaySoundMessage;
import cghy.chronoMax.system.messages.StatusMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Keeps the connected clients and sends every message to each of them, in order, as one object
 * on that client's ObjectOutputStream. It remembers the last colour and status and gives them to
 * each new client at once. It is called from the timer thread, the Swing thread, the server
 * thread and the clients' own threads, so the client list is only used under this object's lock.
 */
public class ThreadManager {

    private List clients = new ArrayList();
    private List viewers = new CopyOnWriteArrayList();
    private Message lastColor, lastStatus;

    public void addViewer(ThreadManagerViewer viewer) {
        viewers.add(viewer);
    }

    /** @return the remote address and port of each client now connected */
    public synchronized String[] getConnectionsNames() {
        String[] names = new String[clients.size()];
        for (int i = 0; i < names.length; i++) {
            Socket socket = ((ClientThread) clients.get(i)).socket;
            names[i] = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        }
        return names;
    }

    /** Tells every client to play the named sound */
    public synchronized void sound(String soundName) {
        send(new PlaySoundMessage(soundName));
    }

    /** Sends every client the current cycle colour, and keeps it for the clients to come */
    public synchronized void color(int color) {
        lastColor = new ColorMessage(color);
        send(lastColor);
    }

    /** Sends every client the time left and the timer state, and keeps it for the clients to come */
    public synchronized void status(int minutes, int seconds, int millis, int status) {
        lastStatus = new StatusMessage(minutes, seconds, millis, status);
        send(lastStatus);
    }

    /**
     * Takes a newly accepted client: it gets the last colour and status, then joins the list.
     * A write that stays blocked for more than writeTimeout milliseconds drops the client.
     */
    void addClient(Socket socket, int writeTimeout) {
        try {
            ClientThread client = new ClientThread(socket, writeTimeout);
            synchronized (this) {
                if ((lastColor == null || client.write(lastColor)) && (lastStatus == null || client.write(lastStatus))) {
                    clients.add(client);
                    client.start();
                    changed();
                }
                else
                    client.close();
            }
        }
        catch (IOException e) {
            try {
                socket.close();
            }
            catch (IOException e2) {
            }
        }
    }

    private void send(Message message) {
        for (Iterator i = new ArrayList(clients).iterator(); i.hasNext();) {
            ClientThread client = (ClientThread) i.next();
            if (!client.write(message))
                remove(client);
        }
    }

    private synchronized void remove(ClientThread client) {
        client.close();
        if (clients.remove(client))
            changed();
    }

    /** Tells the viewers on the Swing thread, as they are windows */
    private void changed() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (Iterator i = viewers.iterator(); i.hasNext();)
                    ((ThreadManagerViewer) i.next()).threadManagerChanged();
            }
        });
    }

    /**
     * One connected client. Its thread reads the connection until the client closes it or
     * fails, then takes the client off the list; this works while nothing is being sent too.
     */
    private class ClientThread extends Thread {

        private Socket socket;
        private ObjectOutputStream out;
        private int writeTimeout;
        /** when the write under way began, or 0 when none is */
        private volatile long writeStart;

        ClientThread(Socket socket, int writeTimeout) throws IOException {
            super("Client " + socket.getRemoteSocketAddress());
            this.socket = socket;
            this.writeTimeout = writeTimeout;
            out = new ObjectOutputStream(socket.getOutputStream());
            out.flush();
            setDaemon(true);
        }

        /** @return false when the connection failed */
        boolean write(Message message) {
            writeStart = System.currentTimeMillis();
            try {
                out.writeObject(message);
                // forgets the objects sent, so that the stream does not hold every message
                out.reset();
                out.flush();
                return true;
            }
            catch (IOException e) {
                return false;
            }
            finally {
                writeStart = 0;
            }
        }

        void close() {
            try {
                socket.close();
            }
            catch (IOException e) {
            }
        }

        /**
         * The socket's read timeout wakes this loop to check the write under way: one blocked
         * for longer than writeTimeout closes the connection, which ends the write.
         */
        public void run() {
            try {
                InputStream in = socket.getInputStream();
                while (true) {
                    try {
                        if (in.read() < 0)
                            break;
                    }
                    catch (SocketTimeoutException e) {
                        long start = writeStart;
                        if (start != 0 && System.currentTimeMillis() - start > writeTimeout)
                            break;
                    }
                }
            }
            catch (IOException e) {
                // the connection failed
            }
            // closed before taking the lock, which a blocked write may hold
            close();
            remove(this);
        }
    }
}
