/*
 * Jackson mixin that DataModule applies to DataPage, so a page serializes its elements while the
 * next-page and previous-page availability flags stay out of the JSON.
 */
package com.drarara.mdm.dataui.restapi.json.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.pagination.DataPage;

/**
 * Mixin for a DataPage bean.
 */
abstract class DataPageMixin extends DataPage<Object> {

    @Override
    public abstract ImmutableList<Object> getElements();

    @Override
    @JsonIgnore
    public abstract boolean isNextPageAvailable();

    @Override
    @JsonIgnore
    public abstract boolean isPreviousPageAvailable();

}
