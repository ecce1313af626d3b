package com.drarara.platform.language.semql.sqlgen;

public interface SemQLAttributeSQLBuilder {

}
