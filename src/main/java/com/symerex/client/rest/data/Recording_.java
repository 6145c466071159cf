package com.symerex.client.rest.data;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.List;

/**
 * ObjectBox meta data of {@link Recording}: its properties, id getter and cursor factory, in the
 * form ObjectBox's code generator gives it.
 */
public final class Recording_ implements EntityInfo<Recording> {

    public static final String __ENTITY_NAME = "Recording";
    public static final int __ENTITY_ID = 1;
    public static final Class<Recording> __ENTITY_CLASS = Recording.class;
    public static final String __DB_NAME = "Recording";
    public static final CursorFactory<Recording> __CURSOR_FACTORY = new RecordingCursor.Factory();
    static final RecordingIdGetter __ID_GETTER = new RecordingIdGetter();

    public static final Recording_ __INSTANCE = new Recording_();

    public static final Property<Recording> objectBoxId = new Property<>(__INSTANCE, 0, 1, long.class, "objectBoxId", true, "objectBoxId");
    public static final Property<Recording> id = new Property<>(__INSTANCE, 1, 2, String.class, "id");
    public static final Property<Recording> program_id = new Property<>(__INSTANCE, 2, 3, String.class, "program_id");
    public static final Property<Recording> name = new Property<>(__INSTANCE, 3, 4, String.class, "name");
    public static final Property<Recording> series_id = new Property<>(__INSTANCE, 4, 5, String.class, "series_id");
    public static final Property<Recording> series_name = new Property<>(__INSTANCE, 5, 6, String.class, "series_name");
    public static final Property<Recording> channel_id = new Property<>(__INSTANCE, 6, 7, String.class, "channel_id");
    public static final Property<Recording> shared_ref_id = new Property<>(__INSTANCE, 7, 8, String.class, "shared_ref_id");
    public static final Property<Recording> recording_status = new Property<>(__INSTANCE, 8, 9, String.class, "recording_status");
    public static final Property<Recording> child_protection_rating = new Property<>(__INSTANCE, 9, 10, String.class, "child_protection_rating");
    public static final Property<Recording> season_number = new Property<>(__INSTANCE, 10, 11, String.class, "season_number");
    public static final Property<Recording> episode_number = new Property<>(__INSTANCE, 11, 12, String.class, "episode_number");
    public static final Property<Recording> start_time = new Property<>(__INSTANCE, 12, 13, long.class, "start_time");
    public static final Property<Recording> end_time = new Property<>(__INSTANCE, 13, 14, long.class, "end_time");
    public static final Property<Recording> recording_start_time = new Property<>(__INSTANCE, 14, 15, long.class, "recording_start_time");
    public static final Property<Recording> recording_end_time = new Property<>(__INSTANCE, 15, 16, long.class, "recording_end_time");
    public static final Property<Recording> category = new Property<>(__INSTANCE, 16, 17, List.class, "category");
    public static final Property<Recording> sku_id = new Property<>(__INSTANCE, 17, 18, List.class, "sku_id");
    public static final Property<Recording> creation_time = new Property<>(__INSTANCE, 18, 19, Long.class, "creation_time");

    @SuppressWarnings("unchecked")
    public static final Property<Recording>[] __ALL_PROPERTIES = new Property[]{
            objectBoxId, id, program_id, name, series_id, series_name, channel_id, shared_ref_id,
            recording_status, child_protection_rating, season_number, episode_number, start_time,
            end_time, recording_start_time, recording_end_time, category, sku_id, creation_time
    };

    public static final Property<Recording> __ID_PROPERTY = objectBoxId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<Recording> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<Recording>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Recording> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Recording> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Recording> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class RecordingIdGetter implements IdGetter<Recording> {
        @Override
        public long getId(Recording object) {
            return object.objectBoxId;
        }
    }
}
