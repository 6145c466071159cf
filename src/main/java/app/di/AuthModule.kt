package app.di

import com.symerex.client.auth.data.AuthenticationInfo
import idm.IdmPlugin

/**
 * Module of the sign-in objects: how the identity plugin is made and how the user is asked for
 * credentials ([loginConfig]).
 */
class AuthModule(
    @JvmField val idmPluginFactory: () -> IdmPlugin,
    userCredentialsPrompter: () -> AuthenticationInfo
) {
    @JvmField
    val loginConfig: AuthProviders = AuthProviders(idmPluginFactory, userCredentialsPrompter)
}
