/*
 * Shows a featured service page opened from a deep-link URI. The activity reads the title, offer
 * ids, reference id and optional screen configuration from the intent's query string. It shows the
 * title in its own header view and hands the other values to a FeaturedServiceFragment in
 * featured_child_container. loadService runs once in onCreate and again whenever refreshUI
 * receives the DMA_UPDATE action, and each run replaces the fragment with a new one.
 */
package com.symerex.client.connect.mobile.service

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.toast.alert.ErrorAlert
import app.platform.client.common.ui.BaseAppActivity
import com.ncc.tv.platform.R

class FeaturedServiceActivity : BaseAppActivity() {

    private lateinit var serviceName: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_featured_child_page)

        serviceName = findViewById(R.id.item_name)

        setupToolbar()

        // Cleared after setupToolbar so that the service name appears only in the item_name view.
        mToolbar.title = ""

        loadService()
    }

    private fun loadService() {
        val dataUri = intent.data

        var serviceTitle = ""
        var offerIds = ""
        var serviceRefId = ""
        var screenConfiguration = ""

        // getQueryParameter works only on hierarchical URIs, so with no data or an opaque URI
        // every value stays empty. For example, ?itemDisplayName=News&id=7 gives the title News,
        // the ref id 7 and empty offer ids.
        if (dataUri != null && dataUri.isHierarchical) {
            serviceTitle = dataUri.getQueryParameter("itemDisplayName") ?: ""
            offerIds = dataUri.getQueryParameter("offer_ids") ?: ""
            serviceRefId = dataUri.getQueryParameter("id") ?: ""
            screenConfiguration = dataUri.getQueryParameter("screenConfiguration") ?: ""
        }

        serviceName.text = serviceTitle
        serviceName.contentDescription = serviceTitle
        serviceName.requestFocus()

        val args = Bundle().apply {
            putString("service_offer_ids", offerIds)
            putString("service_title", serviceTitle)
            putString("service_ref_id", serviceRefId)

            if (screenConfiguration.isNotEmpty()) {
                putString("child_screen_config", screenConfiguration)
            }
        }

        val contentFragment: Fragment = FeaturedServiceFragment().apply {
            arguments = args
        }

        supportFragmentManager.beginTransaction()
                .replace(R.id.featured_child_container, contentFragment, "")
                .commit()
    }

    override fun refreshUI(action: String?) {
        if ("com.symerex.mobiconnect.DMA_UPDATE" == action) {
            loadService()
        }
    }

    override fun getOnErrorListener(): ErrorAlert.ErrorDismissListener? = null

    override fun getScreenName(): String {
        return "Service Page"
    }

}
