package com.sylatix.mcbp.remotemanagement.mcbpV1;

import com.sylatix.mobile_api.a.HexBytes;

/**
 * This class divides the {@code data} parameter into 3 parts: header, body, trailer,
 * available through the {@link #getHeader()}, {@link #getBody()}, and {@link #getTrailer()}
 * methods.
 */
public class SplitData {

    private HexBytes trailer;

    private HexBytes body;

    private HexBytes header;

    /**
     * Method constructor of {@code SplitData} class. {@code data} will be divided in three:
     * the first 3 bytes, the middle part and the last 8 bytes.
     *
     * @param data - The data that will be split into 3 parts: {@code header}, {@code body}, and {@code trailer}
     */
    public SplitData(HexBytes data) {
        // Only null is rejected here. The length is not checked before slicing.
        if (data == null) {
            throw new IllegalArgumentException();
        }
        // Per the constructor's contract, data needs at least 11 bytes for the 3-byte header and
        // 8-byte trailer. For example, 20 bytes give header 0-2, body 3-11 (9 bytes) and trailer
        // 12-19.
        header = data.slice(0, 3);
        body = data.slice(3, data.length() - 8);
        trailer = data.slice(data.length() - 8, data.length());
    }

    /**
     * This is the {@code trailer} obtained after divide the {@code data} parameter
     *
     * @return the {@code trailer}'s value as HexBytes format
     */
    public HexBytes getTrailer() {
        return this.trailer;
    }

    /**
     * This is the {@code body} obtained after divide the {@code data} parameter
     *
     * @return the {@code body}'s value formatted as HexBytes
     */
    public HexBytes getBody() {
        return this.body;
    }

    /**
     * This is the {@code header} obtained after divide the {@code data} parameter
     *
     * @return the {@code header}'s value in HexBytes format
     */
    public HexBytes getHeader() {
        return this.header;
    }
}
