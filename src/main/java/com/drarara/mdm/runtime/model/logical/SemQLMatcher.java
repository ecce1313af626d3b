/*
 * Holds a duplicate matcher: an immutable list of SemQL match rules together with a merge policy,
 * an auto-confirm policy and two grouping flags. Rules are looked up by name through getMatchRule.
 * The deprecated helpers read only the first rule. equals and hashCode compare only the rule list
 * and the merge policy. The unique name is exposed with the "Matcher" prefix.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SemQLMatcher
		implements Serializable, IUniquelyNamed {

	/**
	 * Used by getPrefixedUniqueName to build names such as "Matcher.X" for a unique name X.
	 */
	public static String MATCHER_PREFIX = "Matcher";
	private final boolean useTransitiveMatchScore;
	private final boolean useMultiIterationGrouping;
	private final List<SemQLMatchRule> matchRules;
	private final MergePolicy mergePolicy;
	private final AutoConfirmPolicy autoConfirmPolicy;

	private final String i18nUniqueName;

	/**
	 * @param matchRules
	 *            The list of match rules.
	 */
	public SemQLMatcher(String i18nUniqueName, boolean useTransitiveMatchScore, boolean useMultiIterationGrouping, List<SemQLMatchRule> matchRules, MergePolicy mergePolicy, AutoConfirmPolicy autoConfirmPolicy) {
		this.useTransitiveMatchScore = useTransitiveMatchScore;
		this.useMultiIterationGrouping = useMultiIterationGrouping;
		// Copies the caller's list, so later changes to it do not change this matcher.
		this.matchRules = ListUtil.immutableCopy(matchRules);
		// Both policies are required, and a null fails here at construction.
		this.mergePolicy = Assert.assertArgumentNotNull(mergePolicy);
		this.autoConfirmPolicy = Assert.assertArgumentNotNull(autoConfirmPolicy);
		// Not checked, so getUniqueName may return null.
		this.i18nUniqueName = i18nUniqueName;
	}

	/**
	 * @return the matchRules
	 */
	public List<SemQLMatchRule> getMatchRules() {
		// Returns the immutable copy made in the constructor, so callers cannot add or remove
		// rules.
		return this.matchRules;
	}

	public MergePolicy getMergePolicy() {
		return this.mergePolicy;
	}

	public AutoConfirmPolicy getAutoConfirmPolicy() {
		return this.autoConfirmPolicy;
	}

	/**
	 * @return the useTransitiveMatchScore
	 */
	public boolean isUseTransitiveMatchScore() {
		return useTransitiveMatchScore;
	}

	/**
	 * @return the useMultiIterationGrouping
	 */
	public boolean isUseMultiIterationGrouping() {
		return useMultiIterationGrouping;
	}

	/**
	 * A binning expression paired with its matcher.
	 * 
	 * @deprecated Only covers the binnings of the first match rule.
	 */
	@Deprecated
	public static final class MatcherBinningExpression {
		/**
		 * The pair has no behaviour of its own. It only returns the expression together with its
		 * matcher.
		 */
		private final String expression;
		private final SemQLMatcher matcher;

		public MatcherBinningExpression(SemQLMatcher matcher, String expression) {
			this.matcher = matcher;
			this.expression = expression;
		}

		public SemQLMatcher getMatcher() {
			return matcher;
		}

		public String getExpression() {
			return expression;
		}
	}

	/**
	 * @deprecated Only returns the binnings of the first match rule.
	 */
	@Deprecated
	public List<MatcherBinningExpression> getBinnings() {
		List<MatcherBinningExpression> binningExpressions = new ArrayList<>();
		// Reads only rule 0. With an empty rule list, get(0) throws IndexOutOfBoundsException.
		for (String binningExpr : matchRules.get(0).getBinningExpressions()) {
			binningExpressions.add(new MatcherBinningExpression(this, binningExpr));
		}
		// A new mutable list is built on each call. For a first rule with two binning expressions,
		// it holds two pairs, each pointing back to this matcher.
		return binningExpressions;
	}

	/**
	 * @deprecated Only returns the condition of the first match rule.
	 * @return the matchCondition of the first rule
	 */
	@Deprecated
	public String getMatchExpression() {
		// Like getBinnings, this fails on an empty rule list and ignores every rule after the
		// first.
		return matchRules.get(0).getMatchCondition();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The standard 31-multiplier combination over matchRules and mergePolicy only. The flags,
		// auto-confirm policy and name are left out, which keeps it consistent with equals.
		result = prime * result + ((matchRules == null) ? 0 : matchRules.hashCode());
		result = prime * result + ((mergePolicy == null) ? 0 : mergePolicy.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires the exact same runtime class, so a subclass instance never equals a
		// SemQLMatcher.
		if (getClass() != obj.getClass()) {
			return false;
		}
		SemQLMatcher other = (SemQLMatcher) obj;
		// The null branches are defensive. The constructor always stores a non-null list and
		// policy.
		if (matchRules == null) {
			if (other.matchRules != null) {
				return false;
			}
		} else if (!matchRules.equals(other.matchRules)) {
			return false;
		}
		if (mergePolicy == null) {
			if (other.mergePolicy != null) {
				return false;
			}
		} else if (!mergePolicy.equals(other.mergePolicy)) {
			// Two matchers with the same rules and merge policy count as equal even if their
			// names, flags or auto-confirm policies differ.
			return false;
		}
		return true;
	}

	@Override
	public String getUniqueName() {
		return i18nUniqueName;
	}

	@Override
	public String getPrefixedUniqueName() {
		// Returns "Matcher.null" if the unique name was never given.
		return MATCHER_PREFIX + "." + getUniqueName();
	}

	/**
	 * Gets the Semql rule, matching the provided name.
	 *
	 * @return the Semql rule matching the provided name.
	 */
	public SemQLMatchRule getMatchRule(String matchRuleName) {
		// A null name fails fast with NullPointerException instead of matching nothing.
		Preconditions.checkNotNull(matchRuleName);

		// Returns the first rule whose name equals the argument exactly (case-sensitive). If two
		// rules share a name, the earlier one in the list wins.
		return getMatchRules().stream()
				.filter(matchRule -> matchRule.getRuleName().equals(matchRuleName))
				.findFirst()
				.orElseThrow(() -> {
					// Builds the list of names only on a miss. For rules A and B, the message ends
					// with "Available rules are [A, B]".
					String availableRuleNames = getMatchRules().stream().map(
							SemQLMatchRule::getRuleName).collect(Collectors.joining(", "));
					return new IllegalArgumentException(
                            "No match rule named: |" + matchRuleName + "]. Available rules are [" + availableRuleNames +
                                    "]");
				});
	}
}
