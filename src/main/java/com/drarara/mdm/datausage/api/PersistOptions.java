/*
 * PersistOptions is a Jackson-mapped set of persistence options. It holds a default publisher id,
 * a persist mode and a missing-id behaviour (both enums written as their string value), and a
 * String-keyed map of per-entity options. Fields left null are left out of the JSON output. The
 * map starts as an empty HashMap, and putOptionsPerEntityItem recreates it when a setter has set
 * it to null. equals, hashCode and toString all cover the same four fields.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * NON_NULL drops only null fields; the default empty map is still written, as an empty JSON
 * object.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PersistOptions {
    @JsonProperty("defaultPublisherId")
    private String defaultPublisherId;

    /**
     * Three constants whose JSON strings equal their names, read and written through fromValue and
     * getValue.
     */
    public enum PersistModeEnum {
  ALWAYS("ALWAYS"),  IF_NO_ERROR_OR_MATCH("IF_NO_ERROR_OR_MATCH"),  NEVER("NEVER");
      private String value;

      PersistModeEnum(String value) {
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

      @JsonCreator
      public static PersistModeEnum fromValue(String value) {
        // Exact, case-sensitive scan; "NEVER" maps to NEVER, and any other text, "never" included,
        // throws IllegalArgumentException.
        for (PersistModeEnum b : PersistModeEnum.values()) {
          if (b.value.equals(value)) {
            return b;
          }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
      }
    }public enum MissingIdBehaviorEnum {
  /**
   * Two constants whose JSON strings equal their names.
   */
  GENERATE("GENERATE"),  FAIL("FAIL");
      private String value;

      MissingIdBehaviorEnum(String value) {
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

      @JsonCreator
      public static MissingIdBehaviorEnum fromValue(String value) {
        // Same lookup rule as PersistModeEnum.fromValue: the first exact match wins, and no match
        // throws.
        for (MissingIdBehaviorEnum b : MissingIdBehaviorEnum.values()) {
          if (b.value.equals(value)) {
            return b;
          }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
      }
    }@JsonProperty("optionsPerEntity")
    private Map<String, PersistOptionsOptionsPerEntity> optionsPerEntity = new HashMap<String, PersistOptionsOptionsPerEntity>();
    @JsonProperty("missingIdBehavior")
    private MissingIdBehaviorEnum missingIdBehavior;
    @JsonProperty("persistMode")
    private PersistModeEnum persistMode;
    public PersistOptions defaultPublisherId(String defaultPublisherId) {
        this.defaultPublisherId = defaultPublisherId;
        return this;
    }

     /**
     * Get defaultPublisherId
     * @return get defaultPublisherId
     */
    public String getDefaultPublisherId() {
        return defaultPublisherId;
    }

    public void setDefaultPublisherId(String defaultPublisherId) {
        this.defaultPublisherId = defaultPublisherId;
    }

    /**
     * Replaces the map with the caller's own reference rather than a copy, so later
     * putOptionsPerEntityItem calls write into the caller's map; null is accepted.
     */
    public PersistOptions optionsPerEntity(Map<String, PersistOptionsOptionsPerEntity> optionsPerEntity) {
        this.optionsPerEntity = optionsPerEntity;
        return this;
    }

    /**
     * Adds one entry and returns this for chaining; a repeated key replaces the earlier value, as
     * HashMap.put does.
     */
    public PersistOptions putOptionsPerEntityItem(String key, PersistOptionsOptionsPerEntity optionsPerEntityItem) {
        // Guards against a map cleared to null by a setter, so put never fails with a
        // NullPointerException.
        if (this.optionsPerEntity == null) {
            this.optionsPerEntity = new HashMap<String, PersistOptionsOptionsPerEntity>();
        }
        this.optionsPerEntity.put(key, optionsPerEntityItem);
        return this;
    }

     /**
     * Get optionsPerEntity
     * @return get optionsPerEntity
     */
    public Map<String, PersistOptionsOptionsPerEntity> getOptionsPerEntity() {
        // Returns the field itself, so changes made to the returned map change this object and its
        // equals and hashCode.
        return optionsPerEntity;
    }

    public void setOptionsPerEntity(Map<String, PersistOptionsOptionsPerEntity> optionsPerEntity) {
        this.optionsPerEntity = optionsPerEntity;
    }

    public PersistOptions missingIdBehavior(MissingIdBehaviorEnum missingIdBehavior) {
        this.missingIdBehavior = missingIdBehavior;
        return this;
    }

     /**
     * Get missingIdBehavior
     * @return get missingIdBehavior
     */
    public MissingIdBehaviorEnum getMissingIdBehavior() {
        return missingIdBehavior;
    }

    public void setMissingIdBehavior(MissingIdBehaviorEnum missingIdBehavior) {
        this.missingIdBehavior = missingIdBehavior;
    }

    public PersistOptions persistMode(PersistModeEnum persistMode) {
        this.persistMode = persistMode;
        return this;
    }

     /**
     * Get persistMode
     * @return get persistMode
     */
    public PersistModeEnum getPersistMode() {
        return persistMode;
    }

    public void setPersistMode(PersistModeEnum persistMode) {
        this.persistMode = persistMode;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
       return true;
        }
        if (o == null || getClass() != o.getClass()) {
       return false;
        }
        PersistOptions persistOptions = (PersistOptions) o;
        // The map is compared by its entries, so an empty map and a null map are not equal, even
        // though neither adds any per-entity options.
        return Objects.equals(this.defaultPublisherId, persistOptions.defaultPublisherId) &&
            Objects.equals(this.optionsPerEntity, persistOptions.optionsPerEntity) &&
            Objects.equals(this.missingIdBehavior, persistOptions.missingIdBehavior) &&
            Objects.equals(this.persistMode, persistOptions.persistMode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(defaultPublisherId, optionsPerEntity, missingIdBehavior, persistMode);
    }

    /**
     * Lists the four fields inside "class PersistOptions { ... }", using the map's own toString
     * for optionsPerEntity.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class PersistOptions {\n");
        
        sb.append("    defaultPublisherId: ").append(toIndentedString(defaultPublisherId)).append("\n");
        sb.append("    optionsPerEntity: ").append(toIndentedString(optionsPerEntity)).append("\n");
        sb.append("    missingIdBehavior: ").append(toIndentedString(missingIdBehavior)).append("\n");
        sb.append("    persistMode: ").append(toIndentedString(persistMode)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
      return "null";
        }
        // Pushes each continuation line four spaces right so multi-line values stay indented under
        // their field label.
        return o.toString().replace("\n", "\n    ");
    }

}
