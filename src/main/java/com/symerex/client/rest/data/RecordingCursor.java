package com.symerex.client.rest.data;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox cursor of {@link Recording}: writes an entity's properties to the store, in the form
 * ObjectBox's code generator gives it.
 */
public final class RecordingCursor extends Cursor<Recording> {

    static final class Factory implements CursorFactory<Recording> {
        @Override
        public Cursor<Recording> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RecordingCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    private static final Recording_.RecordingIdGetter ID_GETTER = Recording_.__ID_GETTER;

    private static final int __ID_id = Recording_.id.id;
    private static final int __ID_program_id = Recording_.program_id.id;
    private static final int __ID_name = Recording_.name.id;
    private static final int __ID_series_id = Recording_.series_id.id;
    private static final int __ID_series_name = Recording_.series_name.id;
    private static final int __ID_channel_id = Recording_.channel_id.id;
    private static final int __ID_shared_ref_id = Recording_.shared_ref_id.id;
    private static final int __ID_recording_status = Recording_.recording_status.id;
    private static final int __ID_child_protection_rating = Recording_.child_protection_rating.id;
    private static final int __ID_season_number = Recording_.season_number.id;
    private static final int __ID_episode_number = Recording_.episode_number.id;
    private static final int __ID_start_time = Recording_.start_time.id;
    private static final int __ID_end_time = Recording_.end_time.id;
    private static final int __ID_recording_start_time = Recording_.recording_start_time.id;
    private static final int __ID_recording_end_time = Recording_.recording_end_time.id;
    private static final int __ID_category = Recording_.category.id;
    private static final int __ID_sku_id = Recording_.sku_id.id;
    private static final int __ID_creation_time = Recording_.creation_time.id;

    public RecordingCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Recording_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Recording entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box. Returns the id of the object, assigned when it was 0.
     */
    @Override
    public long put(Recording entity) {
        String id = entity.id;
        int __id1 = id != null ? __ID_id : 0;
        String programId = entity.program_id;
        int __id2 = programId != null ? __ID_program_id : 0;
        String name = entity.name;
        int __id3 = name != null ? __ID_name : 0;
        String seriesId = entity.series_id;
        int __id4 = seriesId != null ? __ID_series_id : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id1, id, __id2, programId, __id3, name, __id4, seriesId);

        String seriesName = entity.series_name;
        int __id5 = seriesName != null ? __ID_series_name : 0;
        String channelId = entity.channel_id;
        int __id6 = channelId != null ? __ID_channel_id : 0;
        String sharedRefId = entity.shared_ref_id;
        int __id7 = sharedRefId != null ? __ID_shared_ref_id : 0;
        String status = entity.recording_status;
        int __id8 = status != null ? __ID_recording_status : 0;
        collect400000(cursor, 0, 0, __id5, seriesName, __id6, channelId, __id7, sharedRefId, __id8, status);

        String rating = entity.child_protection_rating;
        int __id9 = rating != null ? __ID_child_protection_rating : 0;
        String season = entity.season_number;
        int __id10 = season != null ? __ID_season_number : 0;
        String episode = entity.episode_number;
        int __id11 = episode != null ? __ID_episode_number : 0;
        collect400000(cursor, 0, 0, __id9, rating, __id10, season, __id11, episode, 0, null);

        if (entity.category != null) {
            collectStringList(cursor, 0, 0, __ID_category, entity.category);
        }
        if (entity.sku_id != null) {
            collectStringList(cursor, 0, 0, __ID_sku_id, entity.sku_id);
        }

        Long creationTime = entity.creation_time;
        int __id19 = creationTime != null ? __ID_creation_time : 0;
        collect004000(cursor, 0, 0, __id19, __id19 != 0 ? creationTime : 0L, 0, 0, 0, 0, 0, 0);

        long __assignedId = collect004000(cursor, entity.objectBoxId, PUT_FLAG_COMPLETE,
                __ID_start_time, entity.start_time, __ID_end_time, entity.end_time,
                __ID_recording_start_time, entity.recording_start_time,
                __ID_recording_end_time, entity.recording_end_time);
        entity.objectBoxId = __assignedId;
        return __assignedId;
    }
}
