/*
 * Jackson mix-in for AtomicValueDescriptor: length, precision, scale and list-of-values type are
 * written only when non-empty, so a null value drops the property, and the data type goes through
 * EnumToLowerCamelSerializer instead of Jackson's default enum handling. ValueSourceModule
 * attaches it.
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.dataui.domain.appmodel.lov.ListOfValues;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueDescriptor;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCamelSerializer;

abstract class AtomicValueDescriptorMixin extends AtomicValueDescriptor {
  
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public abstract Integer getLength();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public abstract Integer getPrecision();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public abstract Integer getScale();
  @Override
  @JsonInclude(JsonInclude.Include.NON_EMPTY)
  public abstract ListOfValues getLovType();
  @Override
  @JsonSerialize(using = EnumToLowerCamelSerializer.class)
  public abstract DataType getDataType();

}
