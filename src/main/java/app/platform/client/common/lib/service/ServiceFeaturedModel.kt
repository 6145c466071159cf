package app.platform.client.common.lib.service

import android.content.Context
import app.platform.client.common.lib.featured.model.FeaturedBaseModel

/**
 * The featured page of one service (a network or an offer) opened from its link. The link's
 * screen configuration lists the page's sections as comma-separated section URLs; without one the
 * page shows the service's titles and the titles of its offers.
 */
class ServiceFeaturedModel(
    val tracker: Any?,
    val context: Context,
    val offerIds: String,
    val serviceRefId: String,
    val screenConfiguration: String
) : FeaturedBaseModel() {

    override fun getSectionSpecs(): List<SectionSpec> {
        val configured = screenConfiguration.split(',').map { it.trim() }.filter { it.isNotEmpty() }
        if (configured.isNotEmpty()) {
            return configured.map { url -> SectionSpec(sectionTitle(url), "", url) }
        }
        val specs = ArrayList<SectionSpec>()
        if (serviceRefId.isNotEmpty()) {
            specs.add(SectionSpec("Featured", "", "search.json?network_id=$serviceRefId"))
        }
        if (offerIds.isNotEmpty()) {
            specs.add(SectionSpec("Included Titles", "", "search.json?offer_ids=$offerIds"))
        }
        return specs
    }

    /** "app:live_programs" gives "Live Programs"; other URLs are titled by their path. */
    private fun sectionTitle(url: String): String {
        val name = url.removePrefix("app:").substringBefore('?').substringBefore(".json")
        return name.split('_', '-').filter { it.isNotEmpty() }
            .joinToString(" ") { it.replaceFirstChar { c -> c.uppercaseChar() } }
    }
}
