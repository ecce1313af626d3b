/*
 * Subject name held by ComplexType; it adds nothing to AbstractSubjectName.
 */
package com.drarara.mdm.datahub.admin.model;

public class ComplexTypeSubjectName
    extends AbstractSubjectName {
}
