/*
 * Tests ThreadManager through a real ServerThread on a free local port, with TestClient sockets
 * reading what it sends. The manager gets a colour and a status before any client joins, so the
 * first client must receive those two first; later messages must reach it in the order sent.
 * Closing the second client must take it off the list while the first still receives. A viewer
 * counts the change notices, and the count is read on the Swing thread once they have run.
 */
package cghy.chronoMax.server.net;

import static org.junit.Assert.*;

import cghy.chronoMax.system.messages.ColorMessage;
import cghy.chronoMax.system.messages.PlaySoundMessage;
import cghy.chronoMax.system.messages.StatusMessage;

import java.net.ServerSocket;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class ThreadManagerTest {

    /** Waits up to 5 s for the manager to list the given number of clients */
    private static void awaitClients(ThreadManager manager, int count) throws InterruptedException {
        // Joins and leaves are handled on other threads, so the count is polled every 50 ms, at
        // most 100 times; if it never matches, the final assertEquals reports the count actually
        // seen.
        for (int i = 0; i < 100 && manager.getConnectionsNames().length != count; i++)
            Thread.sleep(50);
        assertEquals(count, manager.getConnectionsNames().length);
    }

    @Test
    public void clientsGetLastStateThenEveryMessageInOrderAndFailedOnesLeave() throws Exception {
        // Binding port 0 yields a free port number, and the socket is closed at once so that
        // ServerThread can bind that port itself.
        ServerSocket free = new ServerSocket(0);
        int port = free.getLocalPort();
        free.close();
        ThreadManager manager = new ThreadManager();
        final int[] changes = new int[1];
        manager.addViewer(new ThreadManagerViewer() {
            public void threadManagerChanged() {
                changes[0]++;
            }
        });
        // Only the last colour is kept for new clients, so the first client must get 0xff0000 and
        // never 1.
        manager.color(1);
        manager.color(0xff0000);
        manager.status(9, 59, 500, 1);
        // 500 ms accept timeout, TCP_NODELAY on, 500 ms read timeout, 1 s retry delay, 10 s write
        // timeout; the 300 ms sleep gives the thread time to bind before a client connects.
        new ServerThread(manager, port, 500, true, 500, 1000, 10000).start();
        Thread.sleep(300);

        // a new client gets the last colour and status at once
        TestClient first = new TestClient(port);
        assertEquals(0xff0000, ((ColorMessage) first.next()).color);
        StatusMessage status = (StatusMessage) first.next();
        assertEquals(9, status.minutes);
        assertEquals(500, status.millis);
        TestClient second = new TestClient(port);
        awaitClients(manager, 2);
        // Clients are listed in join order, so the second one is at index 1; the manager names a
        // client by the remote port of its socket, which is this client's local port.
        assertEquals("127.0.0.1:" + second.socket.getLocalPort(), manager.getConnectionsNames()[1]);

        // each message reaches each client in order
        manager.sound("a.wav");
        manager.color(2);
        manager.sound("b.wav");
        assertEquals("a.wav", ((PlaySoundMessage) first.next()).soundName);
        assertEquals(2, ((ColorMessage) first.next()).color);
        assertEquals("b.wav", ((PlaySoundMessage) first.next()).soundName);

        // a client that leaves is taken off the list, without stopping the others
        second.socket.close();
        awaitClients(manager, 1);
        manager.sound("c.wav");
        manager.sound("d.wav");
        assertEquals("c.wav", ((PlaySoundMessage) first.next()).soundName);
        assertEquals("d.wav", ((PlaySoundMessage) first.next()).soundName);
        // invokeAndWait is queued behind the invokeLater calls that changed() made, so every
        // notice has run before the count is read.
        SwingUtilities.invokeAndWait(() -> assertEquals("two joins and one leave", 3, changes[0]));
    }
}
