/*
 * A two-column see-more grid titled "Recorded Movies" over the recently_recorded_movies section,
 * queried by the base default as "app:recently_recorded_movies".
 */
package app.client.tv.main.ui.recordings;

/**
 * All recorded movies.
 */
public class ListAllRecordingsFragment extends BaseSectionGridFragment {

    @Override
    public String sectionKey() {
        return "recently_recorded_movies";
    }

    @Override
    public int getColumns() {
        return 2;
    }

    @Override
    public String getTitle() {
        return "Recorded Movies";
    }
}
