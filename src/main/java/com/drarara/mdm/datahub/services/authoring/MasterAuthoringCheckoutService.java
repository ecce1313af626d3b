package com.drarara.mdm.datahub.services.authoring;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

import java.util.Set;

/**
 * Checkout service for master data.
 * <p>
 * Checkout service allows to persist authoring version of the consolidated record into the data entry when the record has
 * not been overridden by any end user interactions. The goal is to ensure during the merge operation that the golden record
 * is updated with the data entry value previously checkouted.
 * </p>
 * Conditions on provided data-access-context for checkout :
 * <ul>
 * <li>only @CDI data area</li>
 * <li>Any view type except @MATCHED and @SURVIVAL</li>
 * </ul>
 */
public interface MasterAuthoringCheckoutService {

  /**
   * The only view types listed for a master checkout context are MD and SDWE, none of which
   * appears in the golden service's set. The set is immutable, and any attempt to add to it throws
   * UnsupportedOperationException.
   */
  public static final Set<DataAccessViewType> VALID_CTX_VIEW_TYPES =
      ImmutableSet.of(DataAccessViewType.MD, DataAccessViewType.SDWE);

  /**
   * Checkout all records from matched data, for which no authoring record exists, in the data entry for further editing by
   * end users.
   * <p>
   * Checkout is performed only for records that have no corresponding authoring record. Records having already an authoring
   * record are not updated at all (neither survivor flags nor authoring data records are modified)
   * </p>
   * <p>
   * The authoring entity is always populated so that golden authoring service can make distinction between mere checkout
   * operation or actual data-entry at update step.
   * </p>
   *
   * @param context the data access context from where the matched records must come from.
   * @param loadId the loadId in the consolidated tables that will designate the checked-out records
   * @param filterCondition an optional filter condition to select only some records to checkout (passing
   *          {@link FilterCondition#TRUE} checkouts all records)
   * @param correctableAttributes the correctable attributes names to be checked out (note that system audit columns are
   *          always checkout).
   * @param codeUser the user that will be specified for checked out data. If codeUser is null, special code user values will
   *          be used.
   */
  public CheckoutResult checkoutRecords(DataAccessContext context, LoadId loadId,
      FilterCondition filterCondition, Set<String> correctableAttributes, String codeUser);

  /**
   * Checkout records for specified buid, for which no authoring record exists, in the data entry for further editing by end
   * users.
   * <p>
   * Checkout is performed only for records that have no corresponding authoring record. Records having already an authoring
   * record are not updated at all (neither survivor flags nor authoring data records are modified)
   * </p>
   * <p>
   * The authoring entity is always populated so that golden authoring service can make distinction between mere checkout
   * operation or actual data-entry at update step.
   * </p>
   *
   * @param dataAccessContext the data access context from where the matched records must come from.
   * @param loadId the loadId in the consolidated tables that will designate the checked-out records
   * @param checkoutRequestedRecords the records to checkout
   * @param correctableAttributes the correctable attributes names to be checked out (note that system audit columns are
   *          always checkout).
   * @param codeUser the user that will be specified for checked out data. If codeUser is null, special code user values will
   *          be used.
   */
  public CheckoutResult checkoutRecords(DataAccessContext dataAccessContext, LoadId loadId,
      ConditionalRecordIDList checkoutRequestedRecords, Set<String> correctableAttributes, String codeUser);

  /**
   * Remove attributes and survivorship flag of authoring records
   *
   * @param dataLocationName the location where the authoring record should be persisted
   * @param entityName the entity name in the data location
   * @param loadId the load Id under which to persist the authoring data
   * @param filterCondition filter condition to set only some records or all records
   * @param userName the ovr_cod_user to set or null if not specified
   * @param checkAuthorizations if true, check authorizations to exclude non authorized records from the update.
   *
   * @return the number of records updated.
   */
  long removeAuthoringRecords(DataLocationName dataLocationName, EntityName entityName, LoadId loadId,
      FilterCondition filterCondition, String userName, boolean checkAuthorizations);

}
