/*
 * Holds an immutable entity object definition: a data access context, a name, a form view, a
 * string-keyed index of transitions, an outline visibility flag, a default sort and an optional
 * hierarchy view. The nested Builder collects these values, either from scratch or copied from an
 * existing object via toBuilder. autoBuild refuses to create an instance until every property
 * except the hierarchy view is present. The transition index getter and setter, toBuilder and
 * autoBuild are package-private, so only code in this package can read or replace the index or
 * build directly.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import javax.annotation.Nullable;

final class AutoValue_EntityObject extends EntityObject {

  private final DataAccessContext dataAccessContext;

  private final String name;

  private final FormView formView;

  private final ImmutableMap<String, Transition> transitionsIndex;

  private final boolean outlineVisible;

  private final SortCriteria defaultSort;

  private final HierarchyView hierarchyView;

  private AutoValue_EntityObject(
      DataAccessContext dataAccessContext,
      String name,
      FormView formView,
      ImmutableMap<String, Transition> transitionsIndex,
      boolean outlineVisible,
      SortCriteria defaultSort,
      @Nullable HierarchyView hierarchyView) {
    this.dataAccessContext = dataAccessContext;
    this.name = name;
    this.formView = formView;
    this.transitionsIndex = transitionsIndex;
    this.outlineVisible = outlineVisible;
    this.defaultSort = defaultSort;
    this.hierarchyView = hierarchyView;
  }

  @Override
  public DataAccessContext getDataAccessContext() {
    return dataAccessContext;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public FormView getFormView() {
    return formView;
  }

  @Override
  ImmutableMap<String, Transition> getTransitionsIndex() {
    return transitionsIndex;
  }

  @Override
  public boolean isOutlineVisible() {
    return outlineVisible;
  }

  @Override
  public SortCriteria getDefaultSort() {
    return defaultSort;
  }

  @Nullable
  @Override
  public HierarchyView getHierarchyView() {
    return hierarchyView;
  }

  @Override
  public String toString() {
    return "EntityObject{"
        + "dataAccessContext=" + dataAccessContext + ", "
        + "name=" + name + ", "
        + "formView=" + formView + ", "
        + "transitionsIndex=" + transitionsIndex + ", "
        + "outlineVisible=" + outlineVisible + ", "
        + "defaultSort=" + defaultSort + ", "
        + "hierarchyView=" + hierarchyView
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EntityObject) {
      EntityObject that = (EntityObject) o;
      // Compares through the other object's getters, including the transition index, whose map
      // equality matches two indexes with the same entries. Only the hierarchy view may be null,
      // so only it gets a null-safe comparison.
      return this.dataAccessContext.equals(that.getDataAccessContext())
          && this.name.equals(that.getName())
          && this.formView.equals(that.getFormView())
          && this.transitionsIndex.equals(that.getTransitionsIndex())
          && this.outlineVisible == that.isOutlineVisible()
          && this.defaultSort.equals(that.getDefaultSort())
          && (this.hierarchyView == null ? that.getHierarchyView() == null : this.hierarchyView.equals(that.getHierarchyView()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, in field order: multiply by 1000003, then XOR in each hash.
    // The flag adds 1231 or 1237 and an absent hierarchy view adds 0, so equal objects get equal
    // hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataAccessContext.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.formView.hashCode();
    h$ *= 1000003;
    h$ ^= this.transitionsIndex.hashCode();
    h$ *= 1000003;
    h$ ^= this.outlineVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.defaultSort.hashCode();
    h$ *= 1000003;
    h$ ^= (hierarchyView == null) ? 0 : this.hierarchyView.hashCode();
    return h$;
  }

  @Override
  EntityObject.Builder toBuilder() {
    return new AutoValue_EntityObject.Builder(this);
  }

  static final class Builder extends EntityObject.Builder {
    private DataAccessContext dataAccessContext;
    private String name;
    private FormView formView;
    private ImmutableMap<String, Transition> transitionsIndex;
    private boolean outlineVisible;
    private SortCriteria defaultSort;
    private HierarchyView hierarchyView;
    /**
     * Bit 1 marks that outlineVisible has been given, because the primitive field's default false
     * cannot be told apart from an explicit false.
     */
    private byte set$0;
    Builder() {
    }
    private Builder(EntityObject source) {
      this.dataAccessContext = source.getDataAccessContext();
      this.name = source.getName();
      this.formView = source.getFormView();
      this.transitionsIndex = source.getTransitionsIndex();
      this.outlineVisible = source.isOutlineVisible();
      this.defaultSort = source.getDefaultSort();
      this.hierarchyView = source.getHierarchyView();
      // The copied flag counts as set, so a builder from toBuilder can be rebuilt at once without
      // calling outlineVisible again.
      set$0 = (byte) 1;
    }
    @Override
    public EntityObject.Builder dataAccessContext(DataAccessContext dataAccessContext) {
      if (dataAccessContext == null) {
        throw new NullPointerException("Null dataAccessContext");
      }
      this.dataAccessContext = dataAccessContext;
      return this;
    }
    @Override
    public EntityObject.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public EntityObject.Builder formView(FormView formView) {
      if (formView == null) {
        throw new NullPointerException("Null formView");
      }
      this.formView = formView;
      return this;
    }
    @Override
    EntityObject.Builder transitionsIndex(ImmutableMap<String, Transition> transitionsIndex) {
      if (transitionsIndex == null) {
        throw new NullPointerException("Null transitionsIndex");
      }
      this.transitionsIndex = transitionsIndex;
      return this;
    }
    @Override
    public EntityObject.Builder outlineVisible(boolean outlineVisible) {
      this.outlineVisible = outlineVisible;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public EntityObject.Builder defaultSort(SortCriteria defaultSort) {
      if (defaultSort == null) {
        throw new NullPointerException("Null defaultSort");
      }
      this.defaultSort = defaultSort;
      return this;
    }
    @Override
    public EntityObject.Builder hierarchyView(@Nullable HierarchyView hierarchyView) {
      // Null is accepted and clears any hierarchy view copied from a source object.
      this.hierarchyView = hierarchyView;
      return this;
    }
    @Override
    EntityObject autoBuild() {
      // Fails if any required reference is null or the flag was never set. For example, a fresh
      // builder given everything but defaultSort and outlineVisible throws "Missing required
      // properties: outlineVisible defaultSort", listed in field order.
      if (set$0 != 1
          || this.dataAccessContext == null
          || this.name == null
          || this.formView == null
          || this.transitionsIndex == null
          || this.defaultSort == null) {
        StringBuilder missing = new StringBuilder();
        if (this.dataAccessContext == null) {
          missing.append(" dataAccessContext");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.formView == null) {
          missing.append(" formView");
        }
        if (this.transitionsIndex == null) {
          missing.append(" transitionsIndex");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" outlineVisible");
        }
        if (this.defaultSort == null) {
          missing.append(" defaultSort");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EntityObject(
          this.dataAccessContext,
          this.name,
          this.formView,
          this.transitionsIndex,
          this.outlineVisible,
          this.defaultSort,
          this.hierarchyView);
    }
  }

}
