/*
 * Immutable value implementation of GraphQueryLimit. It holds three int caps on how many edge
 * instances a graph query may fetch: in total, per edge type, and per source node instance and
 * edge type. Equality and hash code depend only on these three values. Its builder refuses to
 * build until all three have been set.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph.impl;

final class AutoValue_GraphQueryLimit extends GraphQueryLimit {

  private final int maxTotalEdgeInstances;

  private final int maxInstancesPerEdgeType;

  private final int maxInstancesPerSourceNodeInstanceAndEdgeType;

  private AutoValue_GraphQueryLimit(
      int maxTotalEdgeInstances,
      int maxInstancesPerEdgeType,
      int maxInstancesPerSourceNodeInstanceAndEdgeType) {
    this.maxTotalEdgeInstances = maxTotalEdgeInstances;
    this.maxInstancesPerEdgeType = maxInstancesPerEdgeType;
    this.maxInstancesPerSourceNodeInstanceAndEdgeType =
        maxInstancesPerSourceNodeInstanceAndEdgeType;
  }

  @Override
  public int maxTotalEdgeInstances() {
    return maxTotalEdgeInstances;
  }

  @Override
  public int maxInstancesPerEdgeType() {
    return maxInstancesPerEdgeType;
  }

  @Override
  public int maxInstancesPerSourceNodeInstanceAndEdgeType() {
    return maxInstancesPerSourceNodeInstanceAndEdgeType;
  }

  @Override
  public String toString() {
    return "GraphQueryLimit{"
        + "maxTotalEdgeInstances=" + maxTotalEdgeInstances + ", "
        + "maxInstancesPerEdgeType=" + maxInstancesPerEdgeType + ", "
        + "maxInstancesPerSourceNodeInstanceAndEdgeType=" + maxInstancesPerSourceNodeInstanceAndEdgeType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other object through its accessors, so any GraphQueryLimit with the same three
    // values counts as equal, not only instances of this class.
    if (o instanceof GraphQueryLimit) {
      GraphQueryLimit that = (GraphQueryLimit) o;
      return (this.maxTotalEdgeInstances == that.maxTotalEdgeInstances())
          && (this.maxInstancesPerEdgeType == that.maxInstancesPerEdgeType())
          && (this.maxInstancesPerSourceNodeInstanceAndEdgeType == that.maxInstancesPerSourceNodeInstanceAndEdgeType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying the running hash by 1000003 and XOR-ing the field;
    // overflow wraps around as in ordinary Java int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= maxTotalEdgeInstances;
    h$ *= 1000003;
    h$ ^= maxInstancesPerEdgeType;
    h$ *= 1000003;
    h$ ^= maxInstancesPerSourceNodeInstanceAndEdgeType;
    return h$;
  }

  /**
   * Builder for {@link GraphQueryLimit}.
   */
  static final class Builder extends GraphQueryLimit.Builder {
    private int maxTotalEdgeInstances;
    private int maxInstancesPerEdgeType;
    private int maxInstancesPerSourceNodeInstanceAndEdgeType;
    /**
     * Bitmask of the properties set so far: bit 1 is maxTotalEdgeInstances, bit 2 is
     * maxInstancesPerEdgeType and bit 4 is maxInstancesPerSourceNodeInstanceAndEdgeType. An int
     * field alone cannot show whether it was set, because 0 is also a valid value.
     */
    private byte set$0;
    @Override
    public GraphQueryLimit.Builder maxTotalEdgeInstances(int maxTotalEdgeInstances) {
      this.maxTotalEdgeInstances = maxTotalEdgeInstances;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public GraphQueryLimit.Builder maxInstancesPerEdgeType(int maxInstancesPerEdgeType) {
      this.maxInstancesPerEdgeType = maxInstancesPerEdgeType;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public GraphQueryLimit.Builder maxInstancesPerSourceNodeInstanceAndEdgeType(int maxInstancesPerSourceNodeInstanceAndEdgeType) {
      this.maxInstancesPerSourceNodeInstanceAndEdgeType = maxInstancesPerSourceNodeInstanceAndEdgeType;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public GraphQueryLimit build() {
      // A value of 7 means all three bits are set. Example: setting only maxTotalEdgeInstances and
      // the per-source cap gives 1|4 = 5, so only bit 2 is clear and the message names
      // maxInstancesPerEdgeType as missing.
      if (set$0 != 7) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" maxTotalEdgeInstances");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" maxInstancesPerEdgeType");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" maxInstancesPerSourceNodeInstanceAndEdgeType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphQueryLimit(
          this.maxTotalEdgeInstances,
          this.maxInstancesPerEdgeType,
          this.maxInstancesPerSourceNodeInstanceAndEdgeType);
    }
  }

}
