/*
 * Stores the list of resolved items emitted during an AggregatorSection's load as that section's
 * items.
 */
package app.sections.aggregator;

import java.util.List;

import rx.functions.Action1;

public final class SectionItemsSetter implements Action1 {
    public final AggregatorSection section;

    public SectionItemsSetter(AggregatorSection aggregatorSection) {
        this.section = aggregatorSection;
    }

    @Override // rx.functions.Action1
    public final void call(Object o) {
        this.section.items = (List) o;
    }
}
