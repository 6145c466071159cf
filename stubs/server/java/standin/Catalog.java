/*
 * Stand-in server (stubs/server): replaces the operator's REST services for runs and tests. See
 * StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The channel line-up, the programme guide and the on-demand catalogue, from catalog.json. Each
 * channel has a daily schedule of slots; its programmes are made for any day from those slots, so
 * that the guide always covers the past week (catch-up) and the coming days, whatever the date. A
 * series slot shows the series' next episode each day, a movie slot the movie. Times are epoch
 * seconds (UTC days).
 */
final class Catalog {
    static final long DAY = 86400L;
    /** How far back programmes can be watched again. */
    static final long CATCHUP_SECONDS = 7 * DAY;
    /** How many days ahead the guide reaches. */
    static final int DAYS_AHEAD = 4;

    final Map<String, JsonObject> channels = new LinkedHashMap<>();
    final Map<String, JsonObject> series = new LinkedHashMap<>();
    /** Episodes and movies, as on-demand assets. */
    final Map<String, JsonObject> vod = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> episodesOfSeries = new HashMap<>();
    private final Map<String, List<JsonObject>> slots = new HashMap<>();
    private final Map<String, List<JsonObject>> dayCache = new HashMap<>();

    Catalog(JsonObject data) {
        for (JsonObject channel : Json.objects(Json.arr(data, "channels"))) {
            channels.put(Json.str(channel, "id"), channel);
        }
        for (JsonObject show : Json.objects(Json.arr(data, "series"))) {
            String seriesId = Json.str(show, "id");
            JsonObject summary = Json.of("id", seriesId, "name", Json.str(show, "name"),
                    "description", Json.str(show, "description"), "images", images("series", seriesId));
            summary.add("category", Json.arr(show, "category"));
            summary.addProperty("year", Json.str(show, "year", ""));
            summary.addProperty("rating", Json.str(show, "rating", ""));
            JsonArray seasons = new JsonArray();
            List<JsonObject> episodes = new ArrayList<>();
            for (JsonObject season : Json.objects(Json.arr(show, "seasons"))) {
                String seasonNumber = Json.str(season, "season_number");
                JsonArray seasonEpisodes = new JsonArray();
                int number = 0;
                for (JsonObject episode : Json.objects(Json.arr(season, "episodes"))) {
                    number++;
                    JsonObject asset = vodAsset(episode, show);
                    asset.addProperty("season_number", seasonNumber);
                    asset.addProperty("episode_number", String.valueOf(number));
                    vod.put(Json.str(asset, "id"), asset);
                    episodes.add(asset);
                    seasonEpisodes.add(asset);
                }
                seasons.add(Json.of("season_number", seasonNumber, "episodes", seasonEpisodes));
            }
            summary.add("seasons", seasons);
            series.put(seriesId, summary);
            episodesOfSeries.put(seriesId, episodes);
        }
        for (JsonObject movie : Json.objects(Json.arr(data, "movies"))) {
            JsonObject asset = vodAsset(movie, null);
            vod.put(Json.str(asset, "id"), asset);
        }
        JsonObject schedule = Json.obj(data, "schedule");
        for (String channelId : schedule.keySet()) {
            List<JsonObject> channelSlots = Json.objects(schedule.getAsJsonArray(channelId));
            channelSlots.sort(Comparator.comparingLong(slot -> slotSeconds(Json.str(slot, "start"))));
            slots.put(channelId, channelSlots);
        }
    }

    private JsonObject vodAsset(JsonObject item, JsonObject show) {
        String id = Json.str(item, "id");
        JsonObject asset = Json.of("id", id, "name", Json.str(item, "name"),
                "description", Json.str(item, "description", ""),
                "duration", Json.num(item, "duration", 0L),
                "year", Json.str(item, "year", show != null ? Json.str(show, "year", "") : ""),
                "series_id", show != null ? Json.str(show, "id") : "",
                "series_name", show != null ? Json.str(show, "name") : "",
                "season_number", "", "episode_number", "",
                "child_protection_rating", Json.str(item, "rating", show != null ? Json.str(show, "rating", "") : ""),
                "shared_ref_id", "sr-" + id,
                "ref_type", "vod",
                "images", images(show != null ? "episode" : "movie", id));
        asset.add("category", item.has("category") ? Json.arr(item, "category").deepCopy() : show != null ? Json.arr(show, "category") : new JsonArray());
        if (show == null) {
            // a film is filed under "movies" too, as the recorder files its recordings
            Json.arr(asset, "category").add("movies");
        }
        // an episode is sold under its series' SKUs (none: the series comes with every subscription)
        asset.add("sku_ids", item.has("sku_ids") ? Json.arr(item, "sku_ids") : show != null && show.has("sku_ids") ? Json.arr(show, "sku_ids")
                : Json.stringArray(Collections.singletonList("sku-basic")));
        return asset;
    }

