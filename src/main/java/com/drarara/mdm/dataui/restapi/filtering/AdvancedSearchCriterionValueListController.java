/*
 * Returns the values a client can pick for one criterion of an advanced search. The request
 * parameters carry the full criteria list, the index of the criterion being evaluated, and search
 * text. The selected criterion and the whole list go to the provider together with the data access
 * context. The resulting values come back under the content property with a self link.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchValue;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriterion;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.GET;

import java.util.List;

public class AdvancedSearchCriterionValueListController extends AbstractDataUIRestResourceController {

    private final AdvancedSearchCriterionValueListProvider valueListProvider;
    private final DataAccessContext dataAccessContext;
    private final CriterionValueListParams criterionValueListParams;

    public AdvancedSearchCriterionValueListController(AdvancedSearchCriterionValueListProvider valueListProvider, CriterionValueListParams criterionValueListParams, DataAccessContext dataAccessContext) {
        this.valueListProvider = Preconditions.checkNotNull(valueListProvider);
        this.dataAccessContext = Preconditions.checkNotNull(dataAccessContext);
        this.criterionValueListParams = Preconditions.checkNotNull(criterionValueListParams);
    }

    @GET
    public Representation getValueList() {
        FilterCriterion criterion = null;
        // An index outside the criteria list raises IndexOutOfBoundsException, which is turned
        // into a 400 BadRequestException instead of a server error; index 3 against two criteria,
        // or index -1, fails here.
        try {
            criterion = criterionValueListParams.getCriteria().asList().get(criterionValueListParams.getEvaluatedCriterionIndex());
        } catch (IndexOutOfBoundsException e) {
            throw new BadRequestException("Invalid query params", e);
        }

        // The whole criteria list is passed along with the chosen criterion, so the provider sees
        // the other criteria as well.
        final List<AdvancedSearchValue> values = valueListProvider.getCriterionValueList(criterionValueListParams.getSearchText(),
                criterionValueListParams.getCriteria(),
                criterion,
                dataAccessContext);
        return new Representation(SimpleContent.builder().addProperty("content", values).build(), linkTo(this.getClass()).toUri());

    }
}
