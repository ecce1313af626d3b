/*
 * Carries one potential-match result as a Jackson-mapped bean: a rule name, an integer score, a
 * location constant from a nested enum, and two string-to-string maps about the matched record.
 * Values arrive through fluent methods that return the same instance, through setters, through the
 * put helpers that add single map entries, or through Jackson filling the annotated fields.
 * StatusRecordsAndLoadRecords keeps a list of these, and its equals and toString call into this
 * class's equals and toString. Equality, hashing and text output all cover the same five fields.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Unlike PersistOptionsOptionsPerEntity this class has no JsonInclude annotation, so whether null
 * fields are written is left to the ObjectMapper's own inclusion setting.
 */
public class StatusRecordsAndLoadPotentialMatches {
  @JsonProperty("matchRuleName")
  private String matchRuleName;

  /**
   * Boxed Integer, so a missing score stays null instead of defaulting to 0; no range is enforced
   * here.
   */
  @JsonProperty("matchScore")
  private Integer matchScore;

  /**
   * Each of the four constants serializes as its own name, and fromValue accepts only those exact
   * strings.
   */
  public enum MatchedRecordLocationEnum {
    SD4L("SD4L"),
    
    SA4L("SA4L"),
    
    MD("MD"),
    
    GD("GD");

    private String value;

    MatchedRecordLocationEnum(String value) {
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
     * For example "MD" returns MD, while "md" or null matches nothing and reaches the exception
     * below, which fails deserialization of the whole object.
     */
    @JsonCreator
    public static MatchedRecordLocationEnum fromValue(String value) {
      for (MatchedRecordLocationEnum b : MatchedRecordLocationEnum.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  @JsonProperty("matchedRecordLocation")
  private MatchedRecordLocationEnum matchedRecordLocation;

  /**
   * Starts empty so putMatchedRecordIdItem works on a fresh instance without the caller checking
   * for null.
   */
  @JsonProperty("matchedRecordId")
  private Map<String, String> matchedRecordId = new HashMap<>();

  @JsonProperty("matchedRecordData")
  private Map<String, String> matchedRecordData = new HashMap<>();

  public StatusRecordsAndLoadPotentialMatches matchRuleName(String matchRuleName) {
    this.matchRuleName = matchRuleName;
    return this;
  }

  public String getMatchRuleName() {
    return matchRuleName;
  }

  public void setMatchRuleName(String matchRuleName) {
    this.matchRuleName = matchRuleName;
  }

  public StatusRecordsAndLoadPotentialMatches matchScore(Integer matchScore) {
    this.matchScore = matchScore;
    return this;
  }

  public Integer getMatchScore() {
    return matchScore;
  }

  public void setMatchScore(Integer matchScore) {
    this.matchScore = matchScore;
  }

  public StatusRecordsAndLoadPotentialMatches matchedRecordLocation(MatchedRecordLocationEnum matchedRecordLocation) {
    this.matchedRecordLocation = matchedRecordLocation;
    return this;
  }

  public MatchedRecordLocationEnum getMatchedRecordLocation() {
    return matchedRecordLocation;
  }

  public void setMatchedRecordLocation(MatchedRecordLocationEnum matchedRecordLocation) {
    this.matchedRecordLocation = matchedRecordLocation;
  }

  /**
   * Keeps the caller's map itself rather than a copy, so entries the caller adds later, or that
   * putMatchedRecordIdItem adds here, appear in both places.
   */
  public StatusRecordsAndLoadPotentialMatches matchedRecordId(Map<String, String> matchedRecordId) {
    this.matchedRecordId = matchedRecordId;
    return this;
  }

  public StatusRecordsAndLoadPotentialMatches putMatchedRecordIdItem(String key, String matchedRecordIdItem) {
    // A map left null by matchedRecordId(null) or the setter is replaced with a new HashMap before
    // the entry is added.
    if (this.matchedRecordId == null) {
      this.matchedRecordId = new HashMap<>();
    }
    this.matchedRecordId.put(key, matchedRecordIdItem);
    return this;
  }

  public Map<String, String> getMatchedRecordId() {
    return matchedRecordId;
  }

  public void setMatchedRecordId(Map<String, String> matchedRecordId) {
    this.matchedRecordId = matchedRecordId;
  }

  public StatusRecordsAndLoadPotentialMatches matchedRecordData(Map<String, String> matchedRecordData) {
    this.matchedRecordData = matchedRecordData;
    return this;
  }

  /**
   * Same lazy recreation as putMatchedRecordIdItem; putting an existing key overwrites its value.
   */
  public StatusRecordsAndLoadPotentialMatches putMatchedRecordDataItem(String key, String matchedRecordDataItem) {
    if (this.matchedRecordData == null) {
      this.matchedRecordData = new HashMap<>();
    }
    this.matchedRecordData.put(key, matchedRecordDataItem);
    return this;
  }

  public Map<String, String> getMatchedRecordData() {
    return matchedRecordData;
  }

  public void setMatchedRecordData(Map<String, String> matchedRecordData) {
    this.matchedRecordData = matchedRecordData;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Exact-class comparison keeps equals symmetric: a subclass instance is never equal to an
    // instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatusRecordsAndLoadPotentialMatches statusRecordsAndLoadPotentialMatches = (StatusRecordsAndLoadPotentialMatches) o;
    // Objects.equals treats two nulls as equal, so two fresh instances that hold only empty maps
    // compare equal.
    return Objects.equals(this.matchRuleName, statusRecordsAndLoadPotentialMatches.matchRuleName) &&
        Objects.equals(this.matchScore, statusRecordsAndLoadPotentialMatches.matchScore) &&
        Objects.equals(this.matchedRecordLocation, statusRecordsAndLoadPotentialMatches.matchedRecordLocation) &&
        Objects.equals(this.matchedRecordId, statusRecordsAndLoadPotentialMatches.matchedRecordId) &&
        Objects.equals(this.matchedRecordData, statusRecordsAndLoadPotentialMatches.matchedRecordData);
  }

  @Override
  public int hashCode() {
    // Objects.hash takes the same fields that equals checks, so equal instances share a hash code.
    return Objects.hash(matchRuleName, matchScore, matchedRecordLocation, matchedRecordId, matchedRecordData);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatusRecordsAndLoadPotentialMatches {\n");
    
    sb.append("    matchRuleName: ").append(toIndentedString(matchRuleName)).append("\n");
    sb.append("    matchScore: ").append(toIndentedString(matchScore)).append("\n");
    // The enum prints through its toString, which returns its string value, such as "GD".
    sb.append("    matchedRecordLocation: ").append(toIndentedString(matchedRecordLocation)).append("\n");
    sb.append("    matchedRecordId: ").append(toIndentedString(matchedRecordId)).append("\n");
    sb.append("    matchedRecordData: ").append(toIndentedString(matchedRecordData)).append("\n");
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
    // A map's text contains line breaks only if its keys or values do; those breaks would also get
    // the four-space indent.
    return o.toString().replace("\n", "\n    ");
  }
}
