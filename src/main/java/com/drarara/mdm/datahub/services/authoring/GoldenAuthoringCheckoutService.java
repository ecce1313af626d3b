package com.drarara.mdm.datahub.services.authoring;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsOperationId;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Checkout service for golden data.
 * <p>
 * Checkout service allows to create authoring version of the golden record so that end users can override the consolidated
 * data or make specific data-entry to the golden data.
 * </p>
 * <p>
 * Smart checkout is when authoring attributes are empty or authoring survivor bits are all unset. In this situation, the
 * authoring data map is filled with the consolidated values and the authoring survivor flags to untouched.
 * </p>
 * <p>
 * After performing the checkout, users can override this consolidated data using regular update mechanism
 * {@link GoldenAuthoringPersistService#persistAuthoringRecord}. Any subsequent consolidation process will then take into
 * account the user's override while still consider the remaining authoring attributes (consolidated as non null when checking
 * out)
 * </p>
 * Conditions on provided data-access-context for checkout :
 * <ul>
 * <li>any data area except @CAM area</li>
 * <li>Any view type except @MATCHED and @SURVIVAL</li>
 * </ul>
 */
public interface GoldenAuthoringCheckoutService {

  /**
   * The only view types listed for a golden checkout context are GD, SAWE and GDWE. This set
   * shares no member with MasterAuthoringCheckoutService.VALID_CTX_VIEW_TYPES, so one context view
   * type cannot be valid for both services. The set is immutable, and any attempt to add to it
   * throws UnsupportedOperationException.
   */
  public static final Set<DataAccessViewType> VALID_CTX_VIEW_TYPES =
      ImmutableSet.of(DataAccessViewType.GD, DataAccessViewType.SAWE, DataAccessViewType.GDWE);

  /**
   * Send records from golden data in the authoring data for further editing by end users.
   * <p>
   * Checkout is performed only for records that have no corresponding authoring record. Records having already an
   * authoring record are not updated at all (neither survivor flags nor authoring data records are modified)
   *
   * @param dac the data access context from where the golden records must come from.
   * @param loadId the loadId in the consolidated tables that will designate the checked-out records
   * @param recordIdSelection the records to checkout
   * @param authoringAttributes the authoring attributes names to be checked out (note that system audit columns are always
   *          checkout).
   * @param codeUser the user that will be specified for checked out data. If codeUser is null, special code user values
   *          will be used.
   *
   * @return the checkout result
   */
  CheckoutResult checkoutRecords(DataAccessContext dac, LoadId loadId,
      ConditionalRecordIDList recordIdSelection, Set<String> authoringAttributes, String codeUser);

  /**
   * Send records from all records from golden data in the authoring data for further editing by end users.
   * <p>
   * Checkout is performed only for records that have no corresponding authoring record. Records having already an
   * authoring record are not updated at all (neither survivor flags nor authoring data records are modified)
   * </p>
   * <p>
   * The data map for checkout is computed from the consolidated values of all attributes based on DataLocationName from data
   * access context.
   * </p>
   *
   * @param dac the data access context from where the golden records must come from.
   * @param loadId the loadId in the consolidated tables that will designate the checked-out records
   * @param recordIdSelection the records to checkout
   * @param codeUser the user that will be specified for checked out data. If codeUser is null, special code user values will
   *          be used.
   *
   * @return the checkout result
   */
  CheckoutResult checkoutRecords(DataAccessContext dac, LoadId loadId,
      ConditionalRecordIDList recordIdSelection, String codeUser);

  /**
   * Send records from golden data in the authoring data with optional support of dups redirection for further editing by end
   * users.
   * <p>
   * Checkout is performed only for records that have no corresponding authoring record. Records having already an authoring
   * record are not updated at all (neither survivor flags nor authoring data records are modified)
   *
   * @param dac the data access context from where the golden records must come from.
   * @param loadId the loadId in the consolidated tables that will designate the checked-out records
   * @param recordIdSelection the records to checkout
   * @param authoringAttributes the authoring attributes names to be checked out (note that system audit columns are always
   *          checkout).
   * @param codeUser the user that will be specified for checked out data. If codeUser is null, special code user values
   * @param dupsOperationId an optional dups operation, used to redirect include records or exclude records.
   *
   * @return the checkout result
   */
  CheckoutResult checkoutRecords(DataAccessContext dac, LoadId loadId,
      ConditionalRecordIDList recordIdSelection, Set<String> authoringAttributes, String codeUser,
      @Nullable DupsOperationId dupsOperationId);

  /**
   * Send records from golden data in the authoring data for further editing by end users.
   * <p>
   * Checkout is performed only for records that have no corresponding authoring record. Records having already an authoring
   * record are not updated at all (neither survivor flags nor authoring data records are modified)
   *
   * @param dac the data access context from where the golden records must come from.
   * @param loadId the loadId in the consolidated tables that will designate the checked-out records
   * @param recordIDs the records to checkout
   * @param authoringAttributes the authoring attributes names to be checked out (note that system audit columns are always
   *          checkout).
   * @param codeUser the user that will be specified for checked out data. If codeUser is null, special code user values will
   *          be used.
   *
   * @return the checkout result
   */
  List<RecordID> checkoutRecords(DataAccessContext dac, LoadId loadId, List<RecordID> recordIDs,
      Set<String> authoringAttributes, String codeUser);

  /**
   * Send records from golden data in the authoring data with optional support of dups redirection for further editing by end
   * users.
   * <p>
   * Checkout is performed only for records that have no corresponding authoring record. Records having already an authoring
   * record are not updated at all (neither survivor flags nor authoring data records are modified)
   *
   * @param dac the data access context from where the golden records must come from.
   * @param loadId the loadId in the consolidated tables that will designate the checked-out records
   * @param recordIDs the records to checkout
   * @param authoringAttributes the authoring attributes names to be checked out (note that system audit columns are always
   *          checkout).
   * @param codeUser the user that will be specified for checked out data. If codeUser is null, special code user values
   * @param dupsOperationId an optional dups operation, used to redirect include records or exclude records.
   *
   * @return the checkout result
   */
  List<RecordID> checkoutRecords(DataAccessContext dac, LoadId loadId, List<RecordID> recordIDs,
      Set<String> authoringAttributes, String codeUser, @Nullable DupsOperationId dupsOperationId);

}