    static JsonArray images(String kind, String id) {
        JsonArray images = new JsonArray();
        images.add(Json.of("id", "img-" + id, "version", "1", "type", "poster"));
        images.add(Json.of("id", "img-" + id + "-thumb", "version", "1", "type", "thumbnail"));
        return images;
    }

    private static long slotSeconds(String hhmm) {
        String[] parts = hhmm.split(":");
        return Integer.parseInt(parts[0]) * 3600L + Integer.parseInt(parts[1]) * 60L;
    }

    static long today(long now) {
        return now - Math.floorMod(now, DAY);
    }

    /** The first and the end second of the guide: the past week and the coming days. */
    static long windowStart(long now) {
        return today(now) - CATCHUP_SECONDS;
    }

    static long windowEnd(long now) {
        return today(now) + DAYS_AHEAD * DAY;
    }

    /** The programmes of a channel on the UTC day starting at dayStart, as stored (no live fields). */
    private synchronized List<JsonObject> day(String channelId, long dayStart) {
        String key = channelId + "@" + dayStart + "@" + today(StandInServer.now());
        List<JsonObject> cached = dayCache.get(key);
        if (cached != null) {
            return cached;
        }
        List<JsonObject> programs = new ArrayList<>();
        List<JsonObject> channelSlots = airing(slots.get(channelId), dayStart);
        JsonObject channel = channels.get(channelId);
        if (channelSlots != null && channel != null) {
            long dayNumber = dayStart / DAY;
            Map<String, Integer> seriesSlotOfDay = new HashMap<>();
            for (int i = 0; i < channelSlots.size(); i++) {
                JsonObject slot = channelSlots.get(i);
                long start = dayStart + slotSeconds(Json.str(slot, "start"));
                long end = i + 1 < channelSlots.size()
                        ? dayStart + slotSeconds(Json.str(channelSlots.get(i + 1), "start"))
                        : dayStart + DAY;
                programs.add(program(channel, slot, start, end, dayNumber, seriesSlotOfDay));
            }
        }
        dayCache.put(key, programs);
        return programs;
    }

    /** The slots that air on the day: one with "days_from_today" airs only on that day, counted from today. */
    private static List<JsonObject> airing(List<JsonObject> channelSlots, long dayStart) {
        if (channelSlots == null) {
            return null;
        }
        List<JsonObject> airing = new ArrayList<>();
        for (JsonObject slot : channelSlots) {
            if (!slot.has("days_from_today")
                    || dayStart == today(StandInServer.now()) + slot.get("days_from_today").getAsLong() * DAY) {
                airing.add(slot);
            }
        }
        return airing;
    }

