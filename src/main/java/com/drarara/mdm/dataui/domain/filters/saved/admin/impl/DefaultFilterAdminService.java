/*
 * Administers saved filters for one data location per call, running each public operation inside a
 * Spring transaction from that location's own transaction manager. Each method loads the filter
 * through the repository and checks ownership or sharing before writing. Creating, updating a
 * definition and selecting also check the definition against the supported types first, then
 * against the validation service. validationContext supplies the search forms and data access
 * context that validation needs. A failed check throws an unchecked exception inside the callback,
 * so the template rolls the transaction back and rethrows it.
 */
package com.drarara.mdm.dataui.domain.filters.saved.admin.impl;

import static java.lang.String.format;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFilterValidationService;
import com.drarara.mdm.dataui.domain.filters.saved.admin.FilterAdminService;
import com.drarara.mdm.dataui.domain.filters.saved.admin.InvalidSearchFilterException;
import com.drarara.mdm.dataui.domain.filters.saved.admin.NoSuchFilterException;
import com.drarara.mdm.dataui.domain.filters.saved.admin.UnsupportedSearchFilterTypeException;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilter;
import com.drarara.mdm.dataui.domain.userprefs.filter.SavedFilterRepository;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import java.util.function.Consumer;
import java.util.function.Function;

import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionCallbackWithoutResult;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * {@link FilterAdminService} default implementation.
 */
public class DefaultFilterAdminService implements FilterAdminService {

  /** The saved filter repository. */
  private final SavedFilterRepository savedFilterRepository;

  /**
   * Resolves a transaction manager per data location, so each operation's transaction is bound to
   * the location named by its dlocName argument.
   */
  private final DataLocationTransactionManagerProvider transactionManagerProvider;
  /**
   * Judges a definition against the context built by validationContext; it is only consulted after
   * the supported-type check has passed.
   */
  private final SearchFilterValidationService searchFilterValidationService;

  /**
   * Constructor.
   * 
   * @param savedFilterRepository the saved filter repository.
   */
  public DefaultFilterAdminService(
      SavedFilterRepository savedFilterRepository,
      SearchFilterValidationService searchFilterValidationService,
      DataLocationTransactionManagerProvider transactionManagerProvider) {
    super();
    // checkNotNull throws NullPointerException here, so a missing dependency fails at construction
    // rather than on the first call.
    this.savedFilterRepository = Preconditions.checkNotNull(savedFilterRepository);
    this.searchFilterValidationService =
        Preconditions.checkNotNull(searchFilterValidationService);
    this.transactionManagerProvider = Preconditions.checkNotNull(transactionManagerProvider);
  }

  @Override
  public FilterId createOwnedFilter(DataLocationName dlocName,
      EntityName entityName, DataAccessViewType viewType,
      ApplicationName applicationName, String filterName, String ownerName,
      SearchFilter filterDefinition, boolean shared,
      SearchFilterTypes supportedTypes)
      throws InvalidSearchFilterException, UnsupportedSearchFilterTypeException {
    // The lambda returns a value, so it resolves to the Function overload and the inserted
    // FilterId becomes this method's result.
    return doInTransaction(dlocName, status -> {
      // Type support is checked before validation, so a definition that is both unsupported and
      // invalid reports UnsupportedSearchFilterTypeException, and nothing is inserted unless both
      // checks pass.
      if (!supportedTypes.containsTypeOf(filterDefinition)) {
        throw new UnsupportedSearchFilterTypeException(
            format("Filter definition [%s] is not supported", filterDefinition));
      }
      if (!searchFilterValidationService.isSearchFilterValid(filterDefinition,
          validationContext(dlocName, entityName, viewType, supportedTypes))) {
        throw new InvalidSearchFilterException(
            format("Filter definition [%s] is not valid", filterDefinition));
      }
      final SavedFilter savedFilter = new SavedFilter(filterName, ownerName,
          entityName, viewType, filterDefinition);
      // Sharing is set after construction because the constructor takes no sharing flag.
      savedFilter.setShared(shared);
      return this.savedFilterRepository.insertSavedFilter(dlocName,
          applicationName, savedFilter);
    });
  }


