/*
 * Holds an immutable map from String keys to BrowsingAction, and equals and hashCode are based on
 * that map alone. Its Builder either keeps an existing map taken from toBuilder(), or, once
 * browsingActionIndexBuilder() is called, switches to an ImmutableMap.Builder seeded with that
 * map. build() then turns whichever form is present into the final map.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.google.common.collect.ImmutableMap;

final class AutoValue_BrowsingActionSet extends BrowsingActionSet {

  private final ImmutableMap<String, BrowsingAction> browsingActionIndex;

  private AutoValue_BrowsingActionSet(
      ImmutableMap<String, BrowsingAction> browsingActionIndex) {
    this.browsingActionIndex = browsingActionIndex;
  }

  @Override
  ImmutableMap<String, BrowsingAction> browsingActionIndex() {
    return browsingActionIndex;
  }

  @Override
  public String toString() {
    return "BrowsingActionSet{"
        + "browsingActionIndex=" + browsingActionIndex
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BrowsingActionSet) {
      BrowsingActionSet that = (BrowsingActionSet) o;
      return this.browsingActionIndex.equals(that.browsingActionIndex());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.browsingActionIndex.hashCode();
    return h$;
  }

  @Override
  public BrowsingActionSet.Builder toBuilder() {
    return new AutoValue_BrowsingActionSet.Builder(this);
  }

  static final class Builder extends BrowsingActionSet.Builder {
    private ImmutableMap.Builder<String, BrowsingAction> browsingActionIndexBuilder$;
    private ImmutableMap<String, BrowsingAction> browsingActionIndex;
    Builder() {
    }
    private Builder(BrowsingActionSet source) {
      this.browsingActionIndex = source.browsingActionIndex();
    }
    @Override
    ImmutableMap.Builder<String, BrowsingAction> browsingActionIndexBuilder() {
      // Creates the map builder lazily. When the builder started from an existing set, its entries
      // are copied in and the plain map is set to null, so build() reads only the builder and the
      // entries are not added twice.
      if (browsingActionIndexBuilder$ == null) {
        if (browsingActionIndex == null) {
          browsingActionIndexBuilder$ = ImmutableMap.builder();
        } else {
          browsingActionIndexBuilder$ = ImmutableMap.builder();
          browsingActionIndexBuilder$.putAll(browsingActionIndex);
          browsingActionIndex = null;
        }
      }
      return browsingActionIndexBuilder$;
    }
    @Override
    public BrowsingActionSet build() {
      if (browsingActionIndexBuilder$ != null) {
        // buildOrThrow rejects duplicate keys with IllegalArgumentException, including a key put
        // again after being copied from the source set.
        browsingActionIndex = browsingActionIndexBuilder$.buildOrThrow();
      } else if (browsingActionIndex == null) {
        // With neither a builder nor a source map, build() produces an empty map rather than null,
        // so browsingActionIndex() never returns null.
        browsingActionIndex = ImmutableMap.of();
      }
      return new AutoValue_BrowsingActionSet(
          browsingActionIndex);
    }
  }

}
