package com.drarara.platform.language.semql.dialect;

public interface Dialect {

}
