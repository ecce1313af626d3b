/*
 * Holds the query parameters stext, crit and index of a criterion value-list request, which JAX-RS
 * binds into the private fields by annotation; the getters and setters only read and write those
 * fields.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;

import jakarta.ws.rs.QueryParam;

import javax.annotation.Nullable;

public class CriterionValueListParams
{
    @Nullable
    @QueryParam("stext")
    private String searchText;

    @Nullable
    @QueryParam("crit")
    private FilterCriteria criteria;

    /**
     * Being a primitive int, this field gets 0 when the index parameter is absent, so a missing
     * index cannot be told apart from index 0.
     */
    @Nullable
    @QueryParam("index")
    private int evaluatedCriterionIndex;



    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public int getEvaluatedCriterionIndex() {
        return evaluatedCriterionIndex;
    }

    public void setEvaluatedCriterionIndex(int evaluatedCriterionIndex) {
        this.evaluatedCriterionIndex = evaluatedCriterionIndex;
    }
    public FilterCriteria getCriteria() {
        return criteria;
    }

    public void setCriteria(FilterCriteria criteria) {
        this.criteria = criteria;
    }

}
