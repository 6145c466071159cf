package base.client.app.core.main.common.rx;

import rx.Observable;
import rx.subjects.BehaviorSubject;

/**
 * A value that can be read at any time and observed: subscribers get the current value and every
 * later change.
 */
public class ObservableValue<T> {
    private final BehaviorSubject<T> subject;
    public final Observable<T> observable;
    public volatile T value;

    public ObservableValue(T initialValue) {
        value = initialValue;
        subject = BehaviorSubject.create(initialValue);
        observable = subject.asObservable();
    }

    public void setValue(T newValue) {
        value = newValue;
        subject.onNext(newValue);
    }
}
