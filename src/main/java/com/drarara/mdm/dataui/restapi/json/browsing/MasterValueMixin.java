/*
 * Jackson mix-in for MasterValue: the survivorship state is written through
 * EnumToLowerCamelSerializer, and the data row's properties are inlined into the master value
 * object.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.mastervalues.MasterValue;
import com.drarara.mdm.dataui.infra.json.EnumToLowerCamelSerializer;

abstract class MasterValueMixin extends MasterValue {

    @Override
    @JsonSerialize(using = EnumToLowerCamelSerializer.class)
    abstract public SurvivorshipState getSurvivorshipState();

    /**
     * Unwrapping lifts the row's fields to the top level of the master value, and recordId is
     * dropped from them.
     */
    @Override
    @JsonUnwrapped
    @JsonIgnoreProperties("recordId")
    abstract public DataRow getDataRow();
    
}
