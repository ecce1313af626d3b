/*
 * Wraps the one SemQL condition string that Jackson reads from the JSON property semql.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.auto.value.AutoValue;

@AutoValue
public abstract class SemqlConditionPayload {
   /**
    * Maps the JSON name semql onto the getSemqlCondition property, since the two names differ.
    */
   @JsonCreator
   public static SemqlConditionPayload create(@JsonProperty("semql") String semql) {
      return new AutoValue_SemqlConditionPayload(semql);
   }

   public abstract String getSemqlCondition();
}
