/*
 * Context key for detail-browsing collections, built with the DETAIL_BROWSING type that builder()
 * presets. toDbKey serializes viewType, bovName, entityName and collectionName in that order, and
 * Builder.fromDbKey reads the parts back in the same order, so the two must change together.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

/**
 * Bov collections (by entity and by collectionName).
 */
@AutoValue
public abstract class DetailBrowsingCollectionViewContext extends CollectionViewContext {

	public abstract DataAccessViewType viewType();
	public abstract String bovName();
	public abstract String entityName();
	public abstract String collectionName();

	@Override
	public String toDbKey() {
		return doSerialize(viewType(), bovName(), entityName(), collectionName());
	}

	public static Builder builder(){
		return new AutoValue_DetailBrowsingCollectionViewContext.Builder()
				.type(CollectionViewContext.Type.DETAIL_BROWSING);
	}
	@AutoValue.Builder
	public static abstract class Builder {

		/**
		 * Protected so callers outside this package keep the type that builder() presets.
		 */
		protected abstract Builder type(CollectionViewContext.Type type);
		public abstract Builder userName(String userName);
		public abstract Builder dlocName(DataLocationName dlocName);
		public abstract Builder appName(ApplicationName appName);

		public abstract Builder viewType(DataAccessViewType viewType);
		public abstract Builder bovName(String bovName);
		public abstract Builder entityName(String entityName);
		public abstract Builder collectionName(String collectionName);

		public abstract DetailBrowsingCollectionViewContext build();

		/**
		 * A missing part, or a first part that is not a DataAccessViewType constant name, is
		 * rethrown as a RuntimeException naming the key; parts after the fourth are not read.
		 */
		public Builder fromDbKey(String dbKey) {
			final Iterator<String> contextIter = doDeserialize(dbKey).iterator();
			try {
				viewType(DataAccessViewType.valueOf(contextIter.next()));
				bovName(contextIter.next());
				entityName(contextIter.next());
				collectionName(contextIter.next());
			} catch (Exception e) {
				throw new RuntimeException("Unable to deserialize key ["+dbKey+"]", e);
			}
			return this;
		}
	}
}
