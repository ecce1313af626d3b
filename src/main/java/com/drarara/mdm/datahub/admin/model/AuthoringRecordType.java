/*
 * The two kinds of record that authoring can target: golden or master.
 */
package com.drarara.mdm.datahub.admin.model;

public enum AuthoringRecordType {
  GOLDEN,
  MASTER
}
