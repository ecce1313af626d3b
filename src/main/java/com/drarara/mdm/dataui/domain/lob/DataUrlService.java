/*
 * Declares conversions of long binaries, long texts and raw byte arrays into resources holding a
 * length and a URL.
 */
package com.drarara.mdm.dataui.domain.lob;

import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;

public interface DataUrlService {


  BlobResource getBinaryAsDataUrl(ILongBinary binary);
  
  ClobResource getLongTextAsDataUrl(ILongText longText);
  
  BlobResource getByteArrayAsDataUrl(byte[] bytes);
  
}
