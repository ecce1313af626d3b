/*
 * Holds an immutable description of a collection shown on a form, with twelve properties covering
 * its view, query, browsing setup, actions and search filters, plus a builder to make and edit it.
 * A Builder is filled by chained setters and finished by autoBuild, which reports every unset
 * required property at once. toBuilder seeds a new Builder from an existing instance, so a copy
 * can be altered without touching the original. Nine properties are required and rejected as null
 * by their setters, while flexValue, browsingConfig and height may stay null. equals, hashCode and
 * toString all cover the same twelve properties in declaration order.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;

import javax.annotation.Nullable;

/**
 * Concrete FormCollection whose final fields are set once in the constructor; the getters hand
 * back the stored references themselves, with no copy.
 */
final class AutoValue_FormCollection extends FormCollection {

  private final String name;

  @Nullable
  private final String flexValue;

  /**
   * Unlike flexValue and height, labelKey is required here: its setter rejects null and autoBuild
   * fails while it is unset.
   */
  private final MessageKey labelKey;

  private final CollectionView collectionView;

  private final QueryConfig queryConfig;

  @Nullable
  private final BrowsingConfig browsingConfig;

  @Nullable
  private final String height;

  private final AtomicValueSource visibleValueSource;

  private final BrowsingActionSet actionSet;

  private final HistorizationTag historizationTag;

  private final SearchFilterTypes searchFilterTypes;

  private final BuiltInSearchFilters builtInSearchFilters;

  /**
   * Private and unchecked; reached only from autoBuild, which has already ensured that the nine
   * required values are non-null.
   */
  private AutoValue_FormCollection(
      String name,
      @Nullable String flexValue,
      MessageKey labelKey,
      CollectionView collectionView,
      QueryConfig queryConfig,
      @Nullable BrowsingConfig browsingConfig,
      @Nullable String height,
      AtomicValueSource visibleValueSource,
      BrowsingActionSet actionSet,
      HistorizationTag historizationTag,
      SearchFilterTypes searchFilterTypes,
      BuiltInSearchFilters builtInSearchFilters) {
    this.name = name;
    this.flexValue = flexValue;
    this.labelKey = labelKey;
    this.collectionView = collectionView;
    this.queryConfig = queryConfig;
    this.browsingConfig = browsingConfig;
    this.height = height;
    this.visibleValueSource = visibleValueSource;
    this.actionSet = actionSet;
    this.historizationTag = historizationTag;
    this.searchFilterTypes = searchFilterTypes;
    this.builtInSearchFilters = builtInSearchFilters;
  }

  @Override
  public String getName() {
    return name;
  }

