/*
 * Merges a set of scalar data types into one result type for SemQL expression typing, and builds
 * long, string and boolean types when asked. combineResultingDataType returns the only member of a
 * one-element set. For larger sets it goes on only when every member has the same logical type,
 * which it checks by grouping the set by logical type. Only STRING members are merged, by taking
 * the greatest length and reconciling their lov settings; an empty set, mixed logical types or any
 * other shared logical type yields null.
 */
package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Multimaps;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.platform.language.semql.type.SemQLExpressionScalarDataTypeComputer;

import java.util.Objects;
import java.util.Set;

public class DataTypeInfoDataTypeHandler
        implements SemQLExpressionScalarDataTypeComputer.ScalarDataTypeHandler<DataTypeInfo> {

    @Override
    public DataTypeInfo combineResultingDataType(final Set<? extends DataTypeInfo> dataTypesInfo) {

        // An empty set has nothing to combine, so the caller gets null rather than an exception.
        if (dataTypesInfo.isEmpty()) {
            return null;
        } else if (dataTypesInfo.size() == 1) { // Simple case
            return dataTypesInfo.iterator().next();
        } else if (haveSingleLogicalType(dataTypesInfo)) {
            // All members share one logical type here, so reading it from whichever element the
            // iterator yields first gives the same answer.
            final LogicalDataType logicalType = dataTypesInfo.iterator().next().getLogicalType();

            if (logicalType == LogicalDataType.STRING) {
                return computeCombinedDataTypeFromStringDataTypes(dataTypesInfo);
            }
        }

        // Reached for mixed logical types and for shared logical types other than STRING.
        return null;

    }

    /**
     * Computes the max length of the given string datatypes. If none of them has a lov, a string datatype of the
     * max length is returned. Otherwise the lov datatype is returned, provided that all datatypes having a lov share
     * the same lov, multi-valued flag and separator; if they differ, null is returned.
     *
     * @param potentialDataTypesInfo list of all column
     * @return the combined datatype
     */
    private DataTypeInfo computeCombinedDataTypeFromStringDataTypes(final Set<? extends DataTypeInfo> potentialDataTypesInfo) {
        int maxLength = 0;
        ILov lov = null;
        boolean multiValued = false;
        String multiValueSep = null;

        for (DataTypeInfo dataTypeInfo : potentialDataTypesInfo) {
            // Keeps the longest length seen; for example, lengths 10, 40 and 25 give 40.
            maxLength = Math.max(maxLength, dataTypeInfo.getLength());

            // The first member with a lov fixes the lov, multi-valued flag and separator that
            // every later lov member must match. Members without a lov never change these values
            // and never cause a mismatch.
            if ((lov == null) && (dataTypeInfo.getLov() != null)) {
                lov = dataTypeInfo.getLov();
                multiValued = dataTypeInfo.isMultiValued();
                multiValueSep = dataTypeInfo.getMultiValSep();

            } else if ((lov != null) && (dataTypeInfo.getLov() != null)) {
                // multiValued is boxed for Objects.equals, and a null separator matches only
                // another null separator.
                if (!Objects.equals(lov, dataTypeInfo.getLov()) ||
                        !Objects.equals(multiValued, dataTypeInfo.isMultiValued()) ||
                        !Objects.equals(multiValueSep, dataTypeInfo.getMultiValSep())) {
                    // Two lov members that disagree on lov, flag or separator leave no single
                    // combined type.
                    return null;
                }
            }
        }

        // No member had a lov, so a plain string of the longest length is returned.
        if (lov == null) {
            return DataTypeInfo.stringTypeInfo(maxLength);
        } else {
            if (multiValued) {
                return DataTypeInfo.multilovTypeInfo(lov, maxLength, multiValueSep);
            } else {
                // The single-valued lov type is built from the lov alone, so the computed
                // maxLength is not used on this path.
                return DataTypeInfo.lovTypeInfo(lov);
            }
        }
    }

    private boolean haveSingleLogicalType(final Set<? extends DataTypeInfo> potentialDataTypesInfo) {
        // Multimaps.index groups the elements by getLogicalType, so a single key means that all
        // elements share one logical type.
        final ImmutableListMultimap<LogicalDataType, ? extends DataTypeInfo> byLogicalType = Multimaps.index(potentialDataTypesInfo,
                DataTypeInfo::getLogicalType);
        if (byLogicalType.keySet().size() == 1) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public DataTypeInfo createLongIntegerDataType() {
        return DataTypeInfo.longTypeInfo();
    }

    @Override
    public DataTypeInfo createStringDataType(final int length) {
        return DataTypeInfo.stringTypeInfo(length);
    }

    @Override
    public DataTypeInfo createBooleanDataType() {
        return DataTypeInfo.booleanTypeInfo();
    }

}
