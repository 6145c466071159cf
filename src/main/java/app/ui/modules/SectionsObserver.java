package app.ui.modules;

import androidx.lifecycle.Observer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * After each completed load of a module page, the next update is scheduled: the page's modules
 * are fetched again after a while and applied row by row by SectionSubscriber.
 */
public final class SectionsObserver implements Observer<String> {
    public static final long UPDATE_SECONDS = 5 * 60L;
    public final ModuleContainerFragment fragment;

    public SectionsObserver(ModuleContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(String event) {
        SectionsViewModel viewModel = fragment.viewModel;
        if (viewModel.updateSubscription != null) {
            viewModel.updateSubscription.unsubscribe();
        }
        if (fragment.contentSource == null) {
            return;
        }
        viewModel.updateSubscription = Observable.timer(UPDATE_SECONDS, TimeUnit.SECONDS)
                .flatMap(tick -> fragment.contentSource.load())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SectionSubscriber(fragment));
    }
}
