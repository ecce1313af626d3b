/*
 * Holds one immutable business-object view: an icon URL, label keys for the view and for its root
 * in singular and plural, an optional description key, a name, a map from data-access view type to
 * Variant, and an optional required role name. The constructor is private and does no checks, so
 * every instance is made by Builder.autoBuild, which first confirms that every required value is
 * set. The Builder setters reject null for required values as they are called and turn the variant
 * map into an ImmutableMap. toBuilder opens a new Builder seeded from an existing view, so a
 * changed copy can be built from it.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Final, unlike the two tab and column bases, and holds every value directly.
 */
final class AutoValue_BoView extends BoView {

  private final String iconUrl;

  private final @Nullable MessageKey descriptionKey;

  private final MessageKey labelKey;

  private final MessageKey rootPluralLabelKey;

  private final MessageKey rootLabelKey;

  private final String name;

  private final ImmutableMap<DataAccessViewType, Variant> variantsByViewType;

  private final @Nullable String requiredRoleName;

  /**
   * Stores arguments without null checks; the required fields are non-null only because autoBuild
   * checks them before calling here.
   */
  private AutoValue_BoView(
      String iconUrl,
      @Nullable MessageKey descriptionKey,
      MessageKey labelKey,
      MessageKey rootPluralLabelKey,
      MessageKey rootLabelKey,
      String name,
      ImmutableMap<DataAccessViewType, Variant> variantsByViewType,
      @Nullable String requiredRoleName) {
    this.iconUrl = iconUrl;
    this.descriptionKey = descriptionKey;
    this.labelKey = labelKey;
    this.rootPluralLabelKey = rootPluralLabelKey;
    this.rootLabelKey = rootLabelKey;
    this.name = name;
    this.variantsByViewType = variantsByViewType;
    this.requiredRoleName = requiredRoleName;
  }

  @Override
  public String getIconUrl() {
    return iconUrl;
  }

  @Override
  public @Nullable MessageKey getDescriptionKey() {
    return descriptionKey;
  }

  @Override
  public MessageKey getLabelKey() {
    return labelKey;
  }

  @Override
  public MessageKey getRootPluralLabelKey() {
    return rootPluralLabelKey;
  }

