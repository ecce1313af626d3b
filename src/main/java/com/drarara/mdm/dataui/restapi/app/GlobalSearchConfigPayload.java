/*
 * Exposes a global search configuration for JSON output, wrapping each per-view search entry in an
 * inner payload that adds a localized label. The outer object holds the application model and
 * message source. The non-static inner class reaches them to resolve labels, and
 * getBoViewSearchConfigs creates the wrappers bound to this outer instance.
 */
package com.drarara.mdm.dataui.restapi.app;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.BoViewSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.GlobalSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;
import com.drarara.mdm.dataui.i18n.Messages;
import com.drarara.mdm.infra.locale.LocaleContextHolder;

import java.util.List;

public class GlobalSearchConfigPayload {

    private final ApplicationModel applicationModel;
    private final MessageSource messageSource;
    private final GlobalSearchConfig globalSearchConfig;

    public GlobalSearchConfigPayload(final ApplicationModel applicationModel, final MessageSource messageSource,
            final GlobalSearchConfig globalSearchConfig) {
        this.applicationModel = checkNotNull(applicationModel);
        this.messageSource = checkNotNull(messageSource);
        this.globalSearchConfig = checkNotNull(globalSearchConfig);
    }

    /**
     * Wraps one entry; every getter except getSearchLabel passes the entry's value through
     * unchanged.
     */
    public class BoViewSearchConfigPayload {

        private final BoViewSearchConfig bvsc;

        public BoViewSearchConfigPayload(final BoViewSearchConfig bvsc) {
            checkNotNull(bvsc);
            this.bvsc = bvsc;
        }

        public String getName() {
            return bvsc.getName();
        }

        public String getBoViewName() {
            return bvsc.getBoViewName();
        }

        public DataAccessViewType getViewType() {
            return bvsc.getViewType();
        }

        public SearchFilterType getSearchFilterType() {
            return bvsc.getSearchFilterType();
        }

        /**
         * Leaves the field out of the JSON when it is null or empty.
         */
        @JsonInclude(Include.NON_EMPTY)
        public String getSearchFieldName() {
            return this.bvsc.getSearchFieldName();
        }

        public int getMaxResult() {
            return bvsc.getMaxResult();
        }

        public String getSearchLabel() {
            String searchLabel = GlobalSearchConfigPayload.this.messageSource.getMessage(this.bvsc.getSearchLabelKey(),
                    LocaleContextHolder.getLocale());

            // Without a message for the configured key, the label falls back to the view's own
            // label plus a qualifier in parentheses.
            if (Strings.isNullOrEmpty(searchLabel)) {
                searchLabel = messageSource
                        .getMessage(GlobalSearchConfigPayload.this.applicationModel.getBoViewByName(getBoViewName()).getLabelKey(),
                                LocaleContextHolder.getLocale());
                String searchTypeLabel = null;
                String viewTypeLabel = null;

                // Counts entries with the same view name and view type, this one included; a count
                // above one means the filter type is needed to tell them apart.
                if (GlobalSearchConfigPayload.this.globalSearchConfig.getBoViewSearchConfigs().stream()
                        .filter(cfg -> cfg.getBoViewName().equals(this.bvsc.getBoViewName()) && cfg.getViewType().equals(this.bvsc.getViewType()))
                        .count() > 1) {
                    searchTypeLabel = Messages.getString("SearchFilterType_" + getSearchFilterType().getTypeName().name(), LocaleContextHolder.getLocale());
                }
                // No view-type qualifier is added for GD.
                if (getViewType() != DataAccessViewType.GD) {
                    viewTypeLabel = Messages.getString("DataAccessViewType_" + getViewType().name(), LocaleContextHolder.getLocale());
                }
                if (viewTypeLabel != null || searchTypeLabel != null) {
                    // skipNulls drops whichever part is absent: with view label "Customer",
                    // view-type text "V" and filter text "F" the result is "Customer (V - F)";
                    // with only the filter text it is "Customer (F)".
                    searchLabel += " (" + Joiner.on(" - ").skipNulls().join(viewTypeLabel, searchTypeLabel) + ")";
                }
            }

            return searchLabel;
        }

    }

    public List<BoViewSearchConfigPayload> getBoViewSearchConfigs() {
        // Keeps the configuration's order and returns an immutable list.
        return this.globalSearchConfig.getBoViewSearchConfigs().stream().map(config -> new BoViewSearchConfigPayload(config))
                .collect(GuavaCollectors.toImmutableList());
    }

    public boolean isBoViewSelectionAllowed() {
        return this.globalSearchConfig.isBoViewSelectionAllowed();
    }

    @Override
    public int hashCode() {
        // The hash code is the wrapped configuration's hash code.
        return this.globalSearchConfig.hashCode();
    }

    public boolean isSortBoViewsByLabel() {
        return globalSearchConfig.isSortBoViewsByLabel();
    }


}