  @Override
  public void updateOwnedFilterDefinition(DataLocationName dlocName,
      EntityName entityName, DataAccessViewType viewType,
      ApplicationName applicationName, FilterId filterId, String filterName,
      String ownerName, SearchFilter filterDefinition,
      SearchFilterTypes supportedTypes) {
    // The loaded filter's owner is checked before the definition, so a caller who is not the owner
    // gets NoSuchFilterException even when the definition is also bad.
    this.doInTransaction(dlocName, (status) -> {
      final SavedFilter existingSavedFilter =
          this.savedFilterRepository.findByFilterId(dlocName, filterId);
      // A missing filter and one owned by another user fall into the same branch, so the message
      // does not reveal which case occurred.
      if (existingSavedFilter != null
          && existingSavedFilter.getOwnerName().equals(ownerName)) {
        if (!supportedTypes.containsTypeOf(filterDefinition)) {
          throw new UnsupportedSearchFilterTypeException(format(
              "Filter definition [%s] is not supported", filterDefinition));
        }
        if (!searchFilterValidationService.isSearchFilterValid(filterDefinition,
            validationContext(dlocName, entityName, viewType, supportedTypes))) {
          throw new InvalidSearchFilterException(
              format("Filter definition [%s] is not valid", filterDefinition));
        }
        // Only name and definition change on the loaded filter; entityName and viewType are used
        // solely to build the validation context and are not written back, while owner and sharing
        // keep their stored values.
        existingSavedFilter.setFilterName(filterName);
        existingSavedFilter.setFilterDefinition(filterDefinition);
        this.savedFilterRepository.updateSavedFilter(dlocName,
            existingSavedFilter);
      } else {
        throw new NoSuchFilterException(format(
            "No owned filter found with ID '%s' for user '%s'", filterId,
            ownerName));
      }
    });
  }

  @Override
  public void updateOwnedFilterSharing(DataLocationName dlocName,
      String ownerName, FilterId filterId,
      boolean shared) throws NoSuchFilterException {
    this.doInTransaction(dlocName, status -> {
      final SavedFilter savedFilter =
          this.savedFilterRepository.findByFilterId(dlocName, filterId);
      // Sharing changes need only ownership; the stored definition is not re-checked for type or
      // validity.
      if (savedFilter != null && savedFilter.getOwnerName().equals(ownerName)) {
        savedFilter.setShared(shared);
        this.savedFilterRepository.updateSavedFilter(dlocName, savedFilter);
      } else {
        throw new NoSuchFilterException(format(
            "No owned filter found with ID '%s' for user '%s'", filterId,
            ownerName));
      }
    });
  }

  @Override
  public void deleteOwnedFilter(DataLocationName dlocName, String ownerName,
      FilterId filterId) {
    this.doInTransaction(dlocName, status -> {
      final SavedFilter savedFilter =
          this.savedFilterRepository.findByFilterId(dlocName, filterId);
      // The delete goes by filterId alone, once the loaded filter's owner has been shown to match
      // ownerName.
      if (savedFilter != null && savedFilter.getOwnerName().equals(ownerName)) {
        this.savedFilterRepository.deleteSavedFilter(dlocName, filterId);
      } else {
        throw new NoSuchFilterException(format(
            "No owned filter found with ID '%s' for user '%s'", filterId,
            ownerName));
      }
    });
  }

