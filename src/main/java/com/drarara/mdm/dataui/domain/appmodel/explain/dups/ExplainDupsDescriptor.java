package com.drarara.mdm.dataui.domain.appmodel.explain.dups;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.matcher.MatchRule;
import com.drarara.mdm.dataui.domain.browsing.impl.SelectExpressionUtils;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

/**
 * Descriptor of a "Explain Match" query.
 */
@AutoValue
public abstract class ExplainDupsDescriptor {

    /**
     * A descriptor of a MD record used in a Suggestion Node.
     */
    @AutoValue
    public static abstract class ExplainMatchSuggestionNodeDescriptor {
        public abstract DisplayCardValueSource getDisplayCardValueSource();

        /**
         * build() fails unless the display card value source was set.
         */
        public static Builder builder() {
            return new AutoValue_ExplainDupsDescriptor_ExplainMatchSuggestionNodeDescriptor.Builder();
        }

        @AutoValue.Builder
        public static abstract class Builder {

            public abstract Builder displayCardValueSource(DisplayCardValueSource explainMatchesASuggestionNodeCard);

            public abstract ExplainMatchSuggestionNodeDescriptor build();

        }

        /**
         * Gets the expressions that are used in this node.
         *
         * @return an instance of ExpressionSet containing all expressions that are used in the Suggestion Node.
         */
        public ExpressionSet getExpressionSet() {
            // Only the display card contributes expressions here, because a suggestion node has no
            // record ID or detail form.
            return ExpressionSet.fromSets(getDisplayCardValueSource().getExpressions());
        }
    }

    /**
     * A descriptor of a GD record used in a Golden node.
     */
    @AutoValue
    public static abstract class ExplainMatchesGoldenNodeDescriptor extends ExplainMatchRecordNodeDescriptor {

        public static Builder builder() {
            return new AutoValue_ExplainDupsDescriptor_ExplainMatchesGoldenNodeDescriptor.Builder();
        }

        @AutoValue.Builder
        public static abstract class Builder {

            public abstract Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource);

            public abstract Builder recordIdValueSource(RecordIDValueSource recordIDValueSource);

            public abstract Builder detailFormName(String detailFormName);

            public abstract Builder detailForm(FormContainer detailForm);

            public abstract ExplainMatchesGoldenNodeDescriptor build();
        }

        /**
         * Gets the expressions that are used in this node.
         *
         * @return an instance of ExpressionSet containing all expressions that are used in the Golden Node.
         */
        public ExpressionSet getExpressionSet() {
            // The golden node's full expression set is the record ID, the display card and every
            // select expression of the detail form. The provider adds the built-in GD columns on
            // top of it.
            return ExpressionSet.fromSets(
                    getRecordIdValueSource().getExpressions(),
                    getDisplayCardValueSource().getExpressions(),
                    SelectExpressionUtils.selectExpressionsFrom(getDetailForm()));
        }
    }

    /**
     * A descriptor of a MD record used in a Master node.
     */
    @AutoValue
    public static abstract class ExplainMatchesMasterNodeDescriptor extends ExplainMatchRecordNodeDescriptor {

        public static Builder builder() {
            return new AutoValue_ExplainDupsDescriptor_ExplainMatchesMasterNodeDescriptor.Builder();
        }

        @AutoValue.Builder
        public static abstract class Builder {

            public abstract Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource);

            public abstract Builder recordIdValueSource(RecordIDValueSource recordIdValueSource);

            public abstract Builder detailFormName(String detailFormName);

            public abstract Builder detailForm(FormContainer detailForm);

            public abstract ExplainMatchesMasterNodeDescriptor build();
        }

        /**
         * Gets the expressions that are used in this node.
         *
         * @return an instance of ExpressionSet containing all expressions that are used in the Master Node.
         */
        public ExpressionSet getExpressionSet() {
            // The same three sources as the golden node, for the MD view. The provider adds the
            // golden ID, status, publisher and suggestion columns on top of it.
            return ExpressionSet.fromSets(
                    getDisplayCardValueSource().getExpressions(),
                    getRecordIdValueSource().getExpressions(),
                    SelectExpressionUtils.selectExpressionsFrom(getDetailForm()));
        }

    }

    public static abstract class ExplainMatchRecordNodeDescriptor {

        public abstract DisplayCardValueSource getDisplayCardValueSource();

        public abstract RecordIDValueSource getRecordIdValueSource();

        public abstract String getDetailFormName();

        public abstract FormContainer getDetailForm();
    }

    /**
     * Gets the root model for the "Master Record" columns, that is a representation of the form(s) to display for each
     * master record in the result.
     */
    public abstract ExplainMatchesMasterNodeDescriptor getMasterNodeDescriptor();

    /**
     * Gets the root model for the "Golden Record" columns, that is a representation of the form(s) to display for each
     * golden record in the result.
     */
    public abstract ExplainMatchesGoldenNodeDescriptor getGoldenNodeDescriptor();

    /**
     * Gets the root model for the "Suggestion" columns, that is a representation of the form(s) to display for each
     * suggestion in the result.
     */
    public abstract ExplainMatchSuggestionNodeDescriptor getSuggestionNodeDescriptor();

    /**
     * Gets the set of MatchRule objects corresponding to the model currently used.
     *
     * @return An Guava ImmutableSet of MatchRule.
     */
    public abstract ImmutableSet<MatchRule> getMatchRules();

    public static Builder builder() {
        return new AutoValue_ExplainDupsDescriptor.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder goldenNodeDescriptor(ExplainMatchesGoldenNodeDescriptor explainMatchesGoldenNode);

        public abstract Builder masterNodeDescriptor(ExplainMatchesMasterNodeDescriptor explainMatchesMasterNode);

        public abstract Builder suggestionNodeDescriptor(
                ExplainMatchSuggestionNodeDescriptor explainMatchSuggestionNode);

        /**
         * All four properties are required, so build() fails if any of them is left unset.
         */
        public abstract Builder matchRules(ImmutableSet<MatchRule> matchRules);

        public abstract ExplainDupsDescriptor build();
    }

}
