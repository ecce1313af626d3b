/*
 * Identifies the collection step of a stepper whose view preferences are kept, and converts the
 * stepper and step names to and from a database key; the builder fixes the type to
 * COLLECTION_STEP.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

@AutoValue
public abstract class StepperCollectionViewContext extends CollectionViewContext {

  public abstract String stepperName();

  public abstract String collectionStepName();

  @Override
  public String toDbKey() {
    return doSerialize(stepperName(), collectionStepName());
  }

  public static Builder builder() {
    return new AutoValue_StepperCollectionViewContext.Builder().type(Type.COLLECTION_STEP);
  }

  @AutoValue.Builder
  public abstract static class Builder {

    protected abstract Builder type(Type type);

    public abstract Builder userName(String userName);

    public abstract Builder dlocName(DataLocationName dlocName);

    public abstract Builder appName(ApplicationName appName);

    public abstract Builder stepperName(String stepperName);

    public abstract Builder collectionStepName(String collectionStepName);

    public abstract StepperCollectionViewContext build();

    /**
     * Fills only the stepper and step names, reading them in the order toDbKey wrote them. A key
     * with fewer than two parts is rethrown as a RuntimeException that names the key.
     */
    public Builder fromDbKey(final String dbKey) {
      final Iterator<String> iterator = doDeserialize(dbKey).iterator();
      try {
        this.stepperName(iterator.next());
        this.collectionStepName(iterator.next());
      } catch (Exception e) {
        throw new RuntimeException("Unable to deserialize key [" + dbKey + "]", e);
      }
      return this;
    }

  }


}
