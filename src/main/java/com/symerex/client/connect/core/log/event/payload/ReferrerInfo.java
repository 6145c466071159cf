/*
 * Records where the user came from before reaching content, as six string fields under their JSON
 * keys. Each field starts empty and is set directly by callers, since the class has no methods.
 */
package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;

import app.client.core.base.logging.events.PayloadInfo;

/** What led to the content: the category, row and list item the user came from. */
public class ReferrerInfo extends PayloadInfo {
    @SerializedName("referrer_category")
    public String ReferrerCategory = "";
    @SerializedName("referrer_source_title")
    public String ReferrerSourceTitle = "";
    @SerializedName("referrer_source_query")
    public String ReferrerSourceQuery = "";
    /**
     * Positions are kept as text, like every other field here.
     */
    @SerializedName("referrer_row_position")
    public String ReferrerRowPosition = "";
    @SerializedName("referrer_source_template_id")
    public String ReferrerSourceTemplateId = "";
    @SerializedName("referrer_source_list_item_position")
    public String ReferrerSourceListItemPosition = "";
}
