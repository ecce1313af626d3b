package com.drarara.platform.language.semql.model.model;

public class SemQLView {
public static class Name {}
}
