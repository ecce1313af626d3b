/*
 * Base class for value-picker REST controllers that holds the transaction manager, a factory for
 * SearchFormPickerValueListProvider instances, and the SearchForms registry used to look up forms
 * by name. Subclasses find the form with getSearchForm, confirm the field with isValuePickerField,
 * and then use the factory inside a transaction, as the primary-text controller does.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.filters.SearchFormPickerValueListProvider;

import java.util.Date;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;

public abstract class ValuePickerControllerSupport extends ResourceSupport
{

    protected final PlatformTransactionManager transactionManager;
    protected final SearchFormPickerValueListProviderFactory searchFormPickerValueListProviderFactory;

    private final SearchForms searchForms;

    /**
     * Creates a provider for an optional as-of date and parent record; it throws
     * RequiredParentIdException when the provider cannot be built without a parent id, and the
     * primary-text controller turns that into a 400 response.
     */
    public interface SearchFormPickerValueListProviderFactory {
        SearchFormPickerValueListProvider getSearchFormPickerValueListProvider(final @Nullable Date asOfDate, final @Nullable RecordID parentId) throws RequiredParentIdException;
    }

    /**
     * A checked exception with no message or fields; its type alone carries the meaning.
     */
    public static class RequiredParentIdException extends Exception {
    }

    protected ValuePickerControllerSupport(
          final PlatformTransactionManager transactionManager,
          final SearchFormPickerValueListProviderFactory searchFormPickerValueListProviderFactory,
          final SearchForms searchForms
    ) {
        // All three dependencies are required, and a null one fails at construction.
        this.transactionManager = Preconditions.checkNotNull(transactionManager);
        this.searchFormPickerValueListProviderFactory = Preconditions.checkNotNull(searchFormPickerValueListProviderFactory);

        this.searchForms = Preconditions.checkNotNull(searchForms);
    }

    /**
     * Returns null for an unknown form name, so callers must check before use.
     */
    protected @Nullable SearchForm getSearchForm(final String formName) {
       return searchForms.getSearchForm(formName);
    }

    protected boolean isValuePickerField(final SearchField field) {
       Preconditions.checkNotNull(field);
       // Exact, case-sensitive comparison of the component name; a null component name yields
       // false because the constant is the receiver.
       return "semValuepickerSearchField".equals(field.getComponentName());
    }
}
