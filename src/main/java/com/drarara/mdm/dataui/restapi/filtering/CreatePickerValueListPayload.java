/*
 * Request body for listing the values a value-picker search field can take, read from JSON through
 * the generated builder. Jackson calls the annotated setters, with each bindings entry decoded by
 * DataValueDeserializer. Jackson then calls build, which checks the required properties and stores
 * the bindings as an unmodifiable map.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.infra.json.datavalues.deser.DataValueDeserializer;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Request payload for creating a value list for a value picker search field.
 */
@AutoValue
@JsonDeserialize(builder = AutoValue_CreatePickerValueListPayload.Builder.class)
public abstract  class CreatePickerValueListPayload {

   @AutoValue.Builder
   public abstract static class Builder {
      @JsonProperty("asOfDate")
      public abstract Builder asOfDate(@Nullable Date asOfDate);

      @JsonProperty("parentId")
      public abstract Builder parentId(@Nullable RecordID parentId);

      @JsonProperty("searchText")
      public abstract Builder searchText(String searchText);

      @JsonProperty("searchFormName")
      public abstract Builder searchFormName(String searchFormName);

      @JsonProperty("searchFieldName")
      public abstract Builder searchFieldName(String searchFieldName);

      /**
       * contentUsing applies the deserializer to each map value, not to the map itself, so keys
       * stay plain strings.
       */
      @JsonProperty("bindings")
      @JsonDeserialize(contentUsing = DataValueDeserializer.class)
      public abstract Builder bindings(Map<String, Object> bindings);

      /**
       * Builds twice: the first _build runs the required-property check (so getBindings is
       * non-null), and the second rebuilds from a copy with bindings replaced by an unmodifiable
       * view, so callers of getBindings cannot change the map through it.
       */
      public CreatePickerValueListPayload build() {
         final CreatePickerValueListPayload obj = _build();
         return obj.toBuilder()
               .bindings(Collections.unmodifiableMap(obj.getBindings()))
               ._build();
      }

      // This is for internal use only. To properly interact with the AutoValue builder.
      abstract CreatePickerValueListPayload _build();
   }

   public abstract Map<String, Object> getBindings();

   public abstract String getSearchText();

   @Nullable
   public abstract RecordID getParentId();

   @Nullable
   public abstract Date getAsOfDate();

   public abstract String getSearchFormName();

   public abstract String getSearchFieldName();

   /**
    * Package-private; build uses it to replace the bindings after the first _build.
    */
   abstract Builder toBuilder();

   public static Builder builder() {
      return new AutoValue_CreatePickerValueListPayload.Builder();
   }

}
