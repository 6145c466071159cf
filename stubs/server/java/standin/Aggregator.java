/*
 * Stand-in server (stubs/server): replaces the operator's REST services for runs and tests. See
 * StandInServer.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The aggregator service (AggregatorAPI): the tile lists of a page section, as aggregator.json
 * names them. A list holds the catalogue's items of its "ref_type": what airs now ("program"), the
 * on-demand movies ("vod"), the series ("series") or the channels' networks ("network"), of its
 * "category" when it names one; with its "view_all", the query of the full list its "See more"
 * opens.
 */
final class Aggregator {

    private Aggregator() {
    }

    static void register(StandInServer server) {
        // a section's own list (a module named without a tile list, the network lists) has the empty tile id
        server.route("GET", "/aggregator/v5/sections/([^/?]+)/tiles/([^/?]*)", ex -> {
            String section = ex.param(0);
            String tileId = ex.param(1);
            JsonArray lists = Json.arr(Json.obj(server.data("aggregator.json").getAsJsonObject(), "sections"), section);
            if (lists != null) {
                for (JsonObject list : Json.objects(lists)) {
                    if (tileId.equals(Json.str(list, "tile_id"))) {
                        return Json.of("tile_id", tileId, "tile_name", Json.str(list, "tile_name"),
                                "view_all", Json.str(list, "view_all", ""),
                                "tile_items", Json.array(items(server.catalog, list)));
                    }
                }
            }
            throw HttpError.notFound("Tile list " + section + "/" + tileId);
        });
    }

    private static List<JsonObject> items(Catalog catalog, JsonObject list) {
        String category = Json.str(list, "category", "");
        List<JsonObject> tiles = new ArrayList<>();
        switch (Json.str(list, "ref_type", "")) {
            case "program":
                long now = StandInServer.now();
                for (JsonObject program : catalog.programs(null, now, now + 1, now)) {
                    tiles.add(tile("program", program, category));
                }
                break;
            case "vod":
                for (JsonObject asset : catalog.vod.values()) {
                    if (Json.str(asset, "series_id", "").isEmpty()) {
                        tiles.add(tile("vod", asset, category));
                    }
                }
                break;
            case "series":
                for (JsonObject show : catalog.series.values()) {
                    tiles.add(tile("series", show, category));
                }
                break;
            case "network":
                // the channels' networks, by name, with the channel's logo
                for (JsonObject channel : catalog.channels.values()) {
                    JsonObject network = Json.of("id", Json.str(channel, "name").toLowerCase(Locale.ROOT), "name", Json.str(channel, "name"));
                    network.add("category", channel.get("category"));
                    network.add("images", Json.array(Collections.singletonList(Json.of("id", Json.str(channel, "image_id"),
                            "version", Json.str(channel, "image_version"), "type", "thumbnail"))));
                    tiles.add(tile("network", network, category));
                }
                break;
            default:
                break;
        }
        tiles.removeIf(tile -> tile == null);
        return tiles;
    }

    /** The tile of an item, null when the item is not of the category asked. */
    private static JsonObject tile(String refType, JsonObject item, String category) {
        if (!category.isEmpty() && !Json.strings(Json.arr(item, "category")).contains(category)) {
            return null;
        }
        String id = Json.str(item, "id");
        JsonObject tile = Json.of("id", "tile-" + id, "ref_id", id, "ref_type", refType,
                "title", Json.str(item, "name"), "description", Json.str(item, "description", ""),
                "channel_id", Json.str(item, "channel_id", ""),
                "series_id", refType.equals("series") ? id : Json.str(item, "series_id", ""),
                "shared_ref_id", Json.str(item, "shared_ref_id", ""),
                "start_time", Json.num(item, "start_time", 0L), "end_time", Json.num(item, "end_time", 0L),
                "is_catchup_enabled", Json.bool(item, "is_catchup_enabled", false));
        tile.add("images", item.has("images") ? item.get("images") : new JsonArray());
        return tile;
    }
}