    private JsonObject program(JsonObject channel, JsonObject slot, long start, long end, long dayNumber,
                               Map<String, Integer> seriesSlotOfDay) {
        String channelId = Json.str(channel, "id");
        JsonObject program = Json.of("id", channelId + "-" + start, "channel_id", channelId,
                "start_time", start, "end_time", end, "duration", end - start, "suspension_time", 0L,
                "ref_type", "program");
        program.add("provider_networks", Json.stringArray(Collections.singletonList(Json.str(channel, "name"))));
        String seriesId = Json.str(slot, "series_id");
        String movieId = Json.str(slot, "movie_id");
        JsonObject asset = null;
        if (seriesId != null && episodesOfSeries.containsKey(seriesId)) {
            List<JsonObject> episodes = episodesOfSeries.get(seriesId);
            int slotOfDay = seriesSlotOfDay.merge(seriesId, 1, Integer::sum) - 1;
            asset = episodes.get((int) Math.floorMod(dayNumber * 2 + slotOfDay, (long) episodes.size()));
        } else if (movieId != null && vod.containsKey(movieId)) {
            asset = vod.get(movieId);
        }
        if (asset != null) {
            program.addProperty("name", Json.str(asset, "name"));
            program.addProperty("description", Json.str(asset, "description"));
            program.addProperty("year", Json.str(asset, "year"));
            program.addProperty("series_id", Json.str(asset, "series_id"));
            program.addProperty("series_name", Json.str(asset, "series_name"));
            program.addProperty("season_number", Json.str(asset, "season_number"));
            program.addProperty("episode_number", Json.str(asset, "episode_number"));
            program.addProperty("child_protection_rating", Json.str(asset, "child_protection_rating"));
            program.add("category", asset.get("category"));
            program.addProperty("shared_ref_id", Json.str(asset, "shared_ref_id"));
            program.addProperty("vod_id", Json.str(asset, "id"));
            program.add("images", asset.get("images"));
        } else {
            String title = Json.str(slot, "title");
            program.addProperty("name", title);
            program.addProperty("description", Json.str(slot, "description", ""));
            program.addProperty("year", "");
            program.addProperty("series_id", "");
            program.addProperty("series_name", "");
            program.addProperty("season_number", "");
            program.addProperty("episode_number", "");
            program.addProperty("child_protection_rating", Json.str(slot, "rating", ""));
            program.add("category", Json.arr(slot, "category"));
            program.addProperty("shared_ref_id", "sr-" + title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-"));
            program.add("images", images("program", channelId + "-" + slotSeconds(Json.str(slot, "start"))));
        }
        return program;
    }

    /** A copy of the programme with the fields that depend on the time asked (catch-up). */
    JsonObject live(JsonObject program, long now) {
        JsonObject copy = program.deepCopy();
        JsonObject channel = channels.get(Json.str(program, "channel_id"));
        boolean catchup = channel != null && Json.bool(channel, "is_catchup_enabled", false)
                && Json.num(program, "start_time", 0L) >= now - CATCHUP_SECONDS;
        copy.addProperty("is_catchup_enabled", catchup);
        return copy;
    }

    /** The programmes of the channels (all when null or empty) overlapping [start, end), in time order. */
    List<JsonObject> programs(List<String> channelIds, long start, long end, long now) {
        List<String> ids = channelIds == null || channelIds.isEmpty() ? new ArrayList<>(channels.keySet()) : channelIds;
        long from = Math.max(start, windowStart(now));
        long to = Math.min(end, windowEnd(now));
        List<JsonObject> result = new ArrayList<>();
        for (String channelId : ids) {
            for (long dayStart = today(from); dayStart < to; dayStart += DAY) {
                for (JsonObject program : day(channelId, dayStart)) {
                    if (Json.num(program, "end_time", 0L) > from && Json.num(program, "start_time", 0L) < to) {
                        result.add(live(program, now));
                    }
                }
            }
        }
        result.sort(Comparator.comparingLong((JsonObject p) -> Json.num(p, "start_time", 0L))
                .thenComparing(p -> Json.str(p, "channel_id")));
        return result;
    }

    /** The programme with that id ("<channel id>-<start time>"), if it lies in the guide. */
    JsonObject program(String programId, long now) {
        int dash = programId.lastIndexOf('-');
        if (dash <= 0) {
            return null;
        }
        String channelId = programId.substring(0, dash);
        long start;
        try {
            start = Long.parseLong(programId.substring(dash + 1));
        } catch (NumberFormatException e) {
            return null;
        }
        if (!channels.containsKey(channelId) || start < windowStart(now) || start >= windowEnd(now)) {
            return null;
        }
        for (JsonObject program : day(channelId, today(start))) {
            if (programId.equals(Json.str(program, "id"))) {
                return live(program, now);
            }
        }
        return null;
    }

    /** The programme on the channel at that second. */
    JsonObject programAt(String channelId, long time, long now) {
        for (JsonObject program : day(channelId, today(time))) {
            if (Json.num(program, "start_time", 0L) <= time && time < Json.num(program, "end_time", 0L)) {
                return live(program, now);
            }
        }
        return null;
    }

    /** All programmes of the guide. */
    List<JsonObject> allPrograms(long now) {
        return programs(null, windowStart(now), windowEnd(now), now);
    }

    /** A shared reference: the title and every airing and on-demand copy that share it. */
    JsonObject sharedRef(String sharedRefId, long now) {
        List<JsonObject> assets = new ArrayList<>();
        String title = null;
        for (JsonObject asset : vod.values()) {
            if (sharedRefId.equals(Json.str(asset, "shared_ref_id"))) {
                title = Json.str(asset, "name");
                assets.add(Json.of("ref_type", "vod", "asset", Json.of("vod", asset.deepCopy())));
            }
        }
        for (JsonObject program : allPrograms(now)) {
            if (sharedRefId.equals(Json.str(program, "shared_ref_id"))) {
                if (title == null) {
                    title = Json.str(program, "name");
                }
                assets.add(Json.of("ref_type", "program", "asset", Json.of("program", program)));
            }
        }
        return title == null ? null : Json.of("id", sharedRefId, "title", title, "assets", Json.array(assets));
    }
}
