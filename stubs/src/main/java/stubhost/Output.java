// Stand-in for Paper's server API (host side), written for the SimpleEdit project; not the real server.
package stubhost;

import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/** Everything the host prints: echoed to standard output and, when capturing, kept until taken. */
public final class Output {
    private static final PrintStream OUT = new PrintStream(new FileOutputStream(FileDescriptor.out), true,
            StandardCharsets.UTF_8);

    private final StringBuilder buffer = new StringBuilder();
    private final boolean capture;

    public Output(boolean capture) { this.capture = capture; }

    /** Prints one or more lines. */
    public synchronized void println(String text) {
        OUT.println(text);
        if (capture) {
            buffer.append(text).append('\n');
        }
    }

    /** Returns what was printed since the last call and clears it. */
    public synchronized String take() {
        String s = buffer.toString();
        buffer.setLength(0);
        return s;
    }

    /** A log handler printing "[LEVEL] message" plus the stack trace of a thrown exception. */
    public Handler logHandler() {
        Formatter format = new Formatter() {
            @Override
            public String format(LogRecord r) {
                String line = "[" + r.getLevel().getName() + "] " + formatMessage(r);
                if (r.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(trace));
                    line += "\n" + trace.toString().stripTrailing();
                }
                return line;
            }
        };
        return new Handler() {
            @Override
            public void publish(LogRecord r) {
                if (isLoggable(r)) {
                    println(format.format(r));
                }
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        };
    }
}
