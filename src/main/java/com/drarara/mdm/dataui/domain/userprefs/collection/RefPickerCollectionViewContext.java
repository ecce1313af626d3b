/*
 * Identifies the collection view behind a reference picker field, named by stepper, step and
 * field, and turns those three names into a database key and back. The builder fixes the context
 * type to REFERENCE_PICKER.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

@AutoValue
public abstract class RefPickerCollectionViewContext extends CollectionViewContext {

  // FIXME remove these members ??? all info in key
  public abstract String stepperName();

  public abstract String stepName();

  public abstract String fieldName();

  @Override
  public String toDbKey() {
    // Part order is stepper, step, field; fromDbKey reads the parts back in this same order, so
    // both must change together.
    return doSerialize(stepperName(), stepName(), fieldName());
  }

  public static Builder builder() {
    return new AutoValue_RefPickerCollectionViewContext.Builder().type(Type.REFERENCE_PICKER);
  }

  @AutoValue.Builder
  public abstract static class Builder {

    protected abstract Builder type(Type type);

    public abstract Builder userName(String userName);

    public abstract Builder dlocName(DataLocationName dlocName);

    public abstract Builder appName(ApplicationName appName);

    public abstract Builder stepperName(String stepperName);

    public abstract Builder stepName(String stepName);

    public abstract Builder fieldName(String fieldName);

    public abstract RefPickerCollectionViewContext build();

    /**
     * Sets only the three key-derived names, and the caller supplies user, data location and
     * application. A key with fewer than three parts makes next() throw, and that is rethrown with
     * the key in the message.
     */
    Builder fromDbKey(final String dbKey) {
      final Iterator<String> iterator = doDeserialize(dbKey).iterator();
      try {
        // FIXME Remove setting of unneeded properties ??? all info in key
        this.stepperName(iterator.next());
        this.stepName(iterator.next());
        this.fieldName(iterator.next());
      } catch (Exception e) {
        throw new RuntimeException("Unable to deserialize key [" + dbKey + "]", e);
      }
      return this;
    }
  }

}
