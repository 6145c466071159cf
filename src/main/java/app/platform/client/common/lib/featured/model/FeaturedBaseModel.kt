package app.platform.client.common.lib.featured.model

import app.sections.aggregator.DataSourceSection
import app.sources.resolver.ContentSourceResolver
import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable
import rx.Single

/**
 * The content of a featured page: titled rows, each loaded from the content source its section
 * key or URL resolves to. The base model is the main screen's Featured tab.
 */
open class FeaturedBaseModel {

    /** One row of the page: the section key or URL to resolve, and the row's title. */
    class SectionSpec(val title: String, val key: String, val url: String)

    /** A loaded row. */
    class Row(val title: String, val items: List<ContentData>)

    open fun getSectionSpecs(): List<SectionSpec> = listOf(
        SectionSpec("On Now", "live_programs", "app:live_programs"),
        SectionSpec("Continue Watching", "resume_watching", "app:resume_watching"),
        SectionSpec("Recently Recorded", "recently_recorded_series", "app:recently_recorded_series"),
        SectionSpec("Recommended", "recommendations", "app:recommendations")
    )

    /**
     * Loads every row in page order. A row whose section resolves to no source, fails, or comes
     * back empty is left out.
     */
    open fun loadRows(): Single<List<Row>> {
        val resolver = ContentSourceResolver()
        return Observable.from(getSectionSpecs())
            .concatMap { spec ->
                val holder = resolver.resolve(spec.key, spec.url)
                if (holder == null) {
                    Observable.empty()
                } else {
                    val section = DataSourceSection(holder.dataSource, holder.requestParams)
                    section.sourceName = spec.title
                    section.load()
                        .andThen(Observable.defer { Observable.just(Row(spec.title, section.items ?: emptyList())) })
                        .onErrorResumeNext(Observable.empty())
                }
            }
            .filter { it.items.isNotEmpty() }
            .toList()
            .toSingle()
    }
}
