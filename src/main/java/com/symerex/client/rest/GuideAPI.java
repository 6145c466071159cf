package com.symerex.client.rest;

import com.symerex.client.rest.data.ChannelData;
import com.symerex.client.rest.data.ProgramResponse;
import com.symerex.client.rest.data.RecentsListItem;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SearchDetailsResponse;
import com.symerex.client.rest.data.SeriesRecording;
import com.symerex.client.rest.data.SeriesResponse;
import com.symerex.client.rest.data.VideoOnDemandData;
import com.symerex.client.rest.data.sharedref.SharedRefDetailsResponse;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import rx.Completable;
import rx.Observable;

/**
 * The guide service: the channel line-up, programs by time window or id (live and catch-up), series
 * with their episodes, search, shared references between assets, and the recordings of a profile.
 * Lists of ids are comma separated; times are epoch seconds, as in the data classes. Null arguments
 * are left out.
 */
public interface GuideAPI {

    @GET("guide/v5/channels")
    Observable<ChannelsResponse> getChannels();

    /** The programs of the channels (all channels when null) that overlap [startTime, endTime). */
    @GET("guide/v5/programs")
    Observable<ProgramResponse> getPrograms(@Query("channel_ids") String channelIds,
                                            @Query("start_time") long startTime,
                                            @Query("end_time") long endTime);

    @GET("guide/v5/programs/{program_ids}")
    Observable<ProgramResponse> getProgramsByIds(@Path("program_ids") String programIds);

    /** Series details with their seasons and episodes ("inventories"). */
    @GET("guide/v5/series/{series_ids}")
    Observable<SeriesResponse> getSeriesDetailsVidless(@Path("series_ids") String seriesIds);

    /** On-demand movies and episodes, optionally of one category or series, one page at a time. */
    @GET("guide/v5/vod")
    Observable<VodResponse> getVod(@Query("category") String category,
                                   @Query("series_id") String seriesId,
                                   @Query("offset") Integer offset,
                                   @Query("length") Integer length);

    @GET("guide/v5/vod/{vod_ids}")
    Observable<VodResponse> getVodDetails(@Path("vod_ids") String vodIds);

    /**
     * One page of search hits. Parameters: "query", "offset", "length", and optionally "type"
     * (program, series, vod) and "channel_id".
     */
    @GET("guide/v5/search")
    Observable<SearchDetailsResponse> searchDetails(@QueryMap Map<String, String> params);

    @GET("guide/v5/shared-refs/{ref_type}/{ref_ids}")
    Observable<SharedRefDetailsResponse> getSharedRefDetails(@Path("ref_type") String refType,
                                                             @Path("ref_ids") String refIds);

    /**
     * The recordings and series recordings of a profile. {@code status} is "all", "recorded" or
     * "scheduled"; the other filters are optional.
     */
    @GET("guide/v5/accounts/{account_id}/profiles/{profile_id}/recordings")
    Observable<RecordingsResponse> getListAllRecording(@Path("account_id") String accountId,
                                                       @Path("profile_id") String profileId,
                                                       @Query("status") String status,
                                                       @Query("start_time") Long startTime,
                                                       @Query("end_time") Long endTime,
                                                       @Query("program_id") String programId,
                                                       @Query("series_id") String seriesId,
                                                       @Query("channel_id") String channelId,
                                                       @Query("shared_ref_id") String sharedRefId,
                                                       @Query("include_deleted") Boolean includeDeleted);

    /** As {@link #getListAllRecording}, for the single recordings only. */
    @GET("guide/v5/accounts/{account_id}/profiles/{profile_id}/recordings/single")
    Observable<RecordingsResponse> getListSingleRecording(@Path("account_id") String accountId,
                                                          @Path("profile_id") String profileId,
                                                          @Query("status") String status,
                                                          @Query("start_time") Long startTime,
                                                          @Query("end_time") Long endTime,
                                                          @Query("program_id") String programId,
                                                          @Query("series_id") String seriesId,
                                                          @Query("channel_id") String channelId,
                                                          @Query("shared_ref_id") String sharedRefId,
                                                          @Query("include_deleted") Boolean includeDeleted);

    /** Schedules the recording of one program. */
    @POST("guide/v5/accounts/{account_id}/profiles/{profile_id}/recordings/programs/{program_id}")
    Observable<Recording> addRecording(@Path("account_id") String accountId,
                                       @Path("profile_id") String profileId,
                                       @Path("program_id") String programId);

    /** Schedules the recording of every episode of a series. */
    @POST("guide/v5/accounts/{account_id}/profiles/{profile_id}/recordings/series/{series_id}")
    Observable<SeriesRecording> addSeriesRecording(@Path("account_id") String accountId,
                                                   @Path("profile_id") String profileId,
                                                   @Path("series_id") String seriesId,
                                                   @Query("channel_id") String channelId);

    @DELETE("guide/v5/accounts/{account_id}/profiles/{profile_id}/recordings/{recording_id}")
    Completable deleteRecording(@Path("account_id") String accountId,
                                @Path("profile_id") String profileId,
                                @Path("recording_id") String recordingId);

    @DELETE("guide/v5/accounts/{account_id}/profiles/{profile_id}/recordings/series/{series_recording_id}")
    Completable deleteSeriesRecording(@Path("account_id") String accountId,
                                      @Path("profile_id") String profileId,
                                      @Path("series_recording_id") String seriesRecordingId);

    /** The profile's recently watched items, newest first. */
    @GET("guide/v5/profiles/{profile_id}/recents")
    Observable<RecentsResponse> getRecents(@Path("profile_id") String profileId,
                                           @Query("length") Integer length);

    /** Adds the items to the profile's recently watched list (an item already there moves to the top). */
    @POST("guide/v5/profiles/{profile_id}/recents")
    Completable postRecents(@Path("profile_id") String profileId,
                            @Body List<RecentsListItem> items);

    /** The channel line-up: {"channels": [...], "total": n}. */
    class ChannelsResponse {
        public List<ChannelData> channels;
        public int total;
    }

    /**
     * Answer of the recording lists: {"recordings": {"recording": [...]},
     * "series_recordings": {"series_recording": [...]}}.
     */
    class RecordingsResponse {
        public RecordingList recordings;
        @com.google.gson.annotations.SerializedName("series_recordings")
        public SeriesRecordingList seriesRecordings;
        /** The account's recording quota and how much of it is used. */
        public com.symerex.client.rest.data.RecordingUsageSummary usage_summary;
    }

    /** On-demand assets: {"vod": [...], "total": n}. */
    class VodResponse {
        public List<VideoOnDemandData> vod;
        public int total;
    }

    /** Recently watched items: {"recents": [...]}. */
    class RecentsResponse {
        public List<RecentsListItem> recents;
    }

    class RecordingList {
        public List<Recording> recording;
    }

    class SeriesRecordingList {
        public List<SeriesRecording> series_recording;
    }
}
