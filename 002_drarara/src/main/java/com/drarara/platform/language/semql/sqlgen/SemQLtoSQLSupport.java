package com.drarara.platform.language.semql.sqlgen;

public class SemQLtoSQLSupport {

}
