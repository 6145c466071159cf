package app.recents.startup;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.RecentsListItem;

import java.util.List;

import app.di.AppComponent;
import rx.Single;

/**
 * Sets up what a signed-in profile needs once its id is known: the recently watched list it
 * saves to.
 */
public class AppInitializer {

    /** The profile's recently watched list on the guide service. */
    public static class RecentsRepository {
        private final GuideAPI guideApi;
        private final ProfileManager profileManager;

        public RecentsRepository(GuideAPI guideApi, ProfileManager profileManager) {
            this.guideApi = guideApi;
            this.profileManager = profileManager;
        }

        /** Adds the items to the list; true once saved. */
        public Single<Boolean> persistRecents(List<RecentsListItem> items) {
            return guideApi.postRecents(profileManager.getActiveProfileId(), items).toSingleDefault(Boolean.TRUE);
        }
    }

    public RecentsRepository recentsRepository;
    public boolean initialized;

    /** Binds the recents list to the active profile, with the application context. */
    public void initialize() {
        initialize(AppManager.getContext());
    }

    /** Binds the recents list to the active profile. */
    public void initialize(Context context) {
        AppComponent.RestComponent graph = (AppComponent.RestComponent) AppManager.dependencies;
        recentsRepository = new RecentsRepository(graph.getGuideApi(), graph.getProfileManager());
        initialized = true;
    }
}
