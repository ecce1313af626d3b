/*
 * Polymorphic base for survivorship rules, chosen by "_type" between IdSurvivorshipRule and
 * StandardSurvivorshipRule. It holds a consolidation strategy that defaults to CUSTOM_RANKING, an
 * optional order-by expression, a skip-nulls switch, free-text documentation and a list of
 * publisher rankings. It overrides the inherited label accessors only to mark the label as
 * required.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = IdSurvivorshipRule.class, name = "IdSurvivorshipRule"),
  @JsonSubTypes.Type(value = StandardSurvivorshipRule.class, name = "StandardSurvivorshipRule")
  }
)

public abstract class AbstractSurvivorshipRule extends ModelElement {


    protected String consolidationOrderByExpression;

    // Off by default; being primitive, an absent JSON value reads as false.
    protected boolean consolidationSkipNulls = false;

    // Carries no @NotNull here, unlike the label, so bean validation does not demand a strategy.
    protected ConsolidationStrategy consolidationStrategy = ConsolidationStrategy.CUSTOM_RANKING;

    protected String documentation;

    // Typed as ConsoPublisherRanking, the only subtype registered under AbstractPublisherRanking;
    // it is returned and replaced by reference.
    protected List<ConsoPublisherRanking> publisherRankings = new ArrayList<>();

    @Nullable
    public String getConsolidationOrderByExpression() {
        return consolidationOrderByExpression;
    }

    public void setConsolidationOrderByExpression(String consolidationOrderByExpression) {
        this.consolidationOrderByExpression = consolidationOrderByExpression;
    }

    public boolean isConsolidationSkipNulls() {
        return consolidationSkipNulls;
    }

    public void setConsolidationSkipNulls(boolean consolidationSkipNulls) {
        this.consolidationSkipNulls = consolidationSkipNulls;
    }

    public ConsolidationStrategy getConsolidationStrategy() {
        return consolidationStrategy;
    }

    public void setConsolidationStrategy(ConsolidationStrategy consolidationStrategy) {
        this.consolidationStrategy = consolidationStrategy;
    }

    @Nullable
    public String getDocumentation() {
        return documentation;
    }

    public void setDocumentation(String documentation) {
        this.documentation = documentation;
    }

    // Overrides only to add @NotNull: the label field is inherited, but for survivorship rules
    // bean validation now rejects a missing label.
    @Override
    @NotNull
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(@Nonnull String label) {
        this.label = label;
    }

    public List<ConsoPublisherRanking> getPublisherRankings() {
        return publisherRankings;
    }

    public void setPublisherRankings(List<ConsoPublisherRanking> publisherRankings) {
        this.publisherRankings = publisherRankings;
    }


}
