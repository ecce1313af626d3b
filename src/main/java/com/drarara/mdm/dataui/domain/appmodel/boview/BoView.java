/*
 * Immutable business-object view made of one or more variants, each keyed by the data access view
 * type of its root entity object, plus labels, an icon and an optional required role.
 * Builder.variants indexes the variants, and build then checks that at least one exists and that
 * all share one root entity. getVariantOn, hasVariantOn and getRootEntity therefore work on a
 * non-empty set with a single root entity. withVariants goes back through toBuilder and build, so
 * each new instance passes the same checks.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

import java.util.Map;

import javax.annotation.Nullable;

@AutoValue
public abstract class BoView {

  public static Builder builder() {
    return new AutoValue_BoView.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    public abstract Builder name(String name);

    public abstract Builder labelKey(MessageKey labelKey);

    public abstract Builder iconUrl(String iconUrl);

    public abstract Builder descriptionKey(MessageKey descriptionKey);

    public abstract Builder rootLabelKey(MessageKey rootLabelKey);

    public abstract Builder rootPluralLabelKey(MessageKey rootPluralLabelKey);

    abstract Builder variantsByViewType(Map<DataAccessViewType, Variant> variantByViewType);

    /**
     * Maps.uniqueIndex throws IllegalArgumentException when two variants share a view type, so
     * each view type has at most one variant. The resulting map keeps the order in which the
     * variants were given.
     */
    public Builder variants(ImmutableCollection<Variant> variants) {
      return variantsByViewType(Maps.uniqueIndex(variants,
        v -> v.getRootEntityObject().getDataAccessContext().getViewType()));
    }

    public Builder variants(Variant... variants) {
      return variants(ImmutableList.copyOf(variants));
    }



    public abstract Builder requiredRoleName(String requiredRoleName);

    /**
     * Validation runs after autoBuild because it reads the built variants. For example, two
     * variants on different view types whose roots are different entities fail with "Inconsistent
     * root entity", naming the first entity that does not match.
     */
    public BoView build() {
      BoView boView = autoBuild();
      if (boView.getVariants().isEmpty()) {
        throw new IllegalStateException("At least one variant must be defined");
      }
      EntityName rootEntity = null;
      for (Variant v : boView.getVariants()) {
        EntityObject rootEo = v.getRootEntityObject();
        if (rootEntity == null) {
          rootEntity = rootEo.getDataAccessContext().getEntity();
        } else {
          if (!rootEo.getDataAccessContext().getEntity().equals(rootEntity)) {
            throw new IllegalStateException(String.format("Inconsistent root entity '%s'",
              rootEo.getDataAccessContext().getEntity()));
          }
        }
      }

      return boView;
    }

    abstract BoView autoBuild();

  }

  BoView() {
  }

  public abstract String getName();

  public abstract MessageKey getLabelKey();

  public abstract String getIconUrl();

  @Nullable
  public abstract MessageKey getDescriptionKey();

  public abstract MessageKey getRootLabelKey();

  public abstract MessageKey getRootPluralLabelKey();

  abstract ImmutableMap<DataAccessViewType, Variant> getVariantsByViewType();

  public ImmutableCollection<Variant> getVariants() {
    return getVariantsByViewType().values();
  }

  @Nullable
  public abstract String getRequiredRoleName();

  /**
   * False when the role name is null or empty.
   */
  public boolean hasRequiredRoleName() {
    return !Strings.isNullOrEmpty(getRequiredRoleName());
  }

  /**
   * @return the variant for the given data access view type.
   * @throws MetadataObjectNotFoundException if the variant is not found.
   */
  public Variant getVariantOn(DataAccessViewType viewType) throws MetadataObjectNotFoundException {
    Preconditions.checkNotNull(viewType, "viewType must not be null");
    // Checked before get, so a missing view type raises the checked
    // MetadataObjectNotFoundException instead of returning null.
    if (!getVariantsByViewType().containsKey(viewType)) {
      throw new MetadataObjectNotFoundException(String.format("BoView '%s' has no variant for data access view type '%s'", this.getName(), viewType));
    }
    return getVariantsByViewType().get(viewType);
  }

  /**
   * Scans the variants and recomputes each root's view type instead of querying the map. It
   * returns false, rather than throwing, when nothing matches.
   */
  public boolean hasVariantOn(DataAccessViewType viewType) {
    return getVariants().stream().anyMatch( v -> v.getRootEntityObject().getDataAccessContext().getViewType().equals(viewType));
  }

  public BoView withVariants(ImmutableList<Variant> variants) {
    return toBuilder().variants(variants).build();
  }

  abstract Builder toBuilder();

  /**
   * build rejects an empty variant list and mixed root entities, so index 0 always exists and
   * yields the same entity as any other variant.
   */
  public EntityName getRootEntity() {
    // any variant to get the root entity
    return getVariants().asList().get(0).getRootEntityObject().getDataAccessContext().getEntity();
  }




}
