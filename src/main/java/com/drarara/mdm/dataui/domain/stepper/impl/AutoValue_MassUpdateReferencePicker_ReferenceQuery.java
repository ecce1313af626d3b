/*
 * Value type for a reference query in the mass-update reference picker: the view to read, the
 * filter condition applied to it, and a map of string expressions keyed by string. All three
 * properties are required. Each Builder setter rejects null, and build() refuses to run until
 * every property is set. equals and hashCode combine the same three properties in the same order.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.Map;

final class AutoValue_MassUpdateReferencePicker_ReferenceQuery extends MassUpdateReferencePicker.ReferenceQuery {

  private final IView view;

  private final FilterCondition filterCondition;

  /**
   * Holds the very Map passed to the Builder, so equality and hashing follow that map's current
   * contents.
   */
  private final Map<String, String> expressions;

  /**
   * Only Builder.build() calls this, after confirming that all three properties are non-null.
   */
  private AutoValue_MassUpdateReferencePicker_ReferenceQuery(
      IView view,
      FilterCondition filterCondition,
      Map<String, String> expressions) {
    this.view = view;
    this.filterCondition = filterCondition;
    this.expressions = expressions;
  }

  @Override
  public IView view() {
    return view;
  }

  @Override
  public FilterCondition filterCondition() {
    return filterCondition;
  }

  @Override
  public Map<String, String> expressions() {
    return expressions;
  }

  @Override
  public String toString() {
    return "ReferenceQuery{"
         + "view=" + view + ", "
         + "filterCondition=" + filterCondition + ", "
         + "expressions=" + expressions
        + "}";
  }

  /**
   * Accepts any ReferenceQuery implementation and compares it through its accessors; null or any
   * other type returns false.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MassUpdateReferencePicker.ReferenceQuery) {
      MassUpdateReferencePicker.ReferenceQuery that = (MassUpdateReferencePicker.ReferenceQuery) o;
      return this.view.equals(that.view())
          && this.filterCondition.equals(that.filterCondition())
          && this.expressions.equals(that.expressions());
    }
    return false;
  }

  /**
   * Each round multiplies by 1000003 and then XORs in one property hash, in the order equals uses.
   * For example, a view hash of 5 turns 1000003 into 1000006 before the next round.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= view.hashCode();
    h$ *= 1000003;
    h$ ^= filterCondition.hashCode();
    h$ *= 1000003;
    h$ ^= expressions.hashCode();
    return h$;
  }

  /**
   * Has no constructor that copies an existing query, so each query is assembled from scratch;
   * every setter returns this for chaining.
   */
  static final class Builder extends MassUpdateReferencePicker.ReferenceQuery.Builder {
    private IView view;
    private FilterCondition filterCondition;
    private Map<String, String> expressions;
    Builder() {
    }
    @Override
    public MassUpdateReferencePicker.ReferenceQuery.Builder view(IView view) {
      if (view == null) {
        throw new NullPointerException("Null view");
      }
      this.view = view;
      return this;
    }
    @Override
    public MassUpdateReferencePicker.ReferenceQuery.Builder filterCondition(FilterCondition filterCondition) {
      if (filterCondition == null) {
        throw new NullPointerException("Null filterCondition");
      }
      this.filterCondition = filterCondition;
      return this;
    }
    /**
     * Rejects null at once, so an empty map is the way to pass no expressions.
     */
    @Override
    public MassUpdateReferencePicker.ReferenceQuery.Builder expressions(Map<String, String> expressions) {
      if (expressions == null) {
        throw new NullPointerException("Null expressions");
      }
      this.expressions = expressions;
      return this;
    }
    /**
     * Lists every unset property in one message. For example, if only view was set, the message is
     * "Missing required properties: filterCondition expressions".
     */
    @Override
    public MassUpdateReferencePicker.ReferenceQuery build() {
      if (this.view == null
          || this.filterCondition == null
          || this.expressions == null) {
        StringBuilder missing = new StringBuilder();
        if (this.view == null) {
          missing.append(" view");
        }
        if (this.filterCondition == null) {
          missing.append(" filterCondition");
        }
        if (this.expressions == null) {
          missing.append(" expressions");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MassUpdateReferencePicker_ReferenceQuery(
          this.view,
          this.filterCondition,
          this.expressions);
    }
  }

}
