package com.drarara.platform.language.semql.type;

public class SemQLExpressionScalarDataTypeComputer<T> {
public interface ScalarDataTypeHandler<T> {} public interface AttributeExpressionScalarDataTypeProvider {}
}
