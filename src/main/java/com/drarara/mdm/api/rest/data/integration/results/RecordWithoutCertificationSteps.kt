package com.drarara.mdm.api.rest.data.integration.results

import com.fasterxml.jackson.annotation.JsonIgnore

/**
 * A record to be returned to the REST client without certification steps.
 */
abstract class RecordWithoutCertificationSteps(
  @field:JsonIgnore val certificationSteps: PersistResult.Record.CertificationSteps
)
