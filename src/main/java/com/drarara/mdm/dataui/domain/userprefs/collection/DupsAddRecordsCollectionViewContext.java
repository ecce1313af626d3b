/*
 * Context key for adding records in a duplicates manager; its only part is dupsManagerName,
 * written by toDbKey and read back by Builder.fromDbKey. DupsManagerTableViewContext has the same
 * key shape, so only the DUPS_ADD_RECORD type that builder() presets tells their stored rows
 * apart.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

@AutoValue
public abstract class DupsAddRecordsCollectionViewContext extends CollectionViewContext {

	public abstract String dupsManagerName();

	@Override
	public String toDbKey() {
		return doSerialize(dupsManagerName());
	}

	public static Builder builder(){
		return new AutoValue_DupsAddRecordsCollectionViewContext.Builder()
				.type(CollectionViewContext.Type.DUPS_ADD_RECORD);
	}
	@AutoValue.Builder
	public static abstract class Builder {

		protected abstract Builder type(CollectionViewContext.Type type);
		public abstract Builder userName(String userName);
		public abstract Builder dlocName(DataLocationName dlocName);
		public abstract Builder appName(ApplicationName appName);

		public abstract Builder dupsManagerName(String dupsManagerName);

		public abstract DupsAddRecordsCollectionViewContext build();

		/**
		 * A key with no parts makes next() throw, which is rethrown as a RuntimeException naming
		 * the key; any parts after the first are ignored.
		 */
		public Builder fromDbKey(String dbKey) {
			final Iterator<String> contextIter = doDeserialize(dbKey).iterator();
			try {
				dupsManagerName(contextIter.next());
			} catch (Exception e) {
				throw new RuntimeException("Unable to deserialize key ["+dbKey+"]", e);
			}
			return this;
		}
	}
}
