/*
 * Combines several clocks into one date. On every call it asks each clock in list order and keeps
 * the date the strategy picks, which under MOST_AHEAD is the latest.
 */
package com.drarara.commons.util.time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Combines several clocks into one.
 */
public class AggregatingCurrentDateProvider implements CurrentDateProvider {

    /** How the dates of the clocks are combined. */
    public enum AggregationStrategy {
        /** The latest of the dates. */
        MOST_AHEAD
    }

    private final AggregationStrategy strategy;
    private final List<CurrentDateProvider> providers;

    public AggregatingCurrentDateProvider(final AggregationStrategy pStrategy,
            final Collection<? extends CurrentDateProvider> pProviders) {
        if (pProviders.isEmpty()) {
            throw new IllegalArgumentException("At least one date provider is needed");
        }
        this.strategy = pStrategy;
        // The copy keeps later changes to the caller's collection out of this clock. The non-empty
        // check above ensures the loop in getCurrentDate runs at least once.
        this.providers = new ArrayList<>(pProviders);
    }

    @Override
    public Date getCurrentDate() {
        Date result = null;
        for (final CurrentDateProvider provider : providers) {
            final Date date = provider.getCurrentDate();
            // The first date is taken as it is. A later one replaces it only when strictly after
            // it, so on a tie the earlier provider's date wins.
            if (result == null || (strategy == AggregationStrategy.MOST_AHEAD && date.after(result))) {
                result = date;
            }
        }
        return result;
    }
}
