/*
 * A one-column see-more grid titled "Recorded Series" over the recently_recorded_series section,
 * which the base class's default queries as "app:recently_recorded_series".
 */
package app.client.tv.main.ui.recordings;

/**
 * All recorded series, one entry per series.
 */
public class ListAllRecordingsFragment2 extends BaseSectionGridFragment {

    @Override
    public String sectionKey() {
        return "recently_recorded_series";
    }

    @Override
    public int getColumns() {
        return 1;
    }

    @Override
    public String getTitle() {
        return "Recorded Series";
    }
}
