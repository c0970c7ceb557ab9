/*
 * Receives each TLV element's tag, value length and value offset inside the shared data array.
 */
package com.sylatix.mobile_api.codec.tlv;

public abstract class TlvVisitor {

    public abstract void onByteTag(byte tag, int length, byte[] data,
                                   int offset) throws TlvException;

    public abstract void onShortTag(short tag, int length, byte[] data,
                                    int offset);
}
