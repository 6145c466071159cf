/*
 * Builds a PlaybackUrlBuilder from the "url_templates" shared preferences, AppManager.appHelper
 * and a URL manager from AppManager.startupManager, all fresh on every get(); AppComponent
 * memoizes the result.
 */
package app.di;

import android.content.Context;
import android.content.SharedPreferences;

import player.session.PlaybackUrlBuilder;

import com.symerex.client.connect.core.AppManager;

import javax.inject.Provider;

public final class UrlManagerFactory implements Provider<PlaybackUrlBuilder> {
    public final Provider<Context> contextProvider;
    public final NoOpModule module;

    public UrlManagerFactory(NoOpModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public PlaybackUrlBuilder get() {
        Context context = this.contextProvider.get();
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        SharedPreferences sharedPreferences = context.getSharedPreferences("url_templates", 0);
        PlaybackUrlBuilder urlManager = new PlaybackUrlBuilder(sharedPreferences, AppManager.appHelper, AppManager.startupManager.createUrlManager());
        return urlManager;
    }
}
