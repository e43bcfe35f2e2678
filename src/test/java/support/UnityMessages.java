/*
 * Captures System.out from construction to close and reads back the lines printed for each
 * UnitySendMessage. As an AutoCloseable it fits try-with-resources, where close restores the
 * stream even if the test throws.
 */
package support;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Captures what the UnityPlayer stand-in prints for each UnitySendMessage. */
public class UnityMessages implements AutoCloseable {

    /**
     * Taken at construction, before the redirect below.
     */
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public UnityMessages() {
        System.setOut(new PrintStream(out, true));
    }

    /** The messages sent so far, as "gameObject.method message". */
    public synchronized List<String> sent() {
        List<String> result = new ArrayList<>();
        // Rereads the whole buffer on each call, so the list grows with every message.
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) {
                result.add(line.substring("UnitySendMessage ".length()));
            }
        }
        return result;
    }

    /** The messages sent so far, as "name:key=value,..." (the third UnitySendMessage argument). */
    public List<String> messages() {
        List<String> result = new ArrayList<>();
        for (String message : sent()) {
            // Drops the gameObject.method part up to the first space; with no space, indexOf gives
            // -1 and the whole line is kept.
            result.add(message.substring(message.indexOf(' ') + 1));
        }
        return result;
    }

    @Override
    public void close() {
        System.setOut(original);
        // Replays the captured output to the real stream so it is not lost.
        original.print(out);
    }
}
