/*
 * Request body for looking up the primary text of one value-picker field value, read from JSON
 * through a generated builder whose setters map the asOfDate, parentId, fieldValue, searchFormName
 * and searchFieldName properties.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
@JsonDeserialize(builder = AutoValue_CreatePickerPrimaryTextPayload.Builder.class)
public abstract  class CreatePickerPrimaryTextPayload {

   @AutoValue.Builder
   public abstract static class Builder {
      @JsonProperty("asOfDate")
      public abstract Builder asOfDate(@Nullable Date asOfDate);

      @JsonProperty("parentId")
      public abstract Builder parentId(@Nullable RecordID parentId);

      /**
       * The raw value as text; the controller later parses it according to the field's data type.
       */
      @JsonProperty("fieldValue")
      public abstract Builder fieldValue(String fieldValue);


      @JsonProperty("searchFormName")
      public abstract Builder searchFormName(String searchFormName);
      @JsonProperty("searchFieldName")
      public abstract Builder searchFieldName(String searchFieldName);

      public abstract CreatePickerPrimaryTextPayload build();
   }

   @Nullable
   public abstract RecordID getParentId();

   @Nullable
   public abstract Date getAsOfDate();

   /**
    * Not marked nullable, unlike parentId and asOfDate.
    */
   public abstract String getFieldValue();


   public abstract String getSearchFormName();

   public abstract String getSearchFieldName();

   public static Builder builder() {
      return new AutoValue_CreatePickerPrimaryTextPayload.Builder();
   }

}
