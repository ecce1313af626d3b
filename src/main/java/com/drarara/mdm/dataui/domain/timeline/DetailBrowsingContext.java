/*
 * Immutable description of the detail view a timeline is requested from: which entity object,
 * business-object view, data-access view type, data location and application, plus an optional
 * as-of date. The builder's build() rejects contexts where the as-of date and view type disagree.
 * lookupEntityObject resolves the names against the application model in a fixed chain.
 */
package com.drarara.mdm.dataui.domain.timeline;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;

import java.util.Date;

import javax.annotation.Nullable;

@AutoValue
public abstract class DetailBrowsingContext {
    public static Builder builder() {
        return new AutoValue_DetailBrowsingContext.Builder();
    }

    DetailBrowsingContext() {
    }

    public abstract String getEntityObjectName();

    public abstract String getBoViewName();

    public abstract DataAccessViewType getBoViewDataAccessViewType();

    public abstract DataLocationName getDataLocationName();

    public abstract ApplicationName getApplicationName();

    @Nullable
    public abstract Date getAsOfDate();

    /**
     * Resolves in this order: the application model for the data location and application, then
     * the BoView by name, then the variant for the view type, and finally the entity object by
     * name inside that variant.
     */
    public EntityObject lookupEntityObject(ApplicationModelProvider applicationModelProvider)
            throws MetadataObjectNotFoundException {
        checkNotNull(applicationModelProvider);

        ApplicationModel appmodel = applicationModelProvider.getApplicationModel(getDataLocationName(), getApplicationName());
        BoView bov = appmodel.getBoViewByName(getBoViewName());
        Variant variant = bov.getVariantOn(getBoViewDataAccessViewType());
        return variant.getEntityObjectByName(getEntityObjectName());
    }

    @AutoValue.Builder
    public static abstract class Builder {
        Builder() {
        }

        public abstract Builder boViewName(String boViewName);

        public abstract Builder boViewDataAccessViewType(DataAccessViewType dataAccessViewType);

        public abstract Builder entityObjectName(String entityObjectName);

        public abstract Builder dataLocationName(DataLocationName dataLocationName);

        public abstract Builder applicationName(ApplicationName applicationName);

        public abstract Builder asOfDate(@Nullable Date asOfDate);

        /**
         * Generated by AutoValue and package-private, so callers must go through build(), which
         * adds the as-of date validation.
         */
        abstract DetailBrowsingContext _build();

        /**
         * The as-of date must be present exactly when the view type is GH4B or MH4B. For example,
         * GH4B with a null date, or MD with a date set, each fail checkState with
         * IllegalStateException.
         */
        public DetailBrowsingContext build() {
            DetailBrowsingContext ctx = _build();
            if (ctx.getAsOfDate() == null) {
                checkState(!ctx.getBoViewDataAccessViewType().isOneOf(DataAccessViewType.GH4B, DataAccessViewType.MH4B),
                        "asOfDate property must not be null for DataAccessViewTypes GH4B, MH4B");
            } else {
                checkState(ctx.getBoViewDataAccessViewType().isOneOf(DataAccessViewType.GH4B, DataAccessViewType.MH4B),
                        "asOfDate must only be set if DataAccessViewType is GH4B or MH4B");
            }
            return ctx;
        }
    }
}
