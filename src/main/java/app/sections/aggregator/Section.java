package app.sections.aggregator;

import l0.i;

/**
 * Implemented here by AggregatorSection and DataSourceSection; each stores its fetched list in
 * that section's items.
 */
public interface Section {
    i load();
}
