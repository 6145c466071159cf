/*
 * Stand-in server (stubs/server): the remote log collector and the emergency-alert audio, besides
 * the routes of Routes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The remote log collector that the client config's {@code remote_logging_url} names: it keeps the
 * lines a device posts ({"package", "params": {"device_id", ...}, "lines": [...]}) and lists them by
 * device. And the audio of an emergency alert, a short tone in WAV form.
 */
final class Logs {
    private Logs() {
    }

    private static final JsonArray received = new JsonArray();

    static void register(StandInServer server) {
        server.route("POST", "/logging/v1/lines", ex -> {
            JsonObject body = ex.jsonBody();
            JsonObject params = Json.obj(body, "params");
            String device = Json.str(params, "device_id", "");
            synchronized (received) {
                for (JsonElement line : Json.arr(body, "lines")) {
                    received.add(Json.of("device_id", device, "line", line.getAsString()));
                }
            }
            return null;
        });

        server.route("GET", "/logging/v1/lines", ex -> {
            String device = ex.query("device_id");
            JsonArray lines = new JsonArray();
            synchronized (received) {
                for (JsonElement entry : received) {
                    if (device == null || device.equals(Json.str(entry.getAsJsonObject(), "device_id"))) {
                        lines.add(Json.str(entry.getAsJsonObject(), "line"));
                    }
                }
            }
            return lines;
        });

        server.route("GET", "/eas/v1/audio/([^/]+)\\.wav", ex -> new StandInServer.Binary("audio/wav", tone(ex.param(0).length())));
    }

    /** Half a second of 8 kHz, 8-bit mono sine tone; its pitch follows the given number. */
    static byte[] tone(int pitch) {
        int rate = 8000;
        int samples = rate / 2;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + samples).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        double frequency = 440.0 + 40.0 * pitch;
        for (int i = 0; i < samples; i++) {
            out.write((int) (128 + 100 * Math.sin(2 * Math.PI * frequency * i / rate)));
        }
        return out.toByteArray();
    }
}
