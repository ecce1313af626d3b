package com.drarara.platform.language.semql.sqlgen.impl;

public class SQLRewriteContext<T> {

}
