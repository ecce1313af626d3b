/*
 * Jackson annotation holder for IntegrationJobName; NON_NULL inclusion leaves null properties out
 * of serialized output.
 */
package com.drarara.mdm.api.infra.mixin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.drarara.mdm.core.domain.IntegrationJobName;

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class IntegrationJobNameMixin extends IntegrationJobName {

 
}
