/*
 * Stores the list emitted by a DataSourceSection's fetch as that section's items, replacing any
 * earlier list; the value must be a List.
 */
package app.sections.aggregator;

import java.util.List;

import rx.functions.Action1;

public final class DataSourceItemsSetter implements Action1 {
    public final DataSourceSection section;

    public DataSourceItemsSetter(DataSourceSection dataSourceSection) {
        this.section = dataSourceSection;
    }

    @Override // rx.functions.Action1
    public final void call(Object o) {
        this.section.items = (List) o;
    }
}
