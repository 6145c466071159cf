/*
 * Featured-content fragment for one service: it turns the arguments set by FeaturedServiceActivity
 * into a ServiceFeaturedModel and hands that model to FeaturedFragment through getFeaturedModel.
 */
package com.symerex.client.connect.mobile.service

import android.os.Bundle
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.tablet.FeaturedFragment
import app.di.AppComponent
import app.platform.client.common.lib.featured.model.FeaturedBaseModel
import app.platform.client.common.lib.service.ServiceFeaturedModel

class FeaturedServiceFragment : FeaturedFragment() {

    private lateinit var serviceOfferIds: String
    private lateinit var serviceRefId: String
    private lateinit var screenConfig: String

    private lateinit var featuredModel: ServiceFeaturedModel

    /**
     * Relies on onCreate having built featuredModel; a call made before that fails on the lateinit
     * property.
     */
    override fun getFeaturedModel(): FeaturedBaseModel {
        return featuredModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments become empty strings, so child_screen_config ends up as "" either way,
        // whether the activity left it out because it was empty or it was never set.
        serviceOfferIds = arguments?.getString("service_offer_ids").orEmpty()
        serviceRefId = arguments?.getString("service_ref_id").orEmpty()
        screenConfig = arguments?.getString("child_screen_config").orEmpty()

        val restComponent = AppManager.dependencies as AppComponent.RestComponent
        featuredModel = ServiceFeaturedModel(restComponent.downloadManager, requireContext().applicationContext, serviceOfferIds, serviceRefId, screenConfig)
    }

    override fun getScreenName(): String {
        return "Service Page"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
