/*
 * Represents one record in a status-and-load result as a Jackson-mapped bean: an entity name, a
 * string-to-string map of record values, a list of Validation objects and a list of
 * StatusRecordsAndLoadPotentialMatches entries. It is filled through fluent methods, setters, item
 * helpers that recreate a collection left null, or by Jackson from JSON. equals, hashCode and
 * toString reach into the nested element types, so their results depend on those classes' own
 * implementations.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class StatusRecordsAndLoadRecords {
  @JsonProperty("entityName")
  private String entityName;

  @JsonProperty("recordValues")
  private Map<String, String> recordValues = new HashMap<>();

  /**
   * Validation elements are compared, hashed and printed only through their own equals, hashCode
   * and toString.
   */
  @JsonProperty("failedValidations")
  private List<Validation> failedValidations = new ArrayList<>();

  @JsonProperty("potentialMatches")
  private List<StatusRecordsAndLoadPotentialMatches> potentialMatches = new ArrayList<>();

  public StatusRecordsAndLoadRecords entityName(String entityName) {
    this.entityName = entityName;
    return this;
  }

  public String getEntityName() {
    return entityName;
  }

  public void setEntityName(String entityName) {
    this.entityName = entityName;
  }

  public StatusRecordsAndLoadRecords recordValues(Map<String, String> recordValues) {
    this.recordValues = recordValues;
    return this;
  }

  public StatusRecordsAndLoadRecords putRecordValuesItem(String key, String recordValuesItem) {
    if (this.recordValues == null) {
      this.recordValues = new HashMap<>();
    }
    this.recordValues.put(key, recordValuesItem);
    return this;
  }

  public Map<String, String> getRecordValues() {
    return recordValues;
  }

  public void setRecordValues(Map<String, String> recordValues) {
    this.recordValues = recordValues;
  }

  public StatusRecordsAndLoadRecords failedValidations(List<Validation> failedValidations) {
    this.failedValidations = failedValidations;
    return this;
  }

  /**
   * Appends in call order; the list keeps duplicates, and a null item is stored as given.
   */
  public StatusRecordsAndLoadRecords addFailedValidationsItem(Validation failedValidationsItem) {
    if (this.failedValidations == null) {
      this.failedValidations = new ArrayList<>();
    }
    this.failedValidations.add(failedValidationsItem);
    return this;
  }

  public List<Validation> getFailedValidations() {
    return failedValidations;
  }

  public void setFailedValidations(List<Validation> failedValidations) {
    this.failedValidations = failedValidations;
  }

  /**
   * Stores the caller's list reference, so the caller and this object share one list afterwards.
   */
  public StatusRecordsAndLoadRecords potentialMatches(List<StatusRecordsAndLoadPotentialMatches> potentialMatches) {
    this.potentialMatches = potentialMatches;
    return this;
  }

  /**
   * Order matters: equals compares this list position by position, so the same matches added in a
   * different order make two records unequal.
   */
  public StatusRecordsAndLoadRecords addPotentialMatchesItem(StatusRecordsAndLoadPotentialMatches potentialMatchesItem) {
    if (this.potentialMatches == null) {
      this.potentialMatches = new ArrayList<>();
    }
    this.potentialMatches.add(potentialMatchesItem);
    return this;
  }

  public List<StatusRecordsAndLoadPotentialMatches> getPotentialMatches() {
    return potentialMatches;
  }

  public void setPotentialMatches(List<StatusRecordsAndLoadPotentialMatches> potentialMatches) {
    this.potentialMatches = potentialMatches;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatusRecordsAndLoadRecords statusRecordsAndLoadRecords = (StatusRecordsAndLoadRecords) o;
    // List.equals in turn calls StatusRecordsAndLoadPotentialMatches.equals on each pair of
    // elements at the same index.
    return Objects.equals(this.entityName, statusRecordsAndLoadRecords.entityName) &&
        Objects.equals(this.recordValues, statusRecordsAndLoadRecords.recordValues) &&
        Objects.equals(this.failedValidations, statusRecordsAndLoadRecords.failedValidations) &&
        Objects.equals(this.potentialMatches, statusRecordsAndLoadRecords.potentialMatches);
  }

  @Override
  public int hashCode() {
    return Objects.hash(entityName, recordValues, failedValidations, potentialMatches);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatusRecordsAndLoadRecords {\n");
    
    sb.append("    entityName: ").append(toIndentedString(entityName)).append("\n");
    sb.append("    recordValues: ").append(toIndentedString(recordValues)).append("\n");
    sb.append("    failedValidations: ").append(toIndentedString(failedValidations)).append("\n");
    // The list's text holds each match's multi-line toString, and toIndentedString indents all of
    // those lines by four more spaces so they nest under this label.
    sb.append("    potentialMatches: ").append(toIndentedString(potentialMatches)).append("\n");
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
    // A null field prints as "null" through the check above rather than throwing.
    return o.toString().replace("\n", "\n    ");
  }
}