  @Nullable
  @Override
  public String getFlexValue() {
    return flexValue;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public CollectionView getCollectionView() {
    return collectionView;
  }

  @Override
  public QueryConfig getQueryConfig() {
    return queryConfig;
  }

  @Nullable
  @Override
  public BrowsingConfig getBrowsingConfig() {
    return browsingConfig;
  }

  @Nullable
  @Override
  public String getHeight() {
    return height;
  }

  @Override
  public AtomicValueSource getVisibleValueSource() {
    return visibleValueSource;
  }

  @Override
  public BrowsingActionSet getActionSet() {
    return actionSet;
  }

  @Override
  public HistorizationTag getHistorizationTag() {
    return historizationTag;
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
  public String toString() {
    return "FormCollection{"
        + "name=" + name
        + ", flexValue=" + flexValue
        + ", labelKey=" + labelKey
        + ", collectionView=" + collectionView
        + ", queryConfig=" + queryConfig
        + ", browsingConfig=" + browsingConfig
        + ", height=" + height
        + ", visibleValueSource=" + visibleValueSource
        + ", actionSet=" + actionSet
        + ", historizationTag=" + historizationTag
        + ", searchFilterTypes=" + searchFilterTypes
        + ", builtInSearchFilters=" + builtInSearchFilters
        + "}";
  }

  /**
   * Compares against any FormCollection through its getters. The three nullable properties use a
   * null-safe check in which two nulls count as equal, and the rest call equals directly because
   * autoBuild never lets them be null in this class.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormCollection) {
      FormCollection that = (FormCollection) o;
      return this.name.equals(that.getName())
          && (this.flexValue == null ? that.getFlexValue() == null : this.flexValue.equals(that.getFlexValue()))
          && this.labelKey.equals(that.getLabelKey())
          && this.collectionView.equals(that.getCollectionView())
          && this.queryConfig.equals(that.getQueryConfig())
          && (this.browsingConfig == null ? that.getBrowsingConfig() == null : this.browsingConfig.equals(that.getBrowsingConfig()))
          && (this.height == null ? that.getHeight() == null : this.height.equals(that.getHeight()))
          && this.visibleValueSource.equals(that.getVisibleValueSource())
          && this.actionSet.equals(that.getActionSet())
          && this.historizationTag.equals(that.getHistorizationTag())
          && this.searchFilterTypes.equals(that.getSearchFilterTypes())
          && this.builtInSearchFilters.equals(that.getBuiltInSearchFilters());
    }
    return false;
  }

  /**
   * Starting from 1, each property is mixed in, in equals order, by multiplying by 1000003 and
   * XORing its hash, with nulls counting as 0, so objects that are equal under equals get equal
   * hashes.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= (flexValue == null) ? 0 : flexValue.hashCode();
    h *= 1000003;
    h ^= labelKey.hashCode();
    h *= 1000003;
    h ^= collectionView.hashCode();
    h *= 1000003;
    h ^= queryConfig.hashCode();
    h *= 1000003;
    h ^= (browsingConfig == null) ? 0 : browsingConfig.hashCode();
    h *= 1000003;
    h ^= (height == null) ? 0 : height.hashCode();
    h *= 1000003;
    h ^= visibleValueSource.hashCode();
    h *= 1000003;
    h ^= actionSet.hashCode();
    h *= 1000003;
    h ^= historizationTag.hashCode();
    h *= 1000003;
    h ^= searchFilterTypes.hashCode();
    h *= 1000003;
    h ^= builtInSearchFilters.hashCode();
    return h;
  }

  /**
   * Returns a fresh Builder preloaded with this instance's values; changing that builder and
   * finishing it yields a new FormCollection and leaves this one as it is.
   */
  @Override
  public FormCollection.Builder toBuilder() {
    return new AutoValue_FormCollection.Builder(this);
  }

  static final class Builder extends FormCollection.Builder {
    private String name;
    private String flexValue;
    private MessageKey labelKey;
    private CollectionView collectionView;
    private QueryConfig queryConfig;
    private BrowsingConfig browsingConfig;
    private String height;
    private AtomicValueSource visibleValueSource;
    private BrowsingActionSet actionSet;
    private HistorizationTag historizationTag;
    private SearchFilterTypes searchFilterTypes;
    private BuiltInSearchFilters builtInSearchFilters;
    /**
     * Package-private empty constructor for starting from scratch; every field begins null.
     */
    Builder() {
    }
    /**
     * Reads the source through its getters, so it works for any FormCollection, and assigns fields
     * directly without the setters' null checks. For a source made by autoBuild, calling autoBuild
     * on the unchanged copy succeeds and yields an equal object.
     */
    private Builder(FormCollection source) {
      this.name = source.getName();
      this.flexValue = source.getFlexValue();
      this.labelKey = source.getLabelKey();
      this.collectionView = source.getCollectionView();
      this.queryConfig = source.getQueryConfig();
      this.browsingConfig = source.getBrowsingConfig();
      this.height = source.getHeight();
      this.visibleValueSource = source.getVisibleValueSource();
      this.actionSet = source.getActionSet();
      this.historizationTag = source.getHistorizationTag();
      this.searchFilterTypes = source.getSearchFilterTypes();
      this.builtInSearchFilters = source.getBuiltInSearchFilters();
    }
    @Override
    public FormCollection.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public FormCollection.Builder flexValue(String flexValue) {
      this.flexValue = flexValue;
      return this;
    }
    @Override
    public FormCollection.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public FormCollection.Builder collectionView(CollectionView collectionView) {
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }
    @Override
    public FormCollection.Builder queryConfig(QueryConfig queryConfig) {
      if (queryConfig == null) {
        throw new NullPointerException("Null queryConfig");
      }
      this.queryConfig = queryConfig;
      return this;
    }
    @Override
    public FormCollection.Builder browsingConfig(@Nullable BrowsingConfig browsingConfig) {
      this.browsingConfig = browsingConfig;
      return this;
    }
    @Override
    public FormCollection.Builder height(@Nullable String height) {
      this.height = height;
      return this;
    }
    @Override
    public FormCollection.Builder visibleValueSource(AtomicValueSource visibleValueSource) {
      if (visibleValueSource == null) {
        throw new NullPointerException("Null visibleValueSource");
      }
      this.visibleValueSource = visibleValueSource;
      return this;
    }
    @Override
    public FormCollection.Builder actionSet(BrowsingActionSet actionSet) {
      if (actionSet == null) {
        throw new NullPointerException("Null actionSet");
      }
      this.actionSet = actionSet;
      return this;
    }
    @Override
    public FormCollection.Builder historizationTag(HistorizationTag historizationTag) {
      if (historizationTag == null) {
        throw new NullPointerException("Null historizationTag");
      }
      this.historizationTag = historizationTag;
      return this;
    }
    @Override
    public FormCollection.Builder searchFilterTypes(SearchFilterTypes searchFilterTypes) {
      if (searchFilterTypes == null) {
        throw new NullPointerException("Null searchFilterTypes");
      }
      this.searchFilterTypes = searchFilterTypes;
      return this;
    }
    @Override
    public FormCollection.Builder builtInSearchFilters(BuiltInSearchFilters builtInSearchFilters) {
      if (builtInSearchFilters == null) {
        throw new NullPointerException("Null builtInSearchFilters");
      }
      this.builtInSearchFilters = builtInSearchFilters;
      return this;
    }
    /**
     * Package-private, so only code in this package can finish a builder here; it checks the nine
     * required properties and otherwise creates the instance.
     */
    @Override
    FormCollection autoBuild() {
      if (this.name == null
          || this.labelKey == null
          || this.collectionView == null
          || this.queryConfig == null
          || this.visibleValueSource == null
          || this.actionSet == null
          || this.historizationTag == null
          || this.searchFilterTypes == null
          || this.builtInSearchFilters == null) {
        // Lists every missing property in declaration order, each with a leading space. A new
        // Builder given only name and labelKey fails with 'Missing required properties:
        // collectionView queryConfig visibleValueSource actionSet historizationTag
        // searchFilterTypes builtInSearchFilters'.
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.labelKey == null) {
          missing.append(" labelKey");
        }
        if (this.collectionView == null) {
          missing.append(" collectionView");
        }
        if (this.queryConfig == null) {
          missing.append(" queryConfig");
        }
        if (this.visibleValueSource == null) {
          missing.append(" visibleValueSource");
        }
        if (this.actionSet == null) {
          missing.append(" actionSet");
        }
        if (this.historizationTag == null) {
          missing.append(" historizationTag");
        }
        if (this.searchFilterTypes == null) {
          missing.append(" searchFilterTypes");
        }
        if (this.builtInSearchFilters == null) {
          missing.append(" builtInSearchFilters");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current references straight to the constructor; setters only reassign
      // fields, so the builder can be changed and finished again without affecting instances it
      // already produced.
      return new AutoValue_FormCollection(
          this.name,
          this.flexValue,
          this.labelKey,
          this.collectionView,
          this.queryConfig,
          this.browsingConfig,
          this.height,
          this.visibleValueSource,
          this.actionSet,
          this.historizationTag,
          this.searchFilterTypes,
          this.builtInSearchFilters);
    }
  }

}
