/*
 * Immutable description of one concrete form of an edge: the named edge plus the names and
 * data-access view types of the nodes at its source and target ends. It is built only through the
 * nested Builder, since the constructor is private. Every property is required and non-null, so
 * equality and hashing cover all five fields. Two variants that differ only in a view type are
 * distinct.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.drarara.mdm.core.domain.DataAccessViewType;

final class AutoValue_GraphEdgeVariant extends GraphEdgeVariant {

  private final GraphNodeName sourceNodeName;

  private final DataAccessViewType sourceNodeViewType;

  private final GraphEdgeName edgeName;

  private final GraphNodeName targetNodeName;

  private final DataAccessViewType targetNodeViewType;

  /**
   * Stores values without checks, because the Builder is the one caller and has already rejected
   * nulls.
   */
  private AutoValue_GraphEdgeVariant(
      GraphNodeName sourceNodeName,
      DataAccessViewType sourceNodeViewType,
      GraphEdgeName edgeName,
      GraphNodeName targetNodeName,
      DataAccessViewType targetNodeViewType) {
    this.sourceNodeName = sourceNodeName;
    this.sourceNodeViewType = sourceNodeViewType;
    this.edgeName = edgeName;
    this.targetNodeName = targetNodeName;
    this.targetNodeViewType = targetNodeViewType;
  }

  @Override
  public GraphNodeName getSourceNodeName() {
    return sourceNodeName;
  }

  @Override
  public DataAccessViewType getSourceNodeViewType() {
    return sourceNodeViewType;
  }

  @Override
  public GraphEdgeName getEdgeName() {
    return edgeName;
  }

  @Override
  public GraphNodeName getTargetNodeName() {
    return targetNodeName;
  }

  @Override
  public DataAccessViewType getTargetNodeViewType() {
    return targetNodeViewType;
  }

  @Override
  public String toString() {
    return "GraphEdgeVariant{"
        + "sourceNodeName=" + sourceNodeName + ", "
        + "sourceNodeViewType=" + sourceNodeViewType + ", "
        + "edgeName=" + edgeName + ", "
        + "targetNodeName=" + targetNodeName + ", "
        + "targetNodeViewType=" + targetNodeViewType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any GraphEdgeVariant through its getters, not only this class.
    if (o instanceof GraphEdgeVariant) {
      GraphEdgeVariant that = (GraphEdgeVariant) o;
      return this.sourceNodeName.equals(that.getSourceNodeName())
          && this.sourceNodeViewType.equals(that.getSourceNodeViewType())
          && this.edgeName.equals(that.getEdgeName())
          && this.targetNodeName.equals(that.getTargetNodeName())
          && this.targetNodeViewType.equals(that.getTargetNodeViewType());
    }
    return false;
  }

  /**
   * Five rounds of multiply-by-1000003-then-XOR, starting from 1, in field order. Swapping the
   * source and target values usually changes the hash, because earlier fields are multiplied more
   * times.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= sourceNodeName.hashCode();
    h$ *= 1000003;
    h$ ^= sourceNodeViewType.hashCode();
    h$ *= 1000003;
    h$ ^= edgeName.hashCode();
    h$ *= 1000003;
    h$ ^= targetNodeName.hashCode();
    h$ *= 1000003;
    h$ ^= targetNodeViewType.hashCode();
    return h$;
  }

  /**
   * Unlike the edge builder, it has no bit mask: all five properties are references, so a null
   * alone marks an unset one. Setters reject null at once and return this, and a later call
   * overwrites the value.
   */
  static final class Builder extends GraphEdgeVariant.Builder {
    private GraphNodeName sourceNodeName;
    private DataAccessViewType sourceNodeViewType;
    private GraphEdgeName edgeName;
    private GraphNodeName targetNodeName;
    private DataAccessViewType targetNodeViewType;
    Builder() {
    }
    /**
     * Each setter throws NullPointerException on null, so only build() can report a property as
     * missing.
     */
    @Override
    public GraphEdgeVariant.Builder sourceNodeName(GraphNodeName sourceNodeName) {
      if (sourceNodeName == null) {
        throw new NullPointerException("Null sourceNodeName");
      }
      this.sourceNodeName = sourceNodeName;
      return this;
    }
    @Override
    public GraphEdgeVariant.Builder sourceNodeViewType(DataAccessViewType sourceNodeViewType) {
      if (sourceNodeViewType == null) {
        throw new NullPointerException("Null sourceNodeViewType");
      }
      this.sourceNodeViewType = sourceNodeViewType;
      return this;
    }
    @Override
    public GraphEdgeVariant.Builder edgeName(GraphEdgeName edgeName) {
      if (edgeName == null) {
        throw new NullPointerException("Null edgeName");
      }
      this.edgeName = edgeName;
      return this;
    }
    @Override
    public GraphEdgeVariant.Builder targetNodeName(GraphNodeName targetNodeName) {
      if (targetNodeName == null) {
        throw new NullPointerException("Null targetNodeName");
      }
      this.targetNodeName = targetNodeName;
      return this;
    }
    @Override
    public GraphEdgeVariant.Builder targetNodeViewType(DataAccessViewType targetNodeViewType) {
      if (targetNodeViewType == null) {
        throw new NullPointerException("Null targetNodeViewType");
      }
      this.targetNodeViewType = targetNodeViewType;
      return this;
    }
    @Override
    public GraphEdgeVariant build() {
      // All five properties must be set. Any null sends build() into the reporting branch below.
      if (this.sourceNodeName == null
          || this.sourceNodeViewType == null
          || this.edgeName == null
          || this.targetNodeName == null
          || this.targetNodeViewType == null) {
        // Lists each unset property in declaration order, each with a leading space. For example,
        // setting only edgeName gives "Missing required properties: sourceNodeName
        // sourceNodeViewType targetNodeName targetNodeViewType".
        StringBuilder missing = new StringBuilder();
        if (this.sourceNodeName == null) {
          missing.append(" sourceNodeName");
        }
        if (this.sourceNodeViewType == null) {
          missing.append(" sourceNodeViewType");
        }
        if (this.edgeName == null) {
          missing.append(" edgeName");
        }
        if (this.targetNodeName == null) {
          missing.append(" targetNodeName");
        }
        if (this.targetNodeViewType == null) {
          missing.append(" targetNodeViewType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Each build() returns a new variant from the current values, so the builder can be reused
      // or adjusted between builds.
      return new AutoValue_GraphEdgeVariant(
          this.sourceNodeName,
          this.sourceNodeViewType,
          this.edgeName,
          this.targetNodeName,
          this.targetNodeViewType);
    }
  }

}
