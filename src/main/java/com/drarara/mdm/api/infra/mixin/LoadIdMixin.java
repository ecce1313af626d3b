/*
 * Jackson annotation holder for LoadId; NON_NULL inclusion omits null properties during
 * serialization.
 */
package com.drarara.mdm.api.infra.mixin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.drarara.mdm.core.domain.LoadId;

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class LoadIdMixin extends LoadId {

 
}
