package app.core.epg.filter;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

/**
 * The programmes of one filter category in one time window, shown as one row.
 */
public class ProgramWindow {
    public final String title;
    public final List<ContentData> programs;
    /** The same programmes, as the phone's list reads them. */
    public final List<ContentData> programList;

    public ProgramWindow(String title, List<ContentData> programs) {
        this.title = title;
        this.programs = programs;
        this.programList = programs;
    }
}
