/*
 * Supplies the observable for DataSourceSection's deferred fetch and decides, at each
 * subscription, whether the section may load. If the data source needs no authentication, or the
 * login controller reports LoggedIn, it fetches with the section's current param. Otherwise it
 * logs a debug message and returns an error observable, so the section's load fails.
 */
package app.sections.aggregator;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.login.LoginStatus;

import app.di.AppComponent;
import app.logging.Logger2;

import app.text.LogMessages;

import rx.functions.Func0;

public final class AuthCheckCall implements Func0 {
    public final DataSourceSection section;

    public AuthCheckCall(DataSourceSection dataSourceSection) {
        this.section = dataSourceSection;
    }

    @Override // rx.functions.Func0
    public final Object call() {
        DataSourceSection dataSourceSection = this.section;
        if (!dataSourceSection.dataSource.requiresAuthentication() || ((AppComponent.RestComponent) AppManager.dependencies).getLoginController().getLoginStatus() == LoginStatus.LoggedIn) {
            return dataSourceSection.dataSource.fetch(dataSourceSection.param);
        }
        Logger2.getInstance().log(DataSourceSection.TAG, EventConstants.LogLevel.DEBUG, "Section disabled, authentication required for section id = " + dataSourceSection.sectionId, new Object[0]);
        return LogMessages.errorObservable("Section disabled due to authentication");
    }
}
