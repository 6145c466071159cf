package app.core.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.toast.alert.AlertBase;

/**
 * State of the phone's main screen that outlives its activity: the dialogs the screen must show,
 * posted from any thread and shown once the activity observes them.
 */
public class MainViewModel extends ViewModel {

    public final MutableLiveData<AlertBase> dialogEvents = new MutableLiveData<>();

    /** Asks the main screen to show the alert; safe from any thread. */
    public void showDialog(AlertBase alert) {
        new Handler(Looper.getMainLooper()).post(() -> dialogEvents.setValue(alert));
    }
}
