/*
 * Describes how competing values are reduced to one during consolidation: a strategy plus an
 * optional ranking expression, a skip-nulls flag and a list of preferred publisher codes. Rules
 * are immutable AutoValue instances built through Builder.build(), which checks the strategy
 * against the flags held in ConsolidationStrategy. The static factories preset the strategy on a
 * builder whose publisher list and skip-nulls flag already have defaults. SurvivorshipRule and
 * IdSurvivorshipRule check the same rule again against their own contexts, using
 * isSkipNullsSupported(boolean), isMultiAttributesSupported() and
 * isValidMasterIdConsolidationRule().
 */
package com.drarara.mdm.runtime.model.logical.survivorship;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

/**
 * Represents the most basic survivorship rule that associated with a
 * consolidation strategy
 *
 */
@AutoValue
public abstract class ConsolidationRule {

	/**
	 * Each constant carries three flags in constructor order: skip nulls allowed for a single
	 * attribute, use across several attributes allowed, and skip nulls allowed across several
	 * attributes. As declared, the third flag is false for every constant.
	 */
	public enum ConsolidationStrategy {
		CUSTOM_RANKING(true, true, false),
		PREFERRED_PUBLISHER(true, true, false),
		LONGEST_VALUE(false, false, false),
		SHORTEST_VALUE(false, false, false),
		LARGEST_VALUE(false, false, false),
		SMALLEST_VALUE(false, false, false),
		MOST_FREQUENT_VALUE(false, true, false),
		NULL_VALUE(false, true, false)
		;

		private final boolean skipNullsSupported;
		private final boolean multiAttributesSupported;

		// skip null support when the rule covers several attributes
		private final boolean multiAttrSkipNullSupported;

		private ConsolidationStrategy(
				boolean skipNullsSupported
				, boolean multiAttributesSupported
				, boolean multiAttrSkipNullSupported
				) {

			this.skipNullsSupported = skipNullsSupported;
			this.multiAttributesSupported = multiAttributesSupported;
			this.multiAttrSkipNullSupported = multiAttrSkipNullSupported;
		}

		public boolean isSkipNullsSupported() {
			// True when skip nulls is allowed in either scope. Builder.build() uses this
			// scope-free form, so only CUSTOM_RANKING and PREFERRED_PUBLISHER may be built with
			// skipNulls set.
			if( this.skipNullsSupported || this.multiAttrSkipNullSupported) {
				return true;
			}
			return false;
		}


		public boolean isSkipNullsSupported(
				final boolean multiAttributes
				) {

			// Scope-aware form used by SurvivorshipRule.Builder: a multi-attribute scope reads the
			// third flag, and a single attribute reads the first.
			if (multiAttributes) {
				return multiAttrSkipNullSupported;
			}
			return skipNullsSupported;
		}

		public boolean isMultiAttributesSupported() {
			return multiAttributesSupported;
		}
		
	}

	public abstract ConsolidationStrategy getStrategy();

	@Nullable
	public abstract String getRankingExpression();

	public abstract boolean isSkipNulls();

	public abstract List<String> getPreferredPublihers();

	public static Builder builder() {
		// Defaults to an empty publisher list and skipNulls false, so factories that set only the
		// strategy still pass the checks in build(). Every strategy except PREFERRED_PUBLISHER can
		// keep the empty list.
		return new AutoValue_ConsolidationRule.Builder().preferredPublihers( List.of()).skipNulls(false);
	}

	public static ConsolidationRule longestValue() {
		return builder().strategy(ConsolidationStrategy.LONGEST_VALUE).build();
	}

	public static ConsolidationRule shortestValue() {
		return builder().strategy(ConsolidationStrategy.SHORTEST_VALUE).build();
	}

	public static ConsolidationRule largestValue() {
		return builder().strategy(ConsolidationStrategy.LARGEST_VALUE).build();
	}

	public static ConsolidationRule smallestValue() {
		return builder().strategy(ConsolidationStrategy.SMALLEST_VALUE).build();
	}

