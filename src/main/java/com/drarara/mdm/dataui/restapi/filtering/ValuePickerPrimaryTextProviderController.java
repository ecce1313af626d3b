/*
 * Answers a POST with the primary text of one value-picker field value. The payload's form and
 * field names are checked against SearchForms, and an unknown form, an unknown field or a field
 * that is not a value picker each give a 400. Inside one transaction, the controller builds a
 * provider from the payload's as-of date and parent id, parses the raw field value by the field's
 * data type, and asks the provider for the text. Missing-parent and parse failures become 400
 * responses.
 */
package com.drarara.mdm.dataui.restapi.filtering;

import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.filters.SearchFormPickerValueListProvider;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.POST;

import java.math.BigDecimal;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.UUID;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The REST controller providing the primary text of a value picker search field's value.
 */
public class ValuePickerPrimaryTextProviderController extends ValuePickerControllerSupport {

    public ValuePickerPrimaryTextProviderController(
          final PlatformTransactionManager transactionManager,
          final SearchFormPickerValueListProviderFactory searchFormPickerValueListProviderFactory,
          final SearchForms searchForms
    ) {
        super(transactionManager, searchFormPickerValueListProviderFactory, searchForms);
    }


    /**
     * Computes the primary text of the given value of a value picker search field.
     *
     * @param payload The payload with the search form, the search field and the field value.
     * @return a representation with the primary text as content
     */
    @POST
    public Representation createPickerPrimaryText(final CreatePickerPrimaryTextPayload payload) {
        if (payload == null) {
            throw new BadRequestException("Missing payload");
        }

        final SearchForm searchForm = getSearchForm(payload.getSearchFormName());
        if (searchForm == null) {
           throw new BadRequestException("Invalid payload: no such SearchForm");
        }

        final SearchField searchField = searchForm.getSearchField(payload.getSearchFieldName());
        // A field that exists but uses a different component is refused with the same message as a
        // missing field.
        if (searchField == null || !isValuePickerField(searchField)) {
           throw new BadRequestException("Invalid payload: no such value picker field");
        }

        // Provider creation and the lookup run in the same transaction; a BadRequestException
        // thrown inside the callback is a runtime exception, so the template rolls the transaction
        // back before it reaches the client.
        final TransactionTemplate tx = new TransactionTemplate(transactionManager);
        final Object pickerPrimaryText = tx.execute(status -> {
            try {
                final SearchFormPickerValueListProvider searchFormPickerValueListProvider =
                      searchFormPickerValueListProviderFactory.getSearchFormPickerValueListProvider(
                            payload.getAsOfDate(),
                            payload.getParentId()
                      );

                return searchFormPickerValueListProvider.getPickerPrimaryText(
                      searchField, parseQueryValue(searchField, payload.getFieldValue()));
            } catch (RequiredParentIdException e) {
                throw new BadRequestException("Invalid payload: parentId must not be null");
            } catch (ParseException e) {
                throw new BadRequestException(e);
            }
        });
        return new Representation(pickerPrimaryText);
    }

    /**
     * Turns the raw string into the Java type expected for the field's data type. For example,
     * BOOLEAN "yes" gives false, because Boolean.valueOf is true only for "true" in any case.
     * Every integer kind and DECIMAL becomes a BigDecimal, so INTEGER "7" yields BigDecimal 7, not
     * an Integer.
     */
    private Object parseQueryValue(final SearchField pickerField, final String value) throws ParseException {
       switch (pickerField.getValueDescriptor().getDataType()) {
          case BOOLEAN:
             return Boolean.valueOf(value);
          case DATE:
             try {
                return LocalDate.parse(value, DateTimeFormatter.ISO_DATE);
             } catch (final DateTimeParseException e) {
                // DateTimeParseException is unchecked; it is rewrapped as ParseException with its
                // error index, so the caller's single ParseException catch handles it.
                throw new ParseException(e.getMessage(), e.getErrorIndex());
             }
          case DECIMAL:
          case INTEGER:
          case LONG_INTEGER:
          case SHORT_INTEGER:
             try {
                return new BigDecimal(value);
             } catch (final NumberFormatException e) {
                // NumberFormatException gives no position, so -1 is used as the error offset.
                throw new ParseException(e.getMessage(), -1);
             }
             case TIMESTAMP:
                // The date format's parse throws ParseException itself, which propagates unchanged
                // to the caller.
                return DateUtils.createIso8601DateFormat().parse(value);
          case UUID:
             try {
                return UUID.fromString(value);
             } catch (final IllegalArgumentException e) {
                // UUID.fromString signals a bad format with IllegalArgumentException, which is
                // converted here in the same way as the numeric case.
                throw new ParseException(e.getMessage(), -1);
             }
             // Any other data type is passed through as the unparsed string.
             default:
                return value;
       }
    }
}
