/*
 * Context key for a duplicates manager table view, preset to DUPS_MANAGER_TABLE_VIEW by builder();
 * the repository refuses displayMode and gridListColumns settings for this type. Its key holds
 * only dupsManagerName, written by toDbKey and read back by Builder.fromDbKey.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

@AutoValue
public abstract class DupsManagerTableViewContext extends CollectionViewContext {

	public abstract String dupsManagerName();

	@Override
	public String toDbKey() {
		return doSerialize(dupsManagerName());
	}

	public static Builder builder(){
		return new AutoValue_DupsManagerTableViewContext.Builder()
				.type(CollectionViewContext.Type.DUPS_MANAGER_TABLE_VIEW);
	}
	@AutoValue.Builder
	public static abstract class Builder {

		protected abstract Builder type(CollectionViewContext.Type type);
		public abstract Builder userName(String userName);
		public abstract Builder dlocName(DataLocationName dlocName);
		public abstract Builder appName(ApplicationName appName);

		public abstract Builder dupsManagerName(String dupsManagerName);

		public abstract DupsManagerTableViewContext build();

		/**
		 * A key with no parts fails with a RuntimeException naming it; extra parts are not read.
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
