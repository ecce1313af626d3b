package com.drarara.platform.language.semql.model.attrprovider;

public class SemQLModelAttrExpressionProvider {

}
