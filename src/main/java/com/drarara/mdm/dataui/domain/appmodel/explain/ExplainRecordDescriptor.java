/*
 * Describes how an explain record is shown: which record it names, where its id and header card
 * values come from, its title key, its duplicates descriptor and a transitive match score flag.
 * builder() starts with that flag false, and the five object properties must each be set before
 * build() succeeds.
 */
package com.drarara.mdm.dataui.domain.appmodel.explain;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.explain.dups.ExplainDupsDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

@AutoValue
public abstract class ExplainRecordDescriptor {

  public abstract ExplainRecordName getName();

  public abstract RecordIDValueSource getRecordIdValueSource();

  public abstract MessageKey getExplainTitle();

  public abstract DisplayCardValueSource getRecordHeaderDisplayCardValueSource();

  public abstract ExplainDupsDescriptor getExplainDupsDescriptor();

  public abstract boolean isEntityMatcherUsesTransitiveMatchScore();
  
  /**
   * Joins the two names with an underscore, e.g. "orders" and "explain" give "orders_explain"; a
   * null argument appears as the text "null".
   */
  public static String descriptorName(String actionSetName, String actionName) {
    return actionSetName + "_" + actionName;
  }
  
  /**
   * Presetting false makes the flag optional for callers, while the underlying Builder still
   * requires it to have been set.
   */
  public static Builder builder() {
    return new AutoValue_ExplainRecordDescriptor.Builder()
        .entityMatcherUsesTransitiveMatchScore(false);
  }

  @AutoValue.Builder
  public static abstract class Builder {

    public abstract Builder name(ExplainRecordName name);

    public abstract Builder recordIdValueSource(RecordIDValueSource recordIdValueSource);
    
    public abstract Builder explainTitle(MessageKey explainTitle);
    
    public abstract Builder recordHeaderDisplayCardValueSource(DisplayCardValueSource recordHeaderDisplayCardValueSource);

    public abstract Builder explainDupsDescriptor(ExplainDupsDescriptor explainDupsDescriptor);

    public abstract Builder entityMatcherUsesTransitiveMatchScore(boolean entityMatcherUsesTransitiveMatchScore);

    public abstract ExplainRecordDescriptor build();
    
  }
}
