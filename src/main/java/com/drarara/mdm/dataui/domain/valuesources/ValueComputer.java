package com.drarara.mdm.dataui.domain.valuesources;

import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.QueryContext;

import java.util.List;
import java.util.function.BiFunction;

/**
 * Represent a custom value computer
 *
 * Return the same type as given
 *
 * @param <T> The value to manipulate
 * @param <R> The context part of the value data
 */
public interface ValueComputer<T, R> extends BiFunction<T, R, T> {

    public static interface DataRowValueComputer extends ValueComputer<DataRow, QueryContext> {
    }

    /**
     * Applies this computer to each element with the same context. The element count, offset,
     * limit and previous/next flags are copied unchanged. The resulting list is unmodifiable.
     */
    public default DataPage<T> mapToPage(final DataPage<T> page, final R context) {
        final List<? extends T> rowList = page.getElements()
            .stream()
            .map(r -> apply(r, context))
            .toList();
        return DataPage.create(rowList, page.getOffset(), page.getLimit(), page.isPreviousPageAvailable(),
                page.isNextPageAvailable());
    }

}
