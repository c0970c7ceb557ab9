/*
 * Unchecked coded exception that additionally carries a 16-bit status word, held in a char, which
 * toBytes hands to ResponseStatus for conversion to bytes.
 */
package com.sylatix.mcbp.utils.errors.state;

import com.sylatix.mcbp.card.mpplite.mcbpv1.apdu.response.ResponseStatus;
import com.sylatix.mcbp.utils.errors.CodedRuntimeException;
import com.sylatix.mcbp.utils.f.ErrorCode;

public class CharCodedException extends CodedRuntimeException
{
  // Status word reported back for this error
  private final char charCode;

  public CharCodedException(String message)
  {
    super(message, ErrorCode.INTERNAL_ERROR);
    this.charCode = '\u6f00';
  }

  public CharCodedException(String message, ErrorCode errorCode)
  {
    super(message, errorCode == null ? ErrorCode.INTERNAL_ERROR : errorCode);
    this.charCode = '\u6f00';
  }

  /**
   * Only constructor taking a status word; the other two fix it at 0x6F00, and subclasses needing
   * another word call this one.
   */
  public CharCodedException(String message, ErrorCode errorCode, char charCode)
  {
    super(message, errorCode == null ? ErrorCode.INTERNAL_ERROR : errorCode);
    this.charCode = charCode;
  }

  public final byte[] toBytes()
  {
    return ResponseStatus.toBytes(this.charCode);
  }
}
