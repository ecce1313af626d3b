/*
 * Declares access to a large binary value as bytes, stream and lengths.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import java.io.InputStream;

public interface ILongBinary
{

  long length();

  byte[] getBytes();

  InputStream getBinaryStream();

  int getLoadedLength();
}
