package app.ui.modules;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.client.tv.main.core.content.modules.ContentListLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * A module page's state across view changes: the modules shown, and an event after each
 * completed load that starts the next update of the page.
 */
public class SectionsViewModel extends ViewModel {
    public final MutableLiveData<String> refreshEvent = new MutableLiveData<>();
    public List<ContentListLoader> displayedModules = new ArrayList<>();
    public Subscription updateSubscription;

    @Override
    protected void onCleared() {
        if (updateSubscription != null) {
            updateSubscription.unsubscribe();
            updateSubscription = null;
        }
        super.onCleared();
    }
}
