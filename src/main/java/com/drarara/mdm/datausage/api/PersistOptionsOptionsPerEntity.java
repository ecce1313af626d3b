/*
 * Holds per-entity persist settings as a Jackson-mapped bean: two string lists, a Boolean flag,
 * one constant of a nested enum and a string-to-string map, each bound to a JSON property of the
 * same name. Callers fill it through fluent methods that set a field and return the same instance
 * for chaining, through the getters and setters, or through Jackson. The add and put helpers
 * recreate a collection that a setter or fluent call left null. equals, hashCode and toString all
 * read the same five fields, so adding a field means updating all three.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Null-valued properties are left out of serialized JSON, but the lists and map start empty rather
 * than null, so they are still written as [] or {} unless set to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)

public class PersistOptionsOptionsPerEntity {
  /**
   * Limits the base-expressions property to three fixed strings; each constant's JSON form is
   * exactly the string passed to its constructor.
   */
  public enum QueryPotentialMatchesBaseExpressionsEnum {
    NONE("NONE"),
    
    VIEW_ATTRS("VIEW_ATTRS"),
    
    USER_ATTRS("USER_ATTRS");

    private String value;

    QueryPotentialMatchesBaseExpressionsEnum(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Jackson calls this when reading the property; matching is exact and case-sensitive, so
     * "USER_ATTRS" yields USER_ATTRS while "user_attrs" or a null input matches no constant.
     */
    @JsonCreator
    public static QueryPotentialMatchesBaseExpressionsEnum fromValue(String value) {
      for (QueryPotentialMatchesBaseExpressionsEnum b : QueryPotentialMatchesBaseExpressionsEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      // A string that matched no constant ends here, so an unknown value in incoming JSON fails
      // deserialization instead of becoming null.
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  /**
   * Starts as an empty list so a new instance's getter returns a usable collection; a setter or
   * fluent call may still replace it with null.
   */
  @JsonProperty("enrichers")
  private List<String> enrichers = new ArrayList<>();

  @JsonProperty("validations")
  private List<String> validations = new ArrayList<>();

  /**
   * Boxed rather than primitive, so an unset value (null, omitted from JSON) can be told apart
   * from false.
   */
  @JsonProperty("queryPotentialMatches")
  private Boolean queryPotentialMatches;

  @JsonProperty("queryPotentialMatchesBaseExpressions")
  private QueryPotentialMatchesBaseExpressionsEnum queryPotentialMatchesBaseExpressions;

  @JsonProperty("queryPotentialMatchesExpressions")
  private Map<String, String> queryPotentialMatchesExpressions = new HashMap<>();

  /**
   * Stores the caller's list by reference, so later changes to that list show through this object;
   * null is accepted and is undone by the next addEnrichersItem.
   */
  public PersistOptionsOptionsPerEntity enrichers(List<String> enrichers) {
    this.enrichers = enrichers;
    return this;
  }

  public PersistOptionsOptionsPerEntity addEnrichersItem(String enrichersItem) {
    // Recreates the list if it was set to null, so adding after enrichers(null) gives a
    // one-element list instead of a NullPointerException.
    if (this.enrichers == null) {
      this.enrichers = new ArrayList<>();
    }
    this.enrichers.add(enrichersItem);
    return this;
  }

  /**
   * Returns the field itself, so changes made through the returned list alter this object and its
   * equals and hashCode results.
   */
  public List<String> getEnrichers() {
    return enrichers;
  }

  public void setEnrichers(List<String> enrichers) {
    this.enrichers = enrichers;
  }

  public PersistOptionsOptionsPerEntity validations(List<String> validations) {
    this.validations = validations;
    return this;
  }

  public PersistOptionsOptionsPerEntity addValidationsItem(String validationsItem) {
    if (this.validations == null) {
      this.validations = new ArrayList<>();
    }
    this.validations.add(validationsItem);
    return this;
  }

  public List<String> getValidations() {
    return validations;
  }

  public void setValidations(List<String> validations) {
    this.validations = validations;
  }

  public PersistOptionsOptionsPerEntity queryPotentialMatches(Boolean queryPotentialMatches) {
    this.queryPotentialMatches = queryPotentialMatches;
    return this;
  }

  public Boolean getQueryPotentialMatches() {
    return queryPotentialMatches;
  }

  public void setQueryPotentialMatches(Boolean queryPotentialMatches) {
    this.queryPotentialMatches = queryPotentialMatches;
  }

  public PersistOptionsOptionsPerEntity queryPotentialMatchesBaseExpressions(QueryPotentialMatchesBaseExpressionsEnum queryPotentialMatchesBaseExpressions) {
    this.queryPotentialMatchesBaseExpressions = queryPotentialMatchesBaseExpressions;
    return this;
  }

  public QueryPotentialMatchesBaseExpressionsEnum getQueryPotentialMatchesBaseExpressions() {
    return queryPotentialMatchesBaseExpressions;
  }

  public void setQueryPotentialMatchesBaseExpressions(QueryPotentialMatchesBaseExpressionsEnum queryPotentialMatchesBaseExpressions) {
    this.queryPotentialMatchesBaseExpressions = queryPotentialMatchesBaseExpressions;
  }

  public PersistOptionsOptionsPerEntity queryPotentialMatchesExpressions(Map<String, String> queryPotentialMatchesExpressions) {
    this.queryPotentialMatchesExpressions = queryPotentialMatchesExpressions;
    return this;
  }

  /**
   * A repeated key replaces the earlier expression, as with any Map.put.
   */
  public PersistOptionsOptionsPerEntity putQueryPotentialMatchesExpressionsItem(String key, String queryPotentialMatchesExpressionsItem) {
    if (this.queryPotentialMatchesExpressions == null) {
      this.queryPotentialMatchesExpressions = new HashMap<>();
    }
    this.queryPotentialMatchesExpressions.put(key, queryPotentialMatchesExpressionsItem);
    return this;
  }

  public Map<String, String> getQueryPotentialMatchesExpressions() {
    return queryPotentialMatchesExpressions;
  }

  public void setQueryPotentialMatchesExpressions(Map<String, String> queryPotentialMatchesExpressions) {
    this.queryPotentialMatchesExpressions = queryPotentialMatchesExpressions;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass() rather than using instanceof means a subclass instance is never equal
    // to an instance of this class, even with the same field values.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PersistOptionsOptionsPerEntity persistOptionsOptionsPerEntity = (PersistOptionsOptionsPerEntity) o;
    // Lists compare element by element in order, so ["a","b"] and ["b","a"] make two instances
    // unequal, while the map compares by entries regardless of order.
    return Objects.equals(this.enrichers, persistOptionsOptionsPerEntity.enrichers) &&
        Objects.equals(this.validations, persistOptionsOptionsPerEntity.validations) &&
        Objects.equals(this.queryPotentialMatches, persistOptionsOptionsPerEntity.queryPotentialMatches) &&
        Objects.equals(this.queryPotentialMatchesBaseExpressions, persistOptionsOptionsPerEntity.queryPotentialMatchesBaseExpressions) &&
        Objects.equals(this.queryPotentialMatchesExpressions, persistOptionsOptionsPerEntity.queryPotentialMatchesExpressions);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, so equal instances get equal hash codes; because
    // the collections are live, changing one after the object is used as a hash key changes its
    // hash.
    return Objects.hash(enrichers, validations, queryPotentialMatches, queryPotentialMatchesBaseExpressions, queryPotentialMatchesExpressions);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class PersistOptionsOptionsPerEntity {\n");
    
    // Each value goes through toIndentedString so any line breaks in its own text stay inside this
    // block's four-space indent.
    sb.append("    enrichers: ").append(toIndentedString(enrichers)).append("\n");
    sb.append("    validations: ").append(toIndentedString(validations)).append("\n");
    sb.append("    queryPotentialMatches: ").append(toIndentedString(queryPotentialMatches)).append("\n");
    sb.append("    queryPotentialMatchesBaseExpressions: ").append(toIndentedString(queryPotentialMatchesBaseExpressions)).append("\n");
    sb.append("    queryPotentialMatchesExpressions: ").append(toIndentedString(queryPotentialMatchesExpressions)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // For example "a\nb" becomes "a\n    b"; the first line gets no indent because it follows the
    // field label on the same line.
    return o.toString().replace("\n", "\n    ");
  }
}
