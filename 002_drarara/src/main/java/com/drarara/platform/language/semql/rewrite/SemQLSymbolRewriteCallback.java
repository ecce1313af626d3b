package com.drarara.platform.language.semql.rewrite;

public interface SemQLSymbolRewriteCallback {

}
