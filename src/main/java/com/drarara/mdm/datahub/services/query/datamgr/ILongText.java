/*
 * Declares access to a large text value as a whole string, substring, character stream and
 * lengths.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import java.io.Reader;

public interface ILongText
{

  String getSubString(int pLength);

  String getAsString();

  Reader getCharacterStream();

  long length();

  int getLoadedLength();

  String toString();
}
