package com.drarara.mdm.datahub.admin.model;

/** Application action that opens the profile of a record. */
public class ViewProfileAction extends AbstractAppAction {}
