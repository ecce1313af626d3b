/*
 * Value type holding a consolidation strategy, a skip-nulls flag and two optional parameters. Each
 * static factory fixes the strategy and sets only the parameter that strategy uses, leaving the
 * other one null.
 */
package com.drarara.mdm.dataui.domain.appmodel.attributes;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

@AutoValue
public abstract class ConsolidationRule {
    public static enum ConsolidationStrategy {
        PREFERRED_PUBLISHERS, LONGEST_VALUE, SHORTEST_VALUE, LARGEST_VALUE, SMALLEST_VALUE, MOST_FREQUENT_VALUE, RANKED_BY_SOURCE_ID, CUSTOM_RANKING
    }

    /**
     * The five value-comparison factories all set skipNulls to true and both optional parameters
     * to null.
     */
    public static ConsolidationRule longestValue() {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.LONGEST_VALUE, true, null, null);
    }

    public static ConsolidationRule shortestValue() {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.SHORTEST_VALUE, true, null, null);
    }

    public static ConsolidationRule largestValue() {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.LARGEST_VALUE, true, null, null);
    }

    public static ConsolidationRule smallestValue() {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.SMALLEST_VALUE, true, null, null);
    }

    public static ConsolidationRule mostFrequentValue() {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.MOST_FREQUENT_VALUE, true, null, null);
    }

    /**
     * Unlike the value-comparison factories, this one sets skipNulls to false.
     */
    public static ConsolidationRule rankedBySourceId() {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.RANKED_BY_SOURCE_ID, false, null, null);
    }

    /**
     * The caller chooses skipNulls here. The publisher list fills getPublisherLabelKeys, while the
     * ranking expression stays null.
     */
    public static ConsolidationRule preferredPublishers(ImmutableList<MessageKey> publishers, boolean skipNulls) {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.PREFERRED_PUBLISHERS, skipNulls, publishers, null);

    }

    /**
     * Mirror of preferredPublishers: the expression fills getCustomRankingExpression, and the
     * publisher list stays null.
     */
    public static ConsolidationRule customRanking(String rankingExpression, boolean skipNulls) {
        return new AutoValue_ConsolidationRule(ConsolidationStrategy.CUSTOM_RANKING, skipNulls, null, rankingExpression);

    }

    /**
     * Protected, so only subclasses such as the package's value implementation can instantiate it.
     */
    protected ConsolidationRule() {
    }

    public abstract ConsolidationStrategy getStrategy();

    public abstract boolean isSkipNulls();

    @Nullable
    public abstract ImmutableList<MessageKey> getPublisherLabelKeys();

    @Nullable
    public abstract String getCustomRankingExpression();
}
