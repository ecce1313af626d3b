/*
 * Jackson annotation holder for BatchId: NON_NULL inclusion drops null-valued properties when
 * serializing.
 */
package com.drarara.mdm.api.infra.mixin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.drarara.mdm.core.domain.BatchId;

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class BatchIdMixin extends BatchId {

 
}
