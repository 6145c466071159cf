package com.symerex.platform.core.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** The settings of a profile, sent and received as {"items": [{"key": ..., "value": ...}]}. */
public class Settings {
    @SerializedName("items")
    public List<Setting> items = new ArrayList<>();
}
