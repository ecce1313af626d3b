/*
 * Immutable definition of a graph edge between two named nodes. It holds a label key, an
 * undirected-edge id, two display flags, an optional color, and a record expression with its type.
 * Instances come only from the nested Builder, because the constructor is private. The Builder
 * null-checks each setter, and build() refuses to create an edge until every required property is
 * set. Color is the one optional property: its setter accepts null and build() does not require
 * it.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import javax.annotation.Nullable;

final class AutoValue_GraphEdge extends GraphEdge {

  private final GraphEdgeName name;

  private final MessageKey label;

  private final String undirectedEdgeId;

  private final boolean grouped;

  private final boolean expandedOnLoad;

  /**
   * Optional. Null is allowed and is handled separately in equals and hashCode.
   */
  private final @Nullable String color;

  private final String recordExpression;

  private final GraphEdge.RecordExpressionType recordExpressionType;

  private final GraphNodeName sourceNodeName;

  private final GraphNodeName targetNodeName;

  private AutoValue_GraphEdge(
      GraphEdgeName name,
      MessageKey label,
      String undirectedEdgeId,
      boolean grouped,
      boolean expandedOnLoad,
      @Nullable String color,
      String recordExpression,
      GraphEdge.RecordExpressionType recordExpressionType,
      GraphNodeName sourceNodeName,
      GraphNodeName targetNodeName) {
    this.name = name;
    this.label = label;
    this.undirectedEdgeId = undirectedEdgeId;
    this.grouped = grouped;
    this.expandedOnLoad = expandedOnLoad;
    this.color = color;
    this.recordExpression = recordExpression;
    this.recordExpressionType = recordExpressionType;
    this.sourceNodeName = sourceNodeName;
    this.targetNodeName = targetNodeName;
  }

  @Override
  public GraphEdgeName getName() {
    return name;
  }

  @Override
  public MessageKey getLabel() {
    return label;
  }

  @Override
  public String getUndirectedEdgeId() {
    return undirectedEdgeId;
  }

  @Override
  public boolean isGrouped() {
    return grouped;
  }

  @Override
  public boolean isExpandedOnLoad() {
    return expandedOnLoad;
  }

  @Nullable
  @Override
  public String getColor() {
    return color;
  }

  @Override
  public String getRecordExpression() {
    return recordExpression;
  }

  @Override
  public GraphEdge.RecordExpressionType getRecordExpressionType() {
    return recordExpressionType;
  }

  @Override
  public GraphNodeName getSourceNodeName() {
    return sourceNodeName;
  }

  @Override
  public GraphNodeName getTargetNodeName() {
    return targetNodeName;
  }

  @Override
  public String toString() {
    return "GraphEdge{"
        + "name=" + name + ", "
        + "label=" + label + ", "
        + "undirectedEdgeId=" + undirectedEdgeId + ", "
        + "grouped=" + grouped + ", "
        + "expandedOnLoad=" + expandedOnLoad + ", "
        + "color=" + color + ", "
        + "recordExpression=" + recordExpression + ", "
        + "recordExpressionType=" + recordExpressionType + ", "
        + "sourceNodeName=" + sourceNodeName + ", "
        + "targetNodeName=" + targetNodeName
        + "}";
  }

  /**
   * Compares all ten properties against any GraphEdge through its getters. Booleans compare with
   * ==, color compares null-safely, and the rest use equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphEdge) {
      GraphEdge that = (GraphEdge) o;
      return this.name.equals(that.getName())
          && this.label.equals(that.getLabel())
          && this.undirectedEdgeId.equals(that.getUndirectedEdgeId())
          && this.grouped == that.isGrouped()
          && this.expandedOnLoad == that.isExpandedOnLoad()
          && (this.color == null ? that.getColor() == null : this.color.equals(that.getColor()))
          && this.recordExpression.equals(that.getRecordExpression())
          && this.recordExpressionType.equals(that.getRecordExpressionType())
          && this.sourceNodeName.equals(that.getSourceNodeName())
          && this.targetNodeName.equals(that.getTargetNodeName());
    }
    return false;
  }

  /**
   * Starts at 1, then for each property multiplies by 1000003 and XORs in its hash. Booleans add
   * 1231 for true and 1237 for false, the same values Boolean.hashCode uses. A null color adds 0.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= label.hashCode();
    h$ *= 1000003;
    h$ ^= undirectedEdgeId.hashCode();
    h$ *= 1000003;
    h$ ^= grouped ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= expandedOnLoad ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (color == null) ? 0 : this.color.hashCode();
    h$ *= 1000003;
    h$ ^= recordExpression.hashCode();
    h$ *= 1000003;
    h$ ^= recordExpressionType.hashCode();
    h$ *= 1000003;
    h$ ^= sourceNodeName.hashCode();
    h$ *= 1000003;
    h$ ^= targetNodeName.hashCode();
    return h$;
  }

  /**
   * Mutable accumulator whose setters return this for chaining. Calling a setter again overwrites
   * the earlier value. build() may be called more than once, and each call creates a new edge from
   * the current values.
   */
  static final class Builder extends GraphEdge.Builder {
    private GraphEdgeName name;
    private MessageKey label;
    private String undirectedEdgeId;
    private boolean grouped;
    private boolean expandedOnLoad;
    private String color;
    private String recordExpression;
    private GraphEdge.RecordExpressionType recordExpressionType;
    private GraphNodeName sourceNodeName;
    private GraphNodeName targetNodeName;
    /**
     * Bit mask of which boolean properties were set: bit 1 for grouped, bit 2 for expandedOnLoad.
     * Primitive fields default to false and cannot be null, so this mask is how build() tells an
     * explicit false from a value that was never set.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public GraphEdge.Builder name(GraphEdgeName name) {
      // Each required reference setter fails fast with NullPointerException, so a null never
      // reaches the built edge.
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public GraphEdge.Builder label(MessageKey label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public GraphEdge.Builder undirectedEdgeId(String undirectedEdgeId) {
      if (undirectedEdgeId == null) {
        throw new NullPointerException("Null undirectedEdgeId");
      }
      this.undirectedEdgeId = undirectedEdgeId;
      return this;
    }
    @Override
    public GraphEdge.Builder grouped(boolean grouped) {
      this.grouped = grouped;
      // Records that grouped was set, even when it was set to false.
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public GraphEdge.Builder expandedOnLoad(boolean expandedOnLoad) {
      this.expandedOnLoad = expandedOnLoad;
      // Marks expandedOnLoad as set, using bit 2 of the mask.
      set$0 |= (byte) 2;
      return this;
    }
    /**
     * No null check here, because color is optional. Passing null clears an earlier color.
     */
    @Override
    public GraphEdge.Builder color(String color) {
      this.color = color;
      return this;
    }
    @Override
    public GraphEdge.Builder recordExpression(String recordExpression) {
      if (recordExpression == null) {
        throw new NullPointerException("Null recordExpression");
      }
      this.recordExpression = recordExpression;
      return this;
    }
    @Override
    public GraphEdge.Builder recordExpressionType(GraphEdge.RecordExpressionType recordExpressionType) {
      if (recordExpressionType == null) {
        throw new NullPointerException("Null recordExpressionType");
      }
      this.recordExpressionType = recordExpressionType;
      return this;
    }
    @Override
    public GraphEdge.Builder sourceNodeName(GraphNodeName sourceNodeName) {
      if (sourceNodeName == null) {
        throw new NullPointerException("Null sourceNodeName");
      }
      this.sourceNodeName = sourceNodeName;
      return this;
    }
    @Override
    public GraphEdge.Builder targetNodeName(GraphNodeName targetNodeName) {
      if (targetNodeName == null) {
        throw new NullPointerException("Null targetNodeName");
      }
      this.targetNodeName = targetNodeName;
      return this;
    }
    @Override
    public GraphEdge build() {
      // The mask must equal 3, meaning both booleans were set, and every required reference must
      // be non-null. If any check fails, the block below lists each missing property by name.
      if (set$0 != (byte) 3
          || this.name == null
          || this.label == null
          || this.undirectedEdgeId == null
          || this.recordExpression == null
          || this.recordExpressionType == null
          || this.sourceNodeName == null
          || this.targetNodeName == null) {
        // Collects the missing names, each with a leading space. For example, a builder with only
        // grouped, name and label set fails with "Missing required properties: undirectedEdgeId
        // expandedOnLoad recordExpression recordExpressionType sourceNodeName targetNodeName".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.label == null) {
          missing.append(" label");
        }
        if (this.undirectedEdgeId == null) {
          missing.append(" undirectedEdgeId");
        }
        // Bit 1 clear means grouped() was never called. For example, a mask of 2 lists grouped
        // here but not expandedOnLoad.
        if ((set$0 & 1) == 0) {
          missing.append(" grouped");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" expandedOnLoad");
        }
        if (this.recordExpression == null) {
          missing.append(" recordExpression");
        }
        if (this.recordExpressionType == null) {
          missing.append(" recordExpressionType");
        }
        if (this.sourceNodeName == null) {
          missing.append(" sourceNodeName");
        }
        if (this.targetNodeName == null) {
          missing.append(" targetNodeName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the current values as they stand; color may be null here.
      return new AutoValue_GraphEdge(
          this.name,
          this.label,
          this.undirectedEdgeId,
          this.grouped,
          this.expandedOnLoad,
          this.color,
          this.recordExpression,
          this.recordExpressionType,
          this.sourceNodeName,
          this.targetNodeName);
    }
  }

}
