package com.drarara.mdm.runtime.model.semql;

import static com.drarara.mdm.core.domain.DataAccessViewType.GD;
import static com.drarara.mdm.core.domain.DataAccessViewType.SA4L;
import static com.drarara.mdm.core.domain.DataAccessViewType.SD4L;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps validation execution contexts to the view types whose attributes a validator may read.
 */
public class SemQLValidatorAttrProviderUtils {

  private SemQLValidatorAttrProviderUtils(){
    // util
  }
  /**
   * Returns the list of views defining the validator inputs, using configuration flags provided as arguments.
   *
   * @param entityType                        the entity type
   * @param executedInGoldenAuthoringSteppers if the validator is executed in golden authoring steppers
   * @param executedInMasterAuthoringSteppers if the validator is executed in master authoring steppers
   * @param integrationJobConfig              the integration job configuration
   * @return the view types
   */
  public static List<DataAccessViewType> validatorViewTypes(
      EntityType entityType,
      boolean executedInGoldenAuthoringSteppers,
      boolean executedInMasterAuthoringSteppers,
      IDTDataValidation.IntegrationJobValidationConfig integrationJobConfig) {
    // Views are added in SA4L, SD4L, GD order, each only if the entity type supports it. If every
    // flag is false, the list is empty.
    List<DataAccessViewType> viewTypes = new ArrayList<>();

    if (SA4L.isSupportedFor(entityType)) {
      // SA4L is added for source authoring jobs or golden authoring steppers.
      if (integrationJobConfig.isExecutedOnSourceAuthoringData() || executedInGoldenAuthoringSteppers) {
        viewTypes.add(SA4L);
      }
    }
    if (SD4L.isSupportedFor(entityType)) {
      // SD4L is added for source external data jobs or master authoring steppers.
      if (integrationJobConfig.isExecutedOnSourceExternalData() || executedInMasterAuthoringSteppers) {
        viewTypes.add(SD4L);
      }
    }

    // Add golden view  if needed.
    if (DataAccessViewType.GD.isSupportedFor(entityType)) {
      // Only the job's golden data flag adds GD. No stepper flag does.
      if (integrationJobConfig.isExecutedOnGoldenData()) {
        viewTypes.add(DataAccessViewType.GD);
      }
    }

    return viewTypes;
  }

  /**
   * Returns the view type used for a golden authoring mode validation
   *
   * @return the view type (i.e. <code>SA4L</code>)
   */

  public static DataAccessViewType goldenAuthoringValidationViewType() {
    return DataAccessViewType.SA4L;
  }

  /**
   * Returns the view type used for a master authoring mode validation
   *
   * @return the view type (i.e. <code>SD4L</code>)
   */
  public static DataAccessViewType masterAuthoringValidationViewType() {
    return SD4L;
  }

  /**
   * Returns the view type used for a golden data job validation
   *
   * @return the view type (i.e. <code>GD</code>)
   */
  public static DataAccessViewType jobGoldenValidationViewType() {
    return GD;
  }

  /**
   * Returns the view type used for a source authoring data job validation
   *
   * @return the view type (i.e. <code>SA4L</code>)
   */
  public static DataAccessViewType jobSourceAuthoringValidationViewType() {
    return SA4L;
  }

  /**
   * Returns the view type used for a source external data job validation
   *
   * @return the view type (i.e. <code>SD4L</code>)
   */
  public static DataAccessViewType jobSourceExternalDataValidationViewType() {
    return SD4L;
  }

}
