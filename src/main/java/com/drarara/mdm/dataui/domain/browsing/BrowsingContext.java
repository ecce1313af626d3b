/*
 * Immutable bundle of everything a browsing request needs: data location, application,
 * business-object view, view type, optional as-of date and locale, and user name. It is built only
 * through Builder, whose build() first lets AutoValue create the instance. It then checks that the
 * BoView has a variant for the chosen view type, so getBrowsingVariant can rely on that variant
 * existing.
 */
package com.drarara.mdm.dataui.domain.browsing;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.boview.Variant;

import java.util.Date;
import java.util.Locale;

import javax.annotation.Nullable;

@AutoValue
public abstract class BrowsingContext {

    public abstract DataLocationName getDataLocationName();
    public abstract ApplicationName getApplicationName();
    public abstract BoView getBoView();
    public abstract DataAccessViewType getViewType();

    /**
     * The as-of date and the locale are the only optional properties. AutoValue's builder rejects
     * any other property left unset.
     */
    @Nullable
    public abstract Date getAsOfDate();
    @Nullable
    public abstract Locale getLocale();

    public abstract String getUserName();

    // shortcut to getBoView().getVariantOn(getViewType())
    public Variant getBrowsingVariant() {
        // The lookup cannot come up empty for a context made by build(), because build() has
        // already checked hasVariantOn for this view type.
        return getBoView().getVariantOn(getViewType());
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder dataLocationName(DataLocationName datalocationName);
        public abstract Builder applicationName(ApplicationName applicationName);
        public abstract Builder boView(BoView boView);
        public abstract Builder viewType(DataAccessViewType viewType);

        public abstract Builder asOfDate(@Nullable Date asOfDate);
        public abstract Builder locale(@Nullable Locale locale);

        public abstract Builder userName(String userName);

        abstract BrowsingContext autoBuild();

        /**
         * The state check runs after autoBuild, so both the BoView and the view type are already
         * non-null. A view type with no variant raises IllegalStateException, naming that view
         * type.
         */
        public BrowsingContext build() {
            BrowsingContext ctx = autoBuild();
            Preconditions.checkState(ctx.getBoView().hasVariantOn(ctx.getViewType()), "no variant on view type '" + ctx.getViewType() + "'");
            return ctx;
        }
    }

    public static Builder builder() {
        return new AutoValue_BrowsingContext.Builder();
    }
}
