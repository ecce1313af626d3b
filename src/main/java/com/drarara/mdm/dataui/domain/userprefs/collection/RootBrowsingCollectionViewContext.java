/*
 * Identifies a root browsing collection view by data access view type and view name, and converts
 * that pair to and from a database key; the builder fixes the type to ROOT_BROWSING.
 */
package com.drarara.mdm.dataui.domain.userprefs.collection;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Iterator;

@AutoValue
public abstract class RootBrowsingCollectionViewContext extends CollectionViewContext {

  public abstract DataAccessViewType viewType();
  public abstract String bovName();

  @Override
  public String toDbKey() {
    return doSerialize(viewType(), bovName());
  }

  public static Builder builder() {
    return new AutoValue_RootBrowsingCollectionViewContext.Builder().type(Type.ROOT_BROWSING);
  }

  @AutoValue.Builder
  public abstract static class Builder {

    abstract Builder type(Type t);

    public abstract Builder userName(String userName);
    public abstract Builder dlocName(DataLocationName dlocName);
    public abstract Builder appName(ApplicationName appName);

    public abstract Builder viewType(DataAccessViewType viewType);
    public abstract Builder bovName(String bovName);

    public abstract RootBrowsingCollectionViewContext build();

    Builder fromDbKey(final String dbKey) {
      final Iterator<String> iterator = doDeserialize(dbKey).iterator();
      try {
        // The first part is parsed with valueOf, so a round trip needs the view type to be written
        // as its constant name. An unknown name or a missing part fails and is rethrown with the
        // key in the message.
        this.viewType(DataAccessViewType.valueOf(iterator.next()));
        this.bovName(iterator.next());
      } catch (Exception e) {
        throw new RuntimeException("Unable to deserialize key [" + dbKey + "]", e);
      }
      return this;
    }
  }
}