  @Override
  public MessageKey getRootLabelKey() {
    return rootLabelKey;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Package-private, so the map of variants is reachable only from this package.
   */
  @Override
  ImmutableMap<DataAccessViewType, Variant> getVariantsByViewType() {
    return variantsByViewType;
  }

  @Override
  public @Nullable String getRequiredRoleName() {
    return requiredRoleName;
  }

  @Override
  public String toString() {
    return "BoView{"
        + "iconUrl=" + iconUrl + ", "
        + "descriptionKey=" + descriptionKey + ", "
        + "labelKey=" + labelKey + ", "
        + "rootPluralLabelKey=" + rootPluralLabelKey + ", "
        + "rootLabelKey=" + rootLabelKey + ", "
        + "name=" + name + ", "
        + "variantsByViewType=" + variantsByViewType + ", "
        + "requiredRoleName=" + requiredRoleName
        + "}";
  }

  /**
   * Compares through the other view's getters, so any BoView with equal values matches;
   * descriptionKey and requiredRoleName match when both sides are null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BoView) {
      BoView that = (BoView) o;
      return this.iconUrl.equals(that.getIconUrl())
          && (this.descriptionKey == null ? that.getDescriptionKey() == null : this.descriptionKey.equals(that.getDescriptionKey()))
          && this.labelKey.equals(that.getLabelKey())
          && this.rootPluralLabelKey.equals(that.getRootPluralLabelKey())
          && this.rootLabelKey.equals(that.getRootLabelKey())
          && this.name.equals(that.getName())
          && this.variantsByViewType.equals(that.getVariantsByViewType())
          && (this.requiredRoleName == null ? that.getRequiredRoleName() == null : this.requiredRoleName.equals(that.getRequiredRoleName()));
    }
    return false;
  }

  /**
   * Multiplies by 1000003 and XORs each field in declaration order, with 0 for a null description
   * key or role name; the map adds its own hash, which depends on its entries.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= iconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (descriptionKey == null) ? 0 : descriptionKey.hashCode();
    h$ *= 1000003;
    h$ ^= labelKey.hashCode();
    h$ *= 1000003;
    h$ ^= rootPluralLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= rootLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= variantsByViewType.hashCode();
    h$ *= 1000003;
    h$ ^= (requiredRoleName == null) ? 0 : requiredRoleName.hashCode();
    return h$;
  }

  @Override
  BoView.Builder toBuilder() {
    return new AutoValue_BoView.Builder(this);
  }

  /**
   * Starts with every field null; autoBuild treats null as unset for the six required values.
   */
  static final class Builder extends BoView.Builder {
    private String iconUrl;
    private MessageKey descriptionKey;
    private MessageKey labelKey;
    private MessageKey rootPluralLabelKey;
    private MessageKey rootLabelKey;
    private String name;
    private ImmutableMap<DataAccessViewType, Variant> variantsByViewType;
    private String requiredRoleName;
    Builder() {
    }
    /**
     * Copies references from the source view, including the already immutable variant map.
     */
    private Builder(BoView source) {
      this.iconUrl = source.getIconUrl();
      this.descriptionKey = source.getDescriptionKey();
      this.labelKey = source.getLabelKey();
      this.rootPluralLabelKey = source.getRootPluralLabelKey();
      this.rootLabelKey = source.getRootLabelKey();
      this.name = source.getName();
      this.variantsByViewType = source.getVariantsByViewType();
      this.requiredRoleName = source.getRequiredRoleName();
    }
    @Override
    public BoView.Builder iconUrl(String iconUrl) {
      if (iconUrl == null) {
        throw new NullPointerException("Null iconUrl");
      }
      this.iconUrl = iconUrl;
      return this;
    }
    /**
     * No null check, so null is stored and later built as a view without a description.
     */
    @Override
    public BoView.Builder descriptionKey(MessageKey descriptionKey) {
      this.descriptionKey = descriptionKey;
      return this;
    }
    @Override
    public BoView.Builder labelKey(MessageKey labelKey) {
      if (labelKey == null) {
        throw new NullPointerException("Null labelKey");
      }
      this.labelKey = labelKey;
      return this;
    }
    @Override
    public BoView.Builder rootPluralLabelKey(MessageKey rootPluralLabelKey) {
      if (rootPluralLabelKey == null) {
        throw new NullPointerException("Null rootPluralLabelKey");
      }
      this.rootPluralLabelKey = rootPluralLabelKey;
      return this;
    }
    @Override
    public BoView.Builder rootLabelKey(MessageKey rootLabelKey) {
      if (rootLabelKey == null) {
        throw new NullPointerException("Null rootLabelKey");
      }
      this.rootLabelKey = rootLabelKey;
      return this;
    }
    @Override
    public BoView.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    /**
     * ImmutableMap.copyOf throws NullPointerException when the map itself or any of its keys or
     * values is null, so invalid input fails here rather than in autoBuild.
     */
    @Override
    BoView.Builder variantsByViewType(Map<DataAccessViewType, Variant> variantsByViewType) {
      this.variantsByViewType = ImmutableMap.copyOf(variantsByViewType);
      return this;
    }
    /**
     * Accepts null, which leaves the built view with no required role.
     */
    @Override
    public BoView.Builder requiredRoleName(String requiredRoleName) {
      this.requiredRoleName = requiredRoleName;
      return this;
    }
    /**
     * Checks the six required values together and, if any is null, reports all missing ones before
     * any view is constructed.
     */
    @Override
    BoView autoBuild() {
      if (iconUrl == null
          || labelKey == null
          || rootPluralLabelKey == null
          || rootLabelKey == null
          || name == null
          || variantsByViewType == null) {
        StringBuilder missing = new StringBuilder();
        if (iconUrl == null) {
          missing.append(" iconUrl");
        }
        if (labelKey == null) {
          missing.append(" labelKey");
        }
        if (rootPluralLabelKey == null) {
          missing.append(" rootPluralLabelKey");
        }
        if (rootLabelKey == null) {
          missing.append(" rootLabelKey");
        }
        if (name == null) {
          missing.append(" name");
        }
        if (variantsByViewType == null) {
          missing.append(" variantsByViewType");
        }
        // The names follow the order of the checks; with no icon URL or variants set the message
        // reads "Missing required properties: iconUrl variantsByViewType".
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_BoView(
          this.iconUrl,
          this.descriptionKey,
          this.labelKey,
          this.rootPluralLabelKey,
          this.rootLabelKey,
          this.name,
          this.variantsByViewType,
          this.requiredRoleName);
    }
  }

}
