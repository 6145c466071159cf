package com.symerex.client.rest.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Starting point of the ObjectBox store of this package: the model of its entities ({@link
 * Recording}), in the form ObjectBox's code generator gives it.
 */
public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Recording_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        modelBuilder.lastEntityId(1, 3601946542617155585L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityRecording(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityRecording(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Recording");
        entityBuilder.id(1, 3601946542617155585L).lastPropertyId(19, 4865120937561204241L);
        entityBuilder.flags(io.objectbox.model.EntityFlags.USE_NO_ARG_CONSTRUCTOR);

        entityBuilder.property("objectBoxId", PropertyType.Long).id(1, 5520194512386140449L)
                .flags(PropertyFlags.ID);
        entityBuilder.property("id", PropertyType.String).id(2, 2301749811470391201L);
        entityBuilder.property("program_id", PropertyType.String).id(3, 6803917391726014978L);
        entityBuilder.property("name", PropertyType.String).id(4, 1944037150253681413L);
        entityBuilder.property("series_id", PropertyType.String).id(5, 8405926321541118980L);
        entityBuilder.property("series_name", PropertyType.String).id(6, 3376049233601271559L);
        entityBuilder.property("channel_id", PropertyType.String).id(7, 4629308831937011240L);
        entityBuilder.property("shared_ref_id", PropertyType.String).id(8, 7410955823124618537L);
        entityBuilder.property("recording_status", PropertyType.String).id(9, 2098418743320961930L);
        entityBuilder.property("child_protection_rating", PropertyType.String).id(10, 5893322170146715275L);
        entityBuilder.property("season_number", PropertyType.String).id(11, 1280437605527342092L);
        entityBuilder.property("episode_number", PropertyType.String).id(12, 6632917840921057037L);
        entityBuilder.property("start_time", PropertyType.Long).id(13, 3945108272916346382L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("end_time", PropertyType.Long).id(14, 8174622305811290639L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("recording_start_time", PropertyType.Long).id(15, 2667381049302846992L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("recording_end_time", PropertyType.Long).id(16, 5159403368192740369L)
                .flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("category", PropertyType.StringVector).id(17, 4017835262930559506L);
        entityBuilder.property("sku_id", PropertyType.StringVector).id(18, 7233421918260394018L);
        entityBuilder.property("creation_time", PropertyType.Long).id(19, 4865120937561204241L);

        entityBuilder.entityDone();
    }
}
