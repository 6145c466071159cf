/*
 * A shared, stateless two-argument function for Kotlin callers; both arguments are cast to String,
 * so a non-String argument throws ClassCastException even though only the second is returned.
 */
package app.recents;

import android.content.Context;

import com.symerex.client.connect.core.AppManager;

public final class SecondArgSelector implements kotlin.jvm.functions.Function2 {
    public static final SecondArgSelector INSTANCE = new SecondArgSelector();

    // Returns the second argument unchanged.
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        String first = (String) obj;
        String second = (String) obj2;
        Context context = AppManager.appContext;
        return second;
    }
}
