package standin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the operator's stream manager holds for an account while the stand-in runs: its stream
 * sessions (another device's stream, as the tests set it up) and how long a session lives
 * without a heartbeat.
 */
public final class StreamData {

    private StreamData() {
    }

    /** Sets how long the account's stream sessions live without a heartbeat. */
    public static void setTimeout(StandInServer server, String accountId, long millis) {
        synchronized (server.accounts) {
            server.accounts.account(accountId).addProperty("stream_timeout_ms", millis);
        }
    }

    /** Another device of the account plays a stream (until it is ended). */
    public static void startOtherStream(StandInServer server, String accountId, String sessionId) {
        synchronized (server.accounts) {
            server.accounts.streams.get(accountId).put(sessionId, Long.MAX_VALUE);
        }
    }

    public static void endStream(StandInServer server, String accountId, String sessionId) {
        synchronized (server.accounts) {
            server.accounts.streams.get(accountId).remove(sessionId);
        }
    }

    /** The account's stream sessions and when each ends without a heartbeat (epoch ms). */
    public static Map<String, Long> streams(StandInServer server, String accountId) {
        synchronized (server.accounts) {
            return new LinkedHashMap<>(server.accounts.streams.get(accountId));
        }
    }
}
