/*
 * Describes Recording to the store. The single instance is registered by MyObjectBox.builder(),
 * and the static Property constants each pair a Recording field's name with a lambda that reads
 * that field. getId and setId read and write objectBoxId, the one field that serves as the
 * entity's key.
 */
package com.symerex.client.rest.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

/**
 * ObjectBox meta data of {@link Recording}: its properties (for queries) and its id, as ObjectBox's
 * code generator gives it (here for the in-memory ObjectBox stand-in in stubs/sdk/io/objectbox).
 */
public final class Recording_ implements EntityInfo<Recording> {

    /**
     * This is the instance MyObjectBox.builder() passes to BoxStoreBuilder.entity. It is created
     * before the Property fields, which is harmless because the class has no instance state.
     */
    public static final Recording_ __INSTANCE = new Recording_();

    /**
     * objectBoxId is the same field that getId and setId use. It is not a server id; the server's
     * id is the next property.
     */
    public static final Property<Recording> objectBoxId = new Property<>("objectBoxId", recording -> recording.objectBoxId);
    public static final Property<Recording> id = new Property<>("id", recording -> recording.id);
    public static final Property<Recording> program_id = new Property<>("program_id", recording -> recording.program_id);
    public static final Property<Recording> name = new Property<>("name", recording -> recording.name);
    public static final Property<Recording> series_id = new Property<>("series_id", recording -> recording.series_id);
    public static final Property<Recording> series_name = new Property<>("series_name", recording -> recording.series_name);
    public static final Property<Recording> channel_id = new Property<>("channel_id", recording -> recording.channel_id);
    public static final Property<Recording> shared_ref_id = new Property<>("shared_ref_id", recording -> recording.shared_ref_id);
    public static final Property<Recording> recording_status = new Property<>("recording_status", recording -> recording.recording_status);
    public static final Property<Recording> child_protection_rating = new Property<>("child_protection_rating", recording -> recording.child_protection_rating);
    public static final Property<Recording> season_number = new Property<>("season_number", recording -> recording.season_number);
    public static final Property<Recording> episode_number = new Property<>("episode_number", recording -> recording.episode_number);
    public static final Property<Recording> start_time = new Property<>("start_time", recording -> recording.start_time);
    public static final Property<Recording> end_time = new Property<>("end_time", recording -> recording.end_time);
    public static final Property<Recording> recording_start_time = new Property<>("recording_start_time", recording -> recording.recording_start_time);
    public static final Property<Recording> recording_end_time = new Property<>("recording_end_time", recording -> recording.recording_end_time);
    /**
     * The category and sku_id lambdas return the entity's own list objects rather than copies.
     */
    public static final Property<Recording> category = new Property<>("category", recording -> recording.category);
    public static final Property<Recording> sku_id = new Property<>("sku_id", recording -> recording.sku_id);
    /**
     * creation_time is a nullable Long in Recording, so this getter can yield null.
     */
    public static final Property<Recording> creation_time = new Property<>("creation_time", recording -> recording.creation_time);

    @Override
    public Class<Recording> getEntityClass() {
        return Recording.class;
    }

    @Override
    public long getId(Recording entity) {
        return entity.objectBoxId;
    }

    @Override
    public void setId(Recording entity, long id) {
        // setId writes into the given Recording itself, so the caller's object holds the new id
        // afterwards; nothing is returned.
        entity.objectBoxId = id;
    }
}
