/*
 * Immutable value class for a graph view: a name, a maximum fetch depth and the nodes keyed by
 * node name. The Builder gathers these, and toBuilder can seed it from an existing view; build
 * refuses to create a view until all three have been set.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

final class AutoValue_GraphView extends GraphView {

  private final String name;

  /**
   * Any int is accepted, including zero or a negative value; no range is enforced here.
   */
  private final int fetchMaxDepth;

  private final ImmutableMap<GraphNodeName, GraphNode> nodesByName;

  private AutoValue_GraphView(
      String name,
      int fetchMaxDepth,
      ImmutableMap<GraphNodeName, GraphNode> nodesByName) {
    this.name = name;
    this.fetchMaxDepth = fetchMaxDepth;
    this.nodesByName = nodesByName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public int getFetchMaxDepth() {
    return fetchMaxDepth;
  }

  @Override
  public ImmutableMap<GraphNodeName, GraphNode> getNodesByName() {
    return nodesByName;
  }

  @Override
  public String toString() {
    return "GraphView{"
        + "name=" + name + ", "
        + "fetchMaxDepth=" + fetchMaxDepth + ", "
        + "nodesByName=" + nodesByName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GraphView) {
      GraphView that = (GraphView) o;
      return this.name.equals(that.getName())
          && this.fetchMaxDepth == that.getFetchMaxDepth()
          && this.nodesByName.equals(that.getNodesByName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // The primitive depth is XORed in directly as its own hash.
    h$ ^= fetchMaxDepth;
    h$ *= 1000003;
    h$ ^= nodesByName.hashCode();
    return h$;
  }

  @Override
  public GraphView.Builder toBuilder() {
    return new AutoValue_GraphView.Builder(this);
  }

  static final class Builder extends GraphView.Builder {
    private String name;
    private int fetchMaxDepth;
    private ImmutableMap<GraphNodeName, GraphNode> nodesByName;
    /**
     * Bit flag that records whether fetchMaxDepth was set, since a primitive int has no null to
     * mark it as unset; only bit 1 is used.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(GraphView source) {
      this.name = source.getName();
      this.fetchMaxDepth = source.getFetchMaxDepth();
      this.nodesByName = source.getNodesByName();
      // A view being copied had all its properties, so the flag starts set and this builder can
      // build at once.
      set$0 = 1;
    }
    @Override
    public GraphView.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public GraphView.Builder fetchMaxDepth(int fetchMaxDepth) {
      this.fetchMaxDepth = fetchMaxDepth;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    GraphView.Builder nodesByName(Map<GraphNodeName, GraphNode> nodesByName) {
      this.nodesByName = ImmutableMap.copyOf(nodesByName);
      return this;
    }
    @Override
    public GraphView build() {
      // Example: after only name(...) and fetchMaxDepth(0), set$0 is 1 and name is non-null, so
      // the message is "Missing required properties: nodesByName". A depth of 0 counts as set,
      // because the flag is checked rather than the value.
      if (set$0 != 1
          || this.name == null
          || this.nodesByName == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" fetchMaxDepth");
        }
        if (this.nodesByName == null) {
          missing.append(" nodesByName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphView(
          this.name,
          this.fetchMaxDepth,
          this.nodesByName);
    }
  }

}
