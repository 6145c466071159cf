package base.client.app.core.main.login;

import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.data.Profile;

import rx.Single;
import rx.functions.Func1;

/**
 * After a profile was added on the server, reloads the account's profiles and then
 * gives the server's profile.
 */
public class AddProfileFunc implements Func1<Profile, Single<Profile>> {
    private final ProfileManager profileManager;

    public AddProfileFunc(ProfileManager profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    public Single<Profile> call(Profile profile) {
        return profileManager.loadProfilesCompletable().andThen(Single.just(profile));
    }
}
