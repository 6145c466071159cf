package app.media.session;

import com.symerex.client.connect.core.log.event.EventConstants;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import app.logging.Logger2;

/**
 * Behind the controller's event proxy: every call on the proxy is passed on to each listener in
 * the controller's pendingListeners, in order. A listener that throws is logged and the others
 * still get the event.
 */
public final class SessionEventsHandler implements InvocationHandler {
    public final PlaybackSessionController session;

    public SessionEventsHandler(PlaybackSessionController session) {
        this.session = session;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "PlaybackEvents proxy of " + session;
            }
        }
        // A copy, so listeners may add or remove listeners while handling the event.
        for (PlaybackSessionController.PlaybackEvents listener : new ArrayList<>(session.pendingListeners)) {
            try {
                method.invoke(listener, args);
            } catch (InvocationTargetException e) {
                Logger2.getInstance().log("MediaSession", EventConstants.LogLevel.ERROR, "listener {} failed on {}: {}",
                        listener, method.getName(), e.getCause());
            }
        }
        return null;
    }
}
