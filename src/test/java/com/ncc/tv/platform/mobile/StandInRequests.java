package com.ncc.tv.platform.mobile;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/** Records the stand-in server's request lines ("[stand-in] GET ... -> 200") that it prints. */
final class StandInRequests {
    /**
     * Both writers and readers lock this list, since printing can happen on threads other than the
     * test's.
     */
    private static final List<String> LINES = new ArrayList<>();
    /**
     * It is read and set only inside the synchronized record, so repeated calls keep a single
     * wrapper instead of nesting one per test.
     */
    private static boolean installed;

    private StandInRequests() {
    }

    static synchronized void record() {
        if (installed) {
            return;
        }
        installed = true;
        // The previous stream is kept, and every byte is still written through to it.
        PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            private final StringBuilder line = new StringBuilder();

            @Override
            public void write(int b) {
                out.write(b);
                // Each byte is appended as one char, so only single-byte text is rebuilt
                // faithfully. A line is kept only if the prefix starts it, and a last line without
                // a newline is never recorded.
                if (b == '\n') {
                    if (line.indexOf("[stand-in] ") == 0) {
                        synchronized (LINES) {
                            LINES.add(line.toString());
                        }
                    }
                    line.setLength(0);
                } else {
                    line.append((char) b);
                }
            }
        }, true));
    }

    /** The request lines so far that contain the text. */
    static List<String> matching(String text) {
        // The result is a new list, so callers may keep it while more lines arrive.
        List<String> found = new ArrayList<>();
        synchronized (LINES) {
            for (String line : LINES) {
                if (line.contains(text)) {
                    found.add(line);
                }
            }
        }
        return found;
    }
}
