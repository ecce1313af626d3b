/*
 * Serialization view of a FormCollection, built by FormCollectionConverter. Its getters forward to
 * the wrapped collection, except the browsing config, which is flattened once into a SimpleContent
 * in the constructor. Flex value, height and browsing config are omitted when null or empty.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoViewBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.HistorizationTag;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.SimpleQueryConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.TransitionBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

/**
 * Logical type name for this DTO, used when Jackson writes polymorphic type information for it.
 */
@JsonTypeName(value = "formCollection")
class FormCollectionDTO {

    private FormCollection formCollection;

    private SimpleContent browsingConfig;


    /**
     * Checks the browsing config kinds in order and copies only their identifying values: a
     * transition name, a popup form view, or a business object view name together with its view
     * type.
     */
    private static SimpleContent createBrowsingConfigContent(final FormCollection formCollection) {
        // With no browsing config this returns null, which the NON_EMPTY getter then leaves out of
        // the JSON.
        if (formCollection.getBrowsingConfig() == null) {
            return null;
        }
        final SimpleContent.Builder builder = SimpleContent.builder();
        if (formCollection.getBrowsingConfig() instanceof TransitionBrowsingConfig) {
            builder.addProperty("transitionName", ((TransitionBrowsingConfig)formCollection.getBrowsingConfig()).getTransitionName());
        } else if (formCollection.getBrowsingConfig() instanceof PopupBrowsingConfig) {
            builder.addProperty("popupFormView", ((PopupBrowsingConfig)formCollection.getBrowsingConfig()).getFormView());
        } else if (formCollection.getBrowsingConfig() instanceof BoViewBrowsingConfig) {
            builder.addProperty("boViewName", ((BoViewBrowsingConfig)formCollection.getBrowsingConfig()).getBoViewName());
            // This branch casts the query config to SimpleQueryConfig, so a query config of any
            // other type throws ClassCastException here.
            builder.addProperty("viewType", ((SimpleQueryConfig)formCollection.getQueryConfig()).getDataAccessContext().getViewType());
        }
        // A browsing config of any other type still yields a SimpleContent, built with no
        // properties.
        return builder.build();
    }


    public FormCollectionDTO(final FormCollection formCollection) {
        super();
        this.formCollection = formCollection;
        // Computed once, so later changes to the wrapped collection's browsing config do not reach
        // the JSON; a null formCollection fails here with NullPointerException.
        this.browsingConfig = createBrowsingConfigContent(formCollection);
    }

    public String getName() {
        return formCollection.getName();
    }

    @JsonInclude(value = Include.NON_EMPTY)
    public String getFlexValue() {
        return formCollection.getFlexValue();
    }

    @JsonProperty("label")
    public MessageKey getLabelKey() {
        return formCollection.getLabelKey();
    }

    public CollectionView getCollectionView() {
        return formCollection.getCollectionView();
    }

    /**
     * Exposed as "visible", taken from the collection's visible value source.
     */
    public AtomicValueSource getVisible() {
        return formCollection.getVisibleValueSource();
    }

    @JsonInclude(value = Include.NON_EMPTY)
    public String getHeight() {
        return formCollection.getHeight();
    }

    @JsonInclude(value = Include.NON_EMPTY)
    public SimpleContent getBrowsingConfig() {
        return browsingConfig;
    }

    public HistorizationTag getHistorizationTag() {
        return formCollection.getHistorizationTag();
    }

}
