/*
 * Immutable value class for one graph node: its name, label, outgoing edges as both a list and a
 * map keyed by edge name, an optional color, and per-view-type variants. Instances are made only
 * through the nested Builder. Its setters reject null for required references and copy collections
 * into immutable ones, and autoBuild checks that every required property was set before calling
 * the private constructor. toBuilder seeds a new Builder from an existing node, so one property
 * can be changed and a fresh node built. equals and hashCode cover all six properties.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_GraphNode extends GraphNode {

  private final GraphNodeName name;

  private final MessageKey label;

  private final ImmutableList<GraphEdge> outgoingEdges;

  private final ImmutableMap<GraphEdgeName, GraphEdge> outgoingEdgesByName;

  private final @Nullable String color;

  private final ImmutableMap<DataAccessViewType, GraphNodeVariant> variants;

  /**
   * Private, and it checks nothing itself: the Builder's setters and autoBuild ensure that every
   * argument except color is non-null.
   */
  private AutoValue_GraphNode(
      GraphNodeName name,
      MessageKey label,
      ImmutableList<GraphEdge> outgoingEdges,
      ImmutableMap<GraphEdgeName, GraphEdge> outgoingEdgesByName,
      @Nullable String color,
      ImmutableMap<DataAccessViewType, GraphNodeVariant> variants) {
    this.name = name;
    this.label = label;
    this.outgoingEdges = outgoingEdges;
    this.outgoingEdgesByName = outgoingEdgesByName;
    this.color = color;
    this.variants = variants;
  }

  @Override
  public GraphNodeName getName() {
    return name;
  }

  @Override
  public MessageKey getLabel() {
    return label;
  }

  @Override
  public ImmutableList<GraphEdge> getOutgoingEdges() {
    return outgoingEdges;
  }

  @Override
  ImmutableMap<GraphEdgeName, GraphEdge> getOutgoingEdgesByName() {
    return outgoingEdgesByName;
  }

  @Override
  public @Nullable String getColor() {
    return color;
  }

  @Override
  public ImmutableMap<DataAccessViewType, GraphNodeVariant> getVariants() {
    return variants;
  }

  @Override
  public String toString() {
    return "GraphNode{"
        + "name=" + name + ", "
        + "label=" + label + ", "
        + "outgoingEdges=" + outgoingEdges + ", "
        + "outgoingEdgesByName=" + outgoingEdgesByName + ", "
        + "color=" + color + ", "
        + "variants=" + variants
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any GraphNode, not only this class, by reading the other object through its getters;
    // color is compared null-safely because it is the only nullable property.
    if (o instanceof GraphNode) {
      GraphNode that = (GraphNode) o;
      return this.name.equals(that.getName())
          && this.label.equals(that.getLabel())
          && this.outgoingEdges.equals(that.getOutgoingEdges())
          && this.outgoingEdgesByName.equals(that.getOutgoingEdgesByName())
          && (this.color == null ? that.getColor() == null : this.color.equals(that.getColor()))
          && this.variants.equals(that.getVariants());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in the next property's hash,
    // letting int overflow wrap; a null color contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= label.hashCode();
    h$ *= 1000003;
    h$ ^= outgoingEdges.hashCode();
    h$ *= 1000003;
    h$ ^= outgoingEdgesByName.hashCode();
    h$ *= 1000003;
    h$ ^= (color == null) ? 0 : color.hashCode();
    h$ *= 1000003;
    h$ ^= variants.hashCode();
    return h$;
  }

  @Override
  public GraphNode.Builder toBuilder() {
    return new AutoValue_GraphNode.Builder(this);
  }

  /**
   * Each field stays null until its setter is called, which autoBuild relies on to detect missing
   * required properties.
   */
  static final class Builder extends GraphNode.Builder {
    private GraphNodeName name;
    private MessageKey label;
    private ImmutableList<GraphEdge> outgoingEdges;
    private ImmutableMap<GraphEdgeName, GraphEdge> outgoingEdgesByName;
    private String color;
    private ImmutableMap<DataAccessViewType, GraphNodeVariant> variants;
    Builder() {
    }
    /**
     * Copies from a built node, whose getters are all non-null except color, so this builder can
     * build again without any further setter calls.
     */
    private Builder(GraphNode source) {
      this.name = source.getName();
      this.label = source.getLabel();
      this.outgoingEdges = source.getOutgoingEdges();
      this.outgoingEdgesByName = source.getOutgoingEdgesByName();
      this.color = source.getColor();
      this.variants = source.getVariants();
    }
    @Override
    public GraphNode.Builder name(GraphNodeName name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public GraphNode.Builder label(MessageKey label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public GraphNode.Builder outgoingEdges(Iterable<GraphEdge> outgoingEdges) {
      // ImmutableList.copyOf throws NullPointerException for a null iterable or any null element,
      // so null is rejected here without an explicit check.
      this.outgoingEdges = ImmutableList.copyOf(outgoingEdges);
      return this;
    }
    @Override
    public GraphNode.Builder outgoingEdgesByName(Map<GraphEdgeName, GraphEdge> outgoingEdgesByName) {
      this.outgoingEdgesByName = ImmutableMap.copyOf(outgoingEdgesByName);
      return this;
    }
    @Override
    public GraphNode.Builder color(@Nullable String color) {
      // No null check, because color is optional and may be cleared by passing null.
      this.color = color;
      return this;
    }
    @Override
    public GraphNode.Builder variants(Map<DataAccessViewType, GraphNodeVariant> variants) {
      this.variants = ImmutableMap.copyOf(variants);
      return this;
    }
    @Override
    GraphNode autoBuild() {
      // Color is not checked because it is optional. Example: with only name and label set, this
      // throws "Missing required properties: outgoingEdges outgoingEdgesByName variants", with
      // each name preceded by a space, in field order.
      if (this.name == null
          || this.label == null
          || this.outgoingEdges == null
          || this.outgoingEdgesByName == null
          || this.variants == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.label == null) {
          missing.append(" label");
        }
        if (this.outgoingEdges == null) {
          missing.append(" outgoingEdges");
        }
        if (this.outgoingEdgesByName == null) {
          missing.append(" outgoingEdgesByName");
        }
        if (this.variants == null) {
          missing.append(" variants");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphNode(
          this.name,
          this.label,
          this.outgoingEdges,
          this.outgoingEdgesByName,
          this.color,
          this.variants);
    }
  }

}
