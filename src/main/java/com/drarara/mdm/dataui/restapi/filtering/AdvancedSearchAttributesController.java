/*
 * Returns the advanced search attributes for a data access context, passing an optional
 * single-record expression through to the provider. The attribute collection is returned in a
 * Representation under the property name content, with a self link to this controller.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttribute;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

import jakarta.ws.rs.GET;

import java.util.Collection;

import javax.annotation.Nullable;

public class AdvancedSearchAttributesController extends AbstractDataUIRestResourceController {
    private final AdvancedSearchAttributeProvider attributeProvider;
    private final DataAccessContext dataAccessContext;
    /**
     * May be null; it is handed to the provider unchanged, and the provider decides what a missing
     * expression means.
     */
    @Nullable
    private final String singleRecordExpression;

    public AdvancedSearchAttributesController(AdvancedSearchAttributeProvider attributeProvider, DataAccessContext dataAccessContext,
                                              @Nullable String singleRecordExpression) {
        this.attributeProvider = Preconditions.checkNotNull(attributeProvider);
        this.dataAccessContext = Preconditions.checkNotNull(dataAccessContext);
        this.singleRecordExpression = singleRecordExpression;
    }

    @GET
    public Representation getAttributes() {
        Collection<AdvancedSearchAttribute> attributes = attributeProvider.getAdvancedSearchAttributes(singleRecordExpression, dataAccessContext);
        // The collection goes under the key content, the same key
        // AdvancedSearchCriterionValueListController uses for its value list.
        return new Representation(SimpleContent.builder().addProperty("content", attributes).build(), linkTo(this.getClass()).toUri());
    }
}
