/*
 * Declares two constants, LITERAL and SEMQL, with no fields or behaviour.
 */
package com.drarara.platform.md.domain.model;

public enum PropertyValueInterpreter
{
   LITERAL,SEMQL
}
