/*
 * Immutable value holding a message key string and its data location; equality, hashing and text
 * form all come from these two fields. The class is abstract and is completed by a further
 * subclass, and MessageKey.create builds and interns the instances.
 */
package com.drarara.mdm.dataui.domain.appmodel.i18n;

import com.drarara.mdm.core.domain.DataLocationName;

abstract class $AutoValue_MessageKey extends MessageKey {

  private final String key;

  private final DataLocationName dataLocation;

  $AutoValue_MessageKey(
      String key,
      DataLocationName dataLocation) {
    // Both arguments are rejected when null, so equals and hashCode can call methods on the fields
    // without null checks.
    if (key == null) {
      throw new NullPointerException("Null key");
    }
    this.key = key;
    if (dataLocation == null) {
      throw new NullPointerException("Null dataLocation");
    }
    this.dataLocation = dataLocation;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public DataLocationName getDataLocation() {
    return dataLocation;
  }

  @Override
  public String toString() {
    return "MessageKey{"
        + "key=" + key + ", "
        + "dataLocation=" + dataLocation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MessageKey) {
      MessageKey that = (MessageKey) o;
      return (this.key.equals(that.getKey()))
           && (this.dataLocation.equals(that.getDataLocation()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // When both field hashes are zero, 1 × 1000003 = 1000003, and multiplying by 1000003 again
    // wraps the int to -721379959.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= key.hashCode();
    h$ *= 1000003;
    h$ ^= dataLocation.hashCode();
    return h$;
  }

}
