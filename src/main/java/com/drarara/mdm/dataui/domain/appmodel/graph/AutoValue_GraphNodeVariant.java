/*
 * Immutable value class for the view-type-specific form of a graph node: its data access context,
 * value sources for the display card and record ID, outgoing edge variants keyed by edge name, and
 * an optional boViewName. A Builder collects the properties, rejecting null for the three required
 * references and copying the edge map into an immutable one. build then checks that all four
 * required properties were set. Unlike the graph node class there is no toBuilder, so a changed
 * variant must be built from scratch.
 */
package com.drarara.mdm.dataui.domain.appmodel.graph;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;

import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_GraphNodeVariant extends GraphNodeVariant {

  private final DataAccessContext context;

  private final DisplayCardValueSource displayCardValueSource;

  private final RecordIDValueSource recordIdValueSource;

  private final ImmutableMap<GraphEdgeName, GraphEdgeVariant> outgoingEdges;

  private final @Nullable String boViewName;

  /**
   * Private; the Builder is its only caller, so the Builder's checks keep every argument except
   * boViewName non-null.
   */
  private AutoValue_GraphNodeVariant(
      DataAccessContext context,
      DisplayCardValueSource displayCardValueSource,
      RecordIDValueSource recordIdValueSource,
      ImmutableMap<GraphEdgeName, GraphEdgeVariant> outgoingEdges,
      @Nullable String boViewName) {
    this.context = context;
    this.displayCardValueSource = displayCardValueSource;
    this.recordIdValueSource = recordIdValueSource;
    this.outgoingEdges = outgoingEdges;
    this.boViewName = boViewName;
  }

  @Override
  public DataAccessContext getContext() {
    return context;
  }

  @Override
  public DisplayCardValueSource getDisplayCardValueSource() {
    return displayCardValueSource;
  }

  @Override
  public RecordIDValueSource getRecordIdValueSource() {
    return recordIdValueSource;
  }

  @Override
  public ImmutableMap<GraphEdgeName, GraphEdgeVariant> getOutgoingEdges() {
    return outgoingEdges;
  }

  @Override
  public @Nullable String getBoViewName() {
    return boViewName;
  }

  @Override
  public String toString() {
    return "GraphNodeVariant{"
        + "context=" + context + ", "
        + "displayCardValueSource=" + displayCardValueSource + ", "
        + "recordIdValueSource=" + recordIdValueSource + ", "
        + "outgoingEdges=" + outgoingEdges + ", "
        + "boViewName=" + boViewName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any GraphNodeVariant and compares through its getters; boViewName is the one
    // property compared null-safely.
    if (o instanceof GraphNodeVariant) {
      GraphNodeVariant that = (GraphNodeVariant) o;
      return this.context.equals(that.getContext())
          && this.displayCardValueSource.equals(that.getDisplayCardValueSource())
          && this.recordIdValueSource.equals(that.getRecordIdValueSource())
          && this.outgoingEdges.equals(that.getOutgoingEdges())
          && (this.boViewName == null ? that.getBoViewName() == null : this.boViewName.equals(that.getBoViewName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same scheme as the node class: multiply by 1000003, then XOR the next property's
    // hash, in field order; a null boViewName adds 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= context.hashCode();
    h$ *= 1000003;
    h$ ^= displayCardValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= recordIdValueSource.hashCode();
    h$ *= 1000003;
    h$ ^= outgoingEdges.hashCode();
    h$ *= 1000003;
    h$ ^= (boViewName == null) ? 0 : boViewName.hashCode();
    return h$;
  }


  /**
   * Has only the implicit no-argument constructor; each field is null until set, which build
   * relies on to report what is missing.
   */
  static final class Builder extends GraphNodeVariant.Builder {
    private DataAccessContext context;
    private DisplayCardValueSource displayCardValueSource;
    private RecordIDValueSource recordIdValueSource;
    private ImmutableMap<GraphEdgeName, GraphEdgeVariant> outgoingEdges;
    private String boViewName;
    @Override
    public GraphNodeVariant.Builder context(DataAccessContext context) {
      if (context == null) {
        throw new NullPointerException("Null context");
      }
      this.context = context;
      return this;
    }
    @Override
    public GraphNodeVariant.Builder displayCardValueSource(DisplayCardValueSource displayCardValueSource) {
      if (displayCardValueSource == null) {
        throw new NullPointerException("Null displayCardValueSource");
      }
      this.displayCardValueSource = displayCardValueSource;
      return this;
    }
    @Override
    public GraphNodeVariant.Builder recordIdValueSource(RecordIDValueSource recordIdValueSource) {
      if (recordIdValueSource == null) {
        throw new NullPointerException("Null recordIdValueSource");
      }
      this.recordIdValueSource = recordIdValueSource;
      return this;
    }
    @Override
    public GraphNodeVariant.Builder outgoingEdges(Map<GraphEdgeName, GraphEdgeVariant> outgoingEdges) {
      // ImmutableMap.copyOf throws NullPointerException for a null map or for null keys or values,
      // so null is rejected here without an explicit check.
      this.outgoingEdges = ImmutableMap.copyOf(outgoingEdges);
      return this;
    }
    @Override
    public GraphNodeVariant.Builder boViewName(@Nullable String boViewName) {
      // Optional: null is stored as given and is valid at build time.
      this.boViewName = boViewName;
      return this;
    }
    @Override
    public GraphNodeVariant build() {
      // Example: a builder given only context and outgoingEdges throws "Missing required
      // properties: displayCardValueSource recordIdValueSource".
      if (this.context == null
          || this.displayCardValueSource == null
          || this.recordIdValueSource == null
          || this.outgoingEdges == null) {
        StringBuilder missing = new StringBuilder();
        if (this.context == null) {
          missing.append(" context");
        }
        if (this.displayCardValueSource == null) {
          missing.append(" displayCardValueSource");
        }
        if (this.recordIdValueSource == null) {
          missing.append(" recordIdValueSource");
        }
        if (this.outgoingEdges == null) {
          missing.append(" outgoingEdges");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GraphNodeVariant(
          this.context,
          this.displayCardValueSource,
          this.recordIdValueSource,
          this.outgoingEdges,
          this.boViewName);
    }
  }

}
