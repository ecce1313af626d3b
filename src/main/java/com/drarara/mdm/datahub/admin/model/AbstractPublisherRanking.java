/*
 * Polymorphic base that pairs a Publisher with a rank; ConsoPublisherRanking is its only
 * registered "_type". Both fields are required for bean validation.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;

@JsonTypeInfo(
  use = JsonTypeInfo.Id.NAME,
  include = JsonTypeInfo.As.PROPERTY,
  property = "_type"
)
@JsonSubTypes({
  @JsonSubTypes.Type(value = ConsoPublisherRanking.class, name = "ConsoPublisherRanking")
  }
)

public abstract class AbstractPublisherRanking {


    // Boxed Integer, so an unset rank stays null and shows up as a @NotNull violation instead of
    // silently becoming 0.
    protected Integer rank;

    protected Publisher publisher;

    @NotNull
    public Integer getRank() {
        return rank;
    }

    public void setRank(@Nonnull Integer rank) {
        this.rank = rank;
    }

    // Serialized as the publisher's object id, so a ranking refers to a publisher instead of
    // copying it.
    @JsonIdentityReference(alwaysAsId = true)
    @NotNull
    public Publisher getPublisher() {
        return publisher;
    }

    public void setPublisher(@Nonnull Publisher publisher) {
        this.publisher = publisher;
    }


}