  @Override
  public void selectSharedFilter(DataLocationName dlocName,
      EntityName entityName, DataAccessViewType viewType,
      ApplicationName applicationName, String userName, FilterId filterId,
      SearchFilterTypes supportedTypes) {
    this.doInTransaction(dlocName, status -> {
      final SavedFilter existingSavedFilter =
          this.savedFilterRepository.findByFilterId(dlocName, filterId);
      // All three must hold: the filter exists, it is shared, and the requester is not its owner;
      // for example, an owner selecting their own shared filter gets NoSuchFilterException.
      if (existingSavedFilter != null
          && existingSavedFilter.isShared()
          && !existingSavedFilter.getOwnerName().equals(userName)) {
        // The stored definition is checked against the caller's supportedTypes and context, not
        // those in force when the filter was created, so it can be rejected here even though it
        // was accepted then.
        if (!supportedTypes
            .containsTypeOf(existingSavedFilter.getFilterDefinition())) {
          throw new UnsupportedSearchFilterTypeException(
              format("Filter definition [%s] is not supported",
                  existingSavedFilter.getFilterDefinition()));
        }
        if (!searchFilterValidationService.isSearchFilterValid(
            existingSavedFilter.getFilterDefinition(),
            validationContext(dlocName, entityName, viewType, supportedTypes))) {
          throw new InvalidSearchFilterException(format(
              "Filter definition [%s] is not valid",
              existingSavedFilter.getFilterDefinition()));
        }
        // Records the selection as a pairing of filterId and userName; the filter itself is not
        // modified.
        this.savedFilterRepository.insertSelectedFilter(dlocName, filterId,
            userName);
      } else {
        throw new NoSuchFilterException(format(
            "No shared filter found with ID '%s' for user '%s'", filterId,
            userName));
      }
    });
  }

  @Override
  public void unselectSharedFilter(DataLocationName dlocName, String userName,
      FilterId filterId) {
    this.doInTransaction(dlocName, status -> {
      final SavedFilter existingSavedFilter =
          this.savedFilterRepository.findByFilterId(dlocName, filterId);
      // Unselecting does not look at shared status or ownership; it needs only that the filter
      // exists and that a selection record exists for this user.
      if (existingSavedFilter != null && this.savedFilterRepository
          .isSelectedByUser(dlocName, filterId, userName)) {
        this.savedFilterRepository.deleteSelectedFilter(dlocName, filterId,
            userName);
      } else {
        throw new NoSuchFilterException(format(
            "No selected filter found with ID '%s' for user '%s'", filterId,
            userName));
      }
    });
  }

  /**
   * The anonymous context computes each value when its getter is called, so
   * DataAccessContext.getContext runs on every call to getDataAccessContext rather than once here.
   */
  private static SearchFilterValidationService.ValidationContext validationContext(
      DataLocationName dlocName, EntityName entityName,
      DataAccessViewType viewType, SearchFilterTypes supportedTypes) {
    return new SearchFilterValidationService.ValidationContext() {
      @Override
      public SearchForms getSearchForms() {
        return supportedTypes.getDeclaredSearchForms();
      }

      @Override
      public DataAccessContext getDataAccessContext() {
        return DataAccessContext.getContext(dlocName, entityName, viewType);
      }
    };
  }

  /**
   * A new template is built on each call with a default definition, which uses required
   * propagation, so the work joins a transaction already active on that location's manager or
   * starts a new one.
   */
  private <R> R doInTransaction(DataLocationName dlocName,
      Function<TransactionStatus, R> function) {
    final TransactionTemplate template = new TransactionTemplate(
        transactionManagerProvider.getTransactionManager(dlocName),
        new DefaultTransactionDefinition());
    // execute returns the callback's result; a runtime exception from the function rolls back and
    // propagates to the caller.
    return template.execute(new TransactionCallback<R>() {
      @Override
      public R doInTransaction(TransactionStatus status) {
        return function.apply(status);
      }
    });
  }

  /**
   * Void block lambdas in the public methods resolve to this Consumer overload, since they return
   * no value for the Function form.
   */
  private void doInTransaction(DataLocationName dlocName,
      Consumer<TransactionStatus> consumer) {
    final TransactionTemplate template = new TransactionTemplate(
        transactionManagerProvider.getTransactionManager(dlocName),
        new DefaultTransactionDefinition());
    // TransactionCallbackWithoutResult adapts the consumer to execute, so the template's result is
    // discarded here.
    template.execute(new TransactionCallbackWithoutResult() {
      @Override
      protected void doInTransactionWithoutResult(TransactionStatus status) {
        consumer.accept(status);
      }
    });
  }

}
