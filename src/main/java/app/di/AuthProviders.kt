/*
 * Bundles two factory functions: one for an IdmPlugin and one for AuthenticationInfo.
 */
package app.di

import com.symerex.client.auth.data.AuthenticationInfo
import idm.IdmPlugin

class AuthProviders(
    val idmPluginProvider: () -> IdmPlugin,
    val userCredentialsPrompter: () -> AuthenticationInfo
)
