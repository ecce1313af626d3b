package com.drarara.platform.language.semql.rewrite;

public class PrefixingWithViewPathRewriteCallback {

}