	public static ConsolidationRule mostFrequentValue() {
		return builder().strategy(ConsolidationStrategy.MOST_FREQUENT_VALUE).build();
	}

	public static ConsolidationRule preferredPublishers(
			final List<String> preferredPubliherCodes,
			final boolean skipNulls
			) {
		return builder()
				.strategy(ConsolidationStrategy.PREFERRED_PUBLISHER)
				.preferredPublihers(preferredPubliherCodes)
				.skipNulls(skipNulls)
				.build();
	}

	public static ConsolidationRule customRanking(final String rankingExpression, final boolean skipNulls) {
		return builder()
				.strategy(ConsolidationStrategy.CUSTOM_RANKING)
				.rankingExpression(rankingExpression)
				.skipNulls(skipNulls)
				.build();
	}

	/**
	 * Builds CUSTOM_RANKING with no ranking expression and skipNulls false, which passes
	 * isValidMasterIdConsolidationRule().
	 */
	public static ConsolidationRule rankedBySourceId() {
		return builder()
				.strategy(ConsolidationStrategy.CUSTOM_RANKING)
				.rankingExpression(null)
				.skipNulls(false)
				.build()
				;
	}

	public static ConsolidationRule consolidateAsNullValue() {
		return builder()
				.strategy(ConsolidationStrategy.NULL_VALUE)
				.rankingExpression(null)
				.skipNulls(false)
				.build()
				;
	}


	public ConsolidationRule withRankingExpression( final String rankingExpression ) {
		return toBuilder()
				.rankingExpression( rankingExpression)
				.build();
	}


	public abstract Builder toBuilder();

	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder strategy(ConsolidationStrategy strategy);

		/**
		 * Package local, callers outside this package use orderByExpressions
		 */
		abstract Builder rankingExpression( String rankingExpression);

		/**
		 * Joins the non-blank expressions with ", " in argument order and stores null when none
		 * remain. For example, ("a DESC", null, "  ", "b") gives "a DESC, b", and ("", null) gives
		 * null.
		 */
		public Builder orderByExpressions( final String... orderByExpressions ) {
			final String orderByExpression = Stream.of( orderByExpressions )
												.filter( e -> e!=null && !e.trim().isEmpty())
												.collect( Collectors.joining(", ")).trim();
			if( !orderByExpression.isEmpty()) {
				return rankingExpression( orderByExpression);
			}
			return rankingExpression(null);
		}

		public abstract Builder skipNulls(boolean skipNulls);

		public abstract Builder preferredPublihers(List<String> preferredPublihers);

		abstract ConsolidationRule abstractBuild();

		/**
		 * checkState throws IllegalStateException, so an invalid combination never yields a rule.
		 * For example, PREFERRED_PUBLISHER with an empty list fails here, and so does
		 * LONGEST_VALUE with skipNulls true.
		 */
		public ConsolidationRule build() {
			final ConsolidationRule rule = abstractBuild();
			if (rule.getStrategy() == ConsolidationStrategy.PREFERRED_PUBLISHER) {
				Preconditions.checkState(
						!rule.getPreferredPublihers().isEmpty(),
						"preferred publisher must not be empty when ConsolidationStrategy is PREFERRED_PUBLISHER");
			}
			if( !rule.getStrategy().isSkipNullsSupported()) {
				Preconditions.checkState( !rule.isSkipNulls(),
						"skip Nulls is not supported when ConsolidationStrategy is %s",
						rule.getStrategy()
						);
			}
			return rule;
		}
	}

	/**
	 * Since this rule is shared between both ID and value
	 * consolidation, this is called to validate
	 * if it is tailored for master id consolidation
	 */
	public boolean isValidMasterIdConsolidationRule() {

		// Accepts only the two ranking strategies, and only with skipNulls false.
		// IdSurvivorshipRule.Builder.build() rejects any other rule.
		if( (getStrategy()==ConsolidationStrategy.CUSTOM_RANKING ||
				getStrategy()==ConsolidationStrategy.PREFERRED_PUBLISHER) &&
				!this.isSkipNulls()
				) {
			return true;
		}
		return false;
	}

}
