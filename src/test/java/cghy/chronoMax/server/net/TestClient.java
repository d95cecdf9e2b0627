package cghy.chronoMax.server.net;

import cghy.chronoMax.system.messages.PlaySoundMessage;
import cghy.chronoMax.system.messages.StatusMessage;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * A client of the server for the tests: its thread reads the messages into a queue.
 */
public class TestClient extends Thread {

    public final Socket socket;
    private final BlockingQueue<Object> messages = new LinkedBlockingQueue<Object>();

    public TestClient(int port) throws IOException {
        socket = new Socket("127.0.0.1", port);
        setDaemon(true);
        start();
    }

    public void run() {
        try {
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            while (true)
                messages.add(in.readObject());
        }
        catch (Exception e) {
            // the connection ended
        }
    }

    /** @return the next message, or null when none comes within 5 s */
    public Object next() throws InterruptedException {
        return messages.poll(5, TimeUnit.SECONDS);
    }

    /** Skips messages until one matches; null when none does within the given time. */
    public Object await(Predicate<Object> matches, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        for (Object message; (message = messages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
            if (matches.test(message))
                return message;
        return null;
    }

    public boolean awaitSound(String soundName, long millis) throws InterruptedException {
        return await(m -> m instanceof PlaySoundMessage && soundName.equals(((PlaySoundMessage) m).soundName), millis) != null;
    }

    public StatusMessage awaitStatus(int status) throws InterruptedException {
        return (StatusMessage) await(m -> m instanceof StatusMessage && ((StatusMessage) m).status == status, 5000);
    }

    public void clear() {
        messages.clear();
    }
}
