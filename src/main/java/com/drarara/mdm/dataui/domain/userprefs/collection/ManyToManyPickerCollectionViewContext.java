/*
 * Context key for a many-to-many picker grid, preset to MANY_TO_MANY_PICKER by builder(). toDbKey
 * serializes stepperName then collectionStepName, and Builder.fromDbKey reads them back in the
 * same order, so reordering either side breaks keys already stored.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

/**
 * ManyToMany Picker grid.
 */
@AutoValue
public abstract class ManyToManyPickerCollectionViewContext extends CollectionViewContext {

	public abstract String stepperName();
	public abstract String collectionStepName();

	@Override
	public String toDbKey() {
		return doSerialize(stepperName(), collectionStepName());
	}

	public static Builder builder(){
		return new AutoValue_ManyToManyPickerCollectionViewContext.Builder()
				.type(CollectionViewContext.Type.MANY_TO_MANY_PICKER);
	}
	@AutoValue.Builder
	public static abstract class Builder {

		/**
		 * Protected so callers outside this package cannot replace the preset type.
		 */
		protected abstract Builder type(CollectionViewContext.Type type);
		public abstract Builder userName(String userName);
		public abstract Builder dlocName(DataLocationName dlocName);
		public abstract Builder appName(ApplicationName appName);

		public abstract Builder stepperName(String stepperName);
		public abstract Builder collectionStepName(String collectionStepName);

		public abstract ManyToManyPickerCollectionViewContext build();

		/**
		 * Missing parts surface as a RuntimeException that includes the key; a key with more than
		 * two parts is accepted and the rest ignored.
		 */
		public Builder fromDbKey(String dbKey) {
			final Iterator<String> contextIter = doDeserialize(dbKey).iterator();
			try {
				stepperName(contextIter.next());
				collectionStepName(contextIter.next());
			} catch (Exception e) {
				throw new RuntimeException("Unable to deserialize key ["+dbKey+"]", e);
			}
			return this;
		}
	}
}
