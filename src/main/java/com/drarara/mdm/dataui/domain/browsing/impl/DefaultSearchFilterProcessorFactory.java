/*
 * Builds search filter processors for a browsing variant, either for its root collection or for
 * one named form collection under a parent entity object. Each method takes a data access context
 * and a list of declared search forms from the browsing context. It hands them, with the shared
 * authenticated data model service and the caller's binding name provider, to a new
 * DefaultSearchFilterProcessor. The service is the only state, set once and reused by every
 * processor built.
 */
package com.drarara.mdm.dataui.domain.browsing.impl;

import static com.drarara.mdm.dataui.domain.browsing.impl.BrowsingUtils.getFormCollectionDataAccessContext;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.dataaccess.BindingNameProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.EntityObject;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.filters.DefaultSearchFilterProcessor;
import com.drarara.mdm.dataui.domain.filters.SearchFilterProcessor;

public class DefaultSearchFilterProcessorFactory implements SearchFilterProcessorFactory {

    private final AuthenticatedDataModelService authenticatedDataModelService;

    public DefaultSearchFilterProcessorFactory(AuthenticatedDataModelService authenticatedDataModelService) {
        // Rejects null at construction, so every processor built later gets a non-null service.
        this.authenticatedDataModelService = Preconditions.checkNotNull(authenticatedDataModelService);
    }

    @Override
    public SearchFilterProcessor getRootCollectionSearchFilterProcessor(BrowsingContext browsingContext, BindingNameProvider bindingNameProvider) {
        Preconditions.checkNotNull(browsingContext);

        // The data access context comes from the root entity object, while the search forms come
        // from the root view.
        return new DefaultSearchFilterProcessor(
                browsingContext.getBrowsingVariant().getRootEntityObject().getDataAccessContext(),
                browsingContext.getBrowsingVariant().getRootView().getSearchFilterTypes().getDeclaredSearchForms(),
                authenticatedDataModelService,
                bindingNameProvider);
    }

    @Override
    public SearchFilterProcessor getFormCollectionSearchFilterProcessor(BrowsingContext browsingContext, String parentEo, String formCollection, BindingNameProvider bindingNameProvider) {
        Preconditions.checkNotNull(browsingContext);
        Preconditions.checkNotNull(parentEo);
        Preconditions.checkNotNull(formCollection);
        Preconditions.checkNotNull(bindingNameProvider);

        final EntityObject eo = browsingContext.getBrowsingVariant().getEntityObjectByName(parentEo);
        final FormCollection fc = eo.getFormView().getFormCollectionByName(formCollection);

        // The context is resolved by a shared helper from the variant and the two names, while the
        // search forms come from the collection looked up above.
        return new DefaultSearchFilterProcessor(
                getFormCollectionDataAccessContext(browsingContext.getBrowsingVariant(), parentEo, formCollection),
                fc.getSearchFilterTypes().getDeclaredSearchForms(),
                authenticatedDataModelService,
                bindingNameProvider);
    }
}
