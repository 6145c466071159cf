/*
 * Turns guide programmes and recordings into ContentData items for recently watched entries.
 * fromRecording can start from fromProgram's item and then replaces its identity with the
 * recording's. It fills title, series, categories and content type from the recording only where
 * the programme left them empty. Both methods treat an item as a film when its categories contain
 * "movies", and as an episode otherwise.
 */
package app.recents;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;

import java.util.ArrayList;

/**
 * Builds the content items that recently watched entries are made from.
 */
public final class ContentDataMapper {
    private ContentDataMapper() {
    }

    public static ContentData fromProgram(ProgramData program) {
        ContentData content = new ContentData(ContentData.Type.PROGRAM);
        content.setProgram(program);
        content.id = program.id;
        // contentId keeps the programme id even after fromRecording replaces id and refId with the
        // recording's id.
        content.contentId = program.id;
        content.refType = "program";
        content.refId = program.id;
        content.title = program.name;
        content.name = program.name;
        content.description = program.description;
        content.seriesId = program.series_id;
        // A copy, so categories added to the item later do not change the programme's own list.
        content.categories = new ArrayList<>(program.category);
        // For example, categories ["movies", "drama"] give MOVIE and ["news"] give EPISODE.
        content.contentType = program.category.contains("movies") ? ContentData.ContentType.MOVIE : ContentData.ContentType.EPISODE;
        return content;
    }

    /**
     * A recording, with the programme it recorded when known. withProgram keeps the programme's
     * details (title, description, categories) in front of the recording's own.
     */
    public static ContentData fromRecording(Recording recording, ProgramData program, boolean withProgram) {
        // The programme is used only when it is non-null and withProgram is true; otherwise the
        // item starts empty and every field comes from the recording.
        ContentData content = program != null && withProgram ? fromProgram(program) : new ContentData();
        // Set after the fact because fromProgram marks the item as a PROGRAM.
        content.type = ContentData.Type.INDIVIDUAL_RECORDING;
        content.setRecording(recording);
        content.id = recording.id;
        content.refType = "recording";
        content.refId = recording.id;
        if (content.title == null || content.title.isEmpty()) {
            content.title = recording.name;
            content.name = recording.name;
        }
        if (content.seriesId == null || content.seriesId.isEmpty()) {
            content.seriesId = recording.series_id;
        }
        if (content.categories == null || content.categories.isEmpty()) {
            content.categories = new ArrayList<>(recording.category);
        }
        // fromProgram always sets a content type, so this fallback can apply only to items that
        // did not come from it.
        if (content.contentType == null) {
            content.contentType = recording.category.contains("movies") ? ContentData.ContentType.MOVIE : ContentData.ContentType.EPISODE;
        }
        return content;
    }
}
