/*
 * Implements `RepoLoad` as an immutable value that pairs a data location name and a `DlBatch` with
 * a `long` revision. The constructor rejects a null name or batch, and `equals` and `hashCode`
 * cover all three fields.
 */
package com.drarara.platform.integration.polling.dlbatch;

import com.drarara.mdm.core.domain.DataLocationName;

final class AutoValue_RepoLoad extends RepoLoad {

  private final DataLocationName dataLocationName;

  private final DlBatch dlBatch;

  private final long loadOrBatchRevision;

  /**
   * Package-private: instances are created from inside this package. The revision is a primitive,
   * so it is never checked for null.
   */
  AutoValue_RepoLoad(
      DataLocationName dataLocationName,
      DlBatch dlBatch,
      long loadOrBatchRevision) {
    if (dataLocationName == null) {
      throw new NullPointerException("Null dataLocationName");
    }
    this.dataLocationName = dataLocationName;
    if (dlBatch == null) {
      throw new NullPointerException("Null dlBatch");
    }
    this.dlBatch = dlBatch;
    this.loadOrBatchRevision = loadOrBatchRevision;
  }

  @Override
  public DataLocationName getDataLocationName() {
    return dataLocationName;
  }

  @Override
  public DlBatch getDlBatch() {
    return dlBatch;
  }

  @Override
  public long getLoadOrBatchRevision() {
    return loadOrBatchRevision;
  }

  @Override
  public String toString() {
    return "RepoLoad{"
        + "dataLocationName=" + dataLocationName + ", "
        + "dlBatch=" + dlBatch + ", "
        + "loadOrBatchRevision=" + loadOrBatchRevision
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RepoLoad) {
      RepoLoad that = (RepoLoad) o;
      // Compares the revision with `==` because it is a primitive `long`.
      return (this.dataLocationName.equals(that.getDataLocationName()))
           && (this.dlBatch.equals(that.getDlBatch()))
           && (this.loadOrBatchRevision == that.getLoadOrBatchRevision());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-and-XOR scheme as `DlBatch`, over three fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.dlBatch.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit revision into an int by XORing its high and low halves. For example, a
    // revision of `(1L << 32) | 5` contributes `1 ^ 5 = 4`.
    h$ ^= (int) ((this.loadOrBatchRevision >>> 32) ^ this.loadOrBatchRevision);
    return h$;
  }

}
