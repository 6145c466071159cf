package com.symerex.client.connect.core.login.mobiidm

/**
 * The JSON body of a token request; unset fields are left out.
 */
class TokenRequestPostData {
    var grant_type: String? = null
    var username: String? = null
    var password: String? = null
    var scope: String? = null
    var refresh_token: String? = null
    var ext_credential: String? = null
    var ext_credential_source: String? = null
}
