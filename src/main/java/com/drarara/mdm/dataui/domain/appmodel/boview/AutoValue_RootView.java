/*
 * Bundles what a root view needs into one immutable value with seven required, non-null parts:
 * search filter types, built-in search filters, a browsing action set, a collection view, a filter
 * condition, an entity object name and a historization tag. Each builder setter rejects null with
 * NullPointerException. build() then reports any part never supplied with IllegalStateException.
 * toBuilder() starts a builder from an existing instance, so callers can change one part and build
 * a new RootView. Equality and hashing take in all seven values.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

final class AutoValue_RootView extends RootView {

  private final SearchFilterTypes searchFilterTypes;

  private final BuiltInSearchFilters builtInSearchFilters;

  private final BrowsingActionSet actionSet;

  private final CollectionView collectionView;

  private final FilterCondition filterCondition;

  private final String entityObjectName;

  private final HistorizationTag historizationTag;

  private AutoValue_RootView(
      SearchFilterTypes searchFilterTypes,
      BuiltInSearchFilters builtInSearchFilters,
      BrowsingActionSet actionSet,
      CollectionView collectionView,
      FilterCondition filterCondition,
      String entityObjectName,
      HistorizationTag historizationTag) {
    this.searchFilterTypes = searchFilterTypes;
    this.builtInSearchFilters = builtInSearchFilters;
    this.actionSet = actionSet;
    this.collectionView = collectionView;
    this.filterCondition = filterCondition;
    this.entityObjectName = entityObjectName;
    this.historizationTag = historizationTag;
  }

  @Override
  public SearchFilterTypes getSearchFilterTypes() {
    return searchFilterTypes;
  }

  @Override
  public BuiltInSearchFilters getBuiltInSearchFilters() {
    return builtInSearchFilters;
  }

  @Override
  public BrowsingActionSet getActionSet() {
    return actionSet;
  }

  @Override
  public CollectionView getCollectionView() {
    return collectionView;
  }

  @Override
  public FilterCondition getFilterCondition() {
    return filterCondition;
  }

  @Override
  public String getEntityObjectName() {
    return entityObjectName;
  }

  @Override
  public HistorizationTag getHistorizationTag() {
    return historizationTag;
  }

  @Override
  public String toString() {
    return "RootView{"
        + "searchFilterTypes=" + searchFilterTypes + ", "
        + "builtInSearchFilters=" + builtInSearchFilters + ", "
        + "actionSet=" + actionSet + ", "
        + "collectionView=" + collectionView + ", "
        + "filterCondition=" + filterCondition + ", "
        + "entityObjectName=" + entityObjectName + ", "
        + "historizationTag=" + historizationTag
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RootView) {
      RootView that = (RootView) o;
      // Compares field by field in declaration order and stops at the first mismatch. No null
      // checks are needed, because build() never admits a null field. The cast on filterCondition
      // makes the compiler pick equals(Object), bypassing any overload that takes a narrower
      // parameter type.
      return this.searchFilterTypes.equals(that.getSearchFilterTypes())
           && this.builtInSearchFilters.equals(that.getBuiltInSearchFilters())
           && this.actionSet.equals(that.getActionSet())
           && this.collectionView.equals(that.getCollectionView())
           && ((Object) this.filterCondition).equals(that.getFilterCondition())
           && this.entityObjectName.equals(that.getEntityObjectName())
           && this.historizationTag.equals(that.getHistorizationTag());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each of the seven hashes is folded in by multiplying the running value by 1000003 and
    // XORing. The order of fields therefore matters, and overflow simply wraps. Equal instances
    // get equal hashes, as the equals contract requires.
    int h = 1;
    h *= 1000003;
    h ^= searchFilterTypes.hashCode();
    h *= 1000003;
    h ^= builtInSearchFilters.hashCode();
    h *= 1000003;
    h ^= actionSet.hashCode();
    h *= 1000003;
    h ^= collectionView.hashCode();
    h *= 1000003;
    h ^= ((Object) filterCondition).hashCode();
    h *= 1000003;
    h ^= entityObjectName.hashCode();
    h *= 1000003;
    h ^= historizationTag.hashCode();
    return h;
  }

  @Override
  public RootView.Builder toBuilder() {
    // The new builder starts with all seven values filled in, so build() succeeds unless a setter
    // later fails. The original instance is never changed.
    return new AutoValue_RootView.Builder(this);
  }

  static final class Builder extends RootView.Builder {
    private SearchFilterTypes searchFilterTypes;
    private BuiltInSearchFilters builtInSearchFilters;
    private BrowsingActionSet actionSet;
    private CollectionView collectionView;
    private FilterCondition filterCondition;
    private String entityObjectName;
    private HistorizationTag historizationTag;
    /**
     * Starts with every property null, so build() fails until all seven setters have been called.
     */
    Builder() {
    }
    /**
     * Reads each value through the source's getters rather than its fields, so any RootView can
     * seed a builder.
     */
    private Builder(RootView source) {
      this.searchFilterTypes = source.getSearchFilterTypes();
      this.builtInSearchFilters = source.getBuiltInSearchFilters();
      this.actionSet = source.getActionSet();
      this.collectionView = source.getCollectionView();
      this.filterCondition = source.getFilterCondition();
      this.entityObjectName = source.getEntityObjectName();
      this.historizationTag = source.getHistorizationTag();
    }
    @Override
    public RootView.Builder searchFilterTypes(SearchFilterTypes searchFilterTypes) {
      // Null is rejected here, at the faulty call, so a null never reaches build(). A later call
      // with a non-null value simply overwrites the earlier one.
      if (searchFilterTypes == null) {
        throw new NullPointerException("Null searchFilterTypes");
      }
      this.searchFilterTypes = searchFilterTypes;
      return this;
    }
    @Override
    public RootView.Builder builtInSearchFilters(BuiltInSearchFilters builtInSearchFilters) {
      if (builtInSearchFilters == null) {
        throw new NullPointerException("Null builtInSearchFilters");
      }
      this.builtInSearchFilters = builtInSearchFilters;
      return this;
    }
    @Override
    public RootView.Builder actionSet(BrowsingActionSet actionSet) {
      if (actionSet == null) {
        throw new NullPointerException("Null actionSet");
      }
      this.actionSet = actionSet;
      return this;
    }
    @Override
    public RootView.Builder collectionView(CollectionView collectionView) {
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }
    @Override
    public RootView.Builder filterCondition(FilterCondition filterCondition) {
      if (filterCondition == null) {
        throw new NullPointerException("Null filterCondition");
      }
      this.filterCondition = filterCondition;
      return this;
    }
    @Override
    public RootView.Builder entityObjectName(String entityObjectName) {
      if (entityObjectName == null) {
        throw new NullPointerException("Null entityObjectName");
      }
      this.entityObjectName = entityObjectName;
      return this;
    }
    @Override
    public RootView.Builder historizationTag(HistorizationTag historizationTag) {
      if (historizationTag == null) {
        throw new NullPointerException("Null historizationTag");
      }
      this.historizationTag = historizationTag;
      return this;
    }
    @Override
    public RootView build() {
      // Checks every property before building, and the branch below names each unset one in
      // declaration order. A builder given only entityObjectName fails with "Missing required
      // properties: searchFilterTypes builtInSearchFilters actionSet collectionView
      // filterCondition historizationTag".
      if (this.searchFilterTypes == null
          || this.builtInSearchFilters == null
          || this.actionSet == null
          || this.collectionView == null
          || this.filterCondition == null
          || this.entityObjectName == null
          || this.historizationTag == null) {
        StringBuilder missing = new StringBuilder();
        if (this.searchFilterTypes == null) {
          missing.append(" searchFilterTypes");
        }
        if (this.builtInSearchFilters == null) {
          missing.append(" builtInSearchFilters");
        }
        if (this.actionSet == null) {
          missing.append(" actionSet");
        }
        if (this.collectionView == null) {
          missing.append(" collectionView");
        }
        if (this.filterCondition == null) {
          missing.append(" filterCondition");
        }
        if (this.entityObjectName == null) {
          missing.append(" entityObjectName");
        }
        if (this.historizationTag == null) {
          missing.append(" historizationTag");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when all seven fields are non-null, which lets equals and hashCode
      // dereference them without checks.
      return new AutoValue_RootView(
          this.searchFilterTypes,
          this.builtInSearchFilters,
          this.actionSet,
          this.collectionView,
          this.filterCondition,
          this.entityObjectName,
          this.historizationTag);
    }
  }

}
