/*
 * Context key for a duplicates manager step result grid, preset to the DUPLICATES type by
 * builder(). toDbKey serializes stepperName then stepName, and Builder.fromDbKey must read them
 * back in that same order or stored keys come back swapped.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

/**
 * Duplicates Manager Step Result grid.
 */
@AutoValue
public abstract class DupsDetectionCollectionViewContext extends CollectionViewContext {

	public abstract String stepperName();
	public abstract String stepName();

	@Override
	public String toDbKey() {
		return doSerialize(stepperName(), stepName());
	}

	public static Builder builder(){
		return new AutoValue_DupsDetectionCollectionViewContext.Builder()
				.type(CollectionViewContext.Type.DUPLICATES);
	}
	@AutoValue.Builder
	public static abstract class Builder {

		/**
		 * Protected so callers outside this package keep the preset type.
		 */
		protected abstract Builder type(CollectionViewContext.Type type);
		public abstract Builder userName(String userName);
		public abstract Builder dlocName(DataLocationName dlocName);
		public abstract Builder appName(ApplicationName appName);

		public abstract Builder stepperName(String stepperName);
		public abstract Builder stepName(String stepName);

		public abstract DupsDetectionCollectionViewContext build();

		/**
		 * Fewer than two parts make next() throw, which is rethrown as a RuntimeException carrying
		 * the key; a third part would be ignored.
		 */
		public Builder fromDbKey(String dbKey) {
			final Iterator<String> contextIter = doDeserialize(dbKey).iterator();
			try {
				stepperName(contextIter.next());
				stepName(contextIter.next());
			} catch (Exception e) {
				throw new RuntimeException("Unable to deserialize key ["+dbKey+"]", e);
			}
			return this;
		}
	}
}
