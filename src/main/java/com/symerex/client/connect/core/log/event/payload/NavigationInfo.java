package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;

import app.client.core.base.logging.events.PayloadInfo;

/** Where in the screen a tile was chosen: its position, type, name and the filters in force. */
public class NavigationInfo extends PayloadInfo {
    @SerializedName("selected_index")
    public String SelectedIndex = "";
    @SerializedName("item_position")
    public String ItemPosition = "";
    @SerializedName("tile_type")
    public String TileType = "";
    @SerializedName("tile_name")
    public String TileName = "";
    @SerializedName("filters")
    public String Filters = "";
    @SerializedName("catalog_section")
    public String CatalogSection = "";

    public void resetNavigationInfo() {
        SelectedIndex = "";
        ItemPosition = "";
        TileType = "";
        TileName = "";
        Filters = "";
        CatalogSection = "";
    }

    /** The tile type reported for content: "channel", "program", "vod" ... */
    public static String getTileType(ContentData content) {
        if (content == null || content.type == null) {
            return "";
        }
        return content.type.name().toLowerCase(java.util.Locale.ROOT);
    }
}
