package com.drarara.mdm.runtime.model.logical;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A SemQLMatchRule defines the set of rules to be applied between two records
 * to say whether or not these records represent the same business entity. If
 * the match SemQL rule explicitly set to true them the match scoore
 * configured will be returned, otherwise the result will be 0.
 */
public class SemQLMatchRule implements Serializable, IUniquelyNamed {
    private final List<String> binningExpressions;
    private final int matchScore;
    private final String matchCondition;
    private final String ruleName;
    @Nullable
    private final String ruleColor;
    private final String i18nUniqueName;
    /**
     * Not final, but nothing here reassigns it after construction.
     */
    private String matchOnExpression;

    /**
     * @param ruleName         The rule name.
     * @param ruleColor        The rule color.
     * @param matchOnExpression Collections of sub-business object that defines
     *                         the need to <code>exists</code> sub-collections, or <code>null</code>.
     * @param binningExpressions List of binning to use to retrieve all the potential
     *                          duplicates.
     * @param matchCondition    The SemQL Expression that returns TRUE or FALSE if the two
     *                          records match together
     * @param matchScore        A static score value to use if the matchCondition is
     *                          matching.
     */
    public SemQLMatchRule(String ruleName, String i18nUniqueName, @Nullable String ruleColor,
            String matchOnExpression,
            Collection<String> binningExpressions, String matchCondition, int matchScore) {
        // The name must contain text. toString prints it and SemQLMatcher.getMatchRule looks rules
        // up by it.
        this.ruleName = Assert.assertArgumentHasText(ruleName, "ruleName");
        this.ruleColor = ruleColor;
        // Not checked. If null, getUniqueName returns null and the prefixed name becomes
        // "MatchRule.null".
        this.i18nUniqueName = i18nUniqueName;
        this.matchOnExpression = matchOnExpression;
        // ImmutableList.copyOf isolates the rule from later changes to the caller's collection. A
        // null collection or element throws NullPointerException. An empty collection is allowed.
        this.binningExpressions = ImmutableList.copyOf(binningExpressions);
        this.matchCondition = Preconditions.checkNotNull(matchCondition);
        // The score must lie between 1 and 100 inclusive. For example, 0 or 101 is rejected.
        this.matchScore = (int) Assert.assertArgumentRange(matchScore, "matchScore", 1L, 100L);
    }

    /**
     * @return the rule name.
     */
    public String getRuleName() {
        return this.ruleName;
    }

    /**
     * @return the rule color, or null.
     */
    @Nullable
    public String getRuleColor() {
        return this.ruleColor;
    }

    /**
     * @return the match-on expression, or null
     */
    public String getMatchOnExpression() {
        return this.matchOnExpression;
    }

    /**
     * True exactly when the expression is non-null. An empty string still counts as matching on
     * child records.
     */
    public boolean isMatchingOnChildRecords() {
        // Matching on child records when a match-on expression is set
        if (matchOnExpression != null) {
            return true;
        }
        return false;
    }

    /**
     * @return the collection of binning expressions.
     */
    public Collection<String> getBinningExpressions() {
        return this.binningExpressions;
    }

    /**
     * @return the match score configured.
     */
    public int getMatchScore() {
        return matchScore;
    }

    /**
     * @return the matching condition
     */
    public String getMatchCondition() {
        return this.matchCondition;
    }

    @Override
    public String toString() {
        // For a rule named R with score 80, this yields "R [80]".
        return ruleName + " [" + matchScore + "]";
    }

    @Override
    public String getUniqueName() {
        return i18nUniqueName;
    }

    @Override
    public String getPrefixedUniqueName() {
        // For a unique name X, this yields "MatchRule.X".
        return "MatchRule." + getUniqueName();
    }

}
