package com.drarara.platform.language.semql.restapi;

public class SemQLEditorResource {
public interface SemQLModelSupport {} public interface SemQLModelSupportFactory {}
}
