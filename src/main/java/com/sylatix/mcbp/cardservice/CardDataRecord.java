/*
 * Holds one card transaction record in a fixed byte layout. The byte constructor reads the layout
 * field by field, and toBytes writes the same fields in the same order, so a serialized record can
 * be parsed back. fromCardProfile builds a record from a TransactionResult through the field
 * constructor, which turns the outcome into a status byte and zeroes the extended data for some
 * statuses. The three limits are set only by the byte constructor, and the timestamp is never
 * serialized.
 */
package com.sylatix.mcbp.cardservice;

import com.sylatix.mcbp.card.mpplite.TransactionResult;
import com.sylatix.mobile_api.a.HexBytes;

import java.nio.ByteBuffer;

public class CardDataRecord {

    private final String cardNumber;
    private final HexBytes sequenceNumber;
    private final byte status;
    private final HexBytes transactionInfo;

    private final HexBytes extendedData;
    private final boolean flagOne;
    private final boolean flagTwo;

    private final HexBytes dataBlock;
    private final HexBytes tokenData;
    private final HexBytes signature;
    private final boolean flagThree;
    private final long timestamp;
    
    private double lowLimit = 0.00;
    private double limit = 0.00;
    private double highLimit = 0.00;

    /**
     * Reads a 45-byte base layout: 17 bytes of card number, 4 of sequence number, 2 of transaction
     * info, 1 status byte, 8 of extended data, two flag bytes, then 3, 6 and 2 bytes of data
     * block, token data and signature. Longer input also carries three 8-byte limits and a third
     * flag byte, for 70 bytes in all.
     */
    public CardDataRecord(final HexBytes data, final long time) {

        int idx = 0;
        // The assignment inside the argument gives the new index, so this reads slice(0, 17) and
        // leaves idx at 17; each later line moves idx on in the same way. The 17 bytes are kept as
        // a 34-character hex string.
        this.cardNumber = data.slice(idx, idx += 17).toHex();
        this.sequenceNumber = data.slice(idx, idx += 4);
        this.transactionInfo = data.slice(idx, idx += 2);
        // The status byte sits at offset 23, after the transaction info, not next to the sequence
        // number.
        this.status = data.getByte(idx++);

        this.extendedData = data.slice(idx, idx += 8);
        this.flagOne = data.getByte(idx++) == 1;
        this.flagTwo = data.getByte(idx++) == 1;

        this.dataBlock = data.slice(idx, idx += 3);
        this.tokenData = data.slice(idx, idx += 6);
        this.signature = data.slice(idx, idx += 2);

        // Older records end here; the limits and the third flag are optional
        if (data.length()> idx){
        	// Each limit is 8 bytes turned into a double by ByteBuffer's default big-endian order,
        	// the same order toBytes writes in.
        	this.lowLimit = ByteBuffer.wrap(data.slice(idx, idx += 8).getBytes()).getDouble();
        	this.limit = ByteBuffer.wrap(data.slice(idx, idx += 8).getBytes()).getDouble();
        	this.highLimit = ByteBuffer.wrap(data.slice(idx, idx += 8).getBytes()).getDouble();
			// The third flag is read at offset 69 and idx is not moved on, because nothing is read
			// after it.
			flagThree=data.getByte(idx) == 1;
        	
        }else{
			flagThree=false;
         }
        // The timestamp comes from the caller and not from the bytes.
        this.timestamp = time;
    }

    /**
     * Builds a record from separate fields. The timestamp is set to 0 and the three limits stay at
     * 0.00.
     */
    public CardDataRecord(final String cardNumber, final HexBytes sequenceNumber,
            final HexBytes transactionInfo,
            final byte status,
            final HexBytes extendedData,
            final boolean flagOne,
            final boolean flagTwo,
            final HexBytes dataBlock,
            final HexBytes tokenData,
            final HexBytes signature,
			final boolean flagThree) {
        super();
        this.cardNumber = cardNumber;
        this.sequenceNumber = sequenceNumber;
        this.transactionInfo = transactionInfo;
        this.status = status;

        // Extended data is only kept for status 1 or 3
        if (status == 1 || status == 3)
            this.extendedData = extendedData;
        else
            this.extendedData = HexBytes.zeros(8);

        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.dataBlock = dataBlock;
        this.tokenData = tokenData;
        this.signature = signature;
		this.flagThree=flagThree;
        this.timestamp=0;
    }

    /**
     * Builds a record from a transaction result; the outcome is mapped to the status byte.
     */
    public static CardDataRecord fromCardProfile(final String cardNumber, final TransactionResult transactionResult,
    		final boolean flagOne,
			final boolean flagTwo,
			final boolean flagThree) {

        // A null outcome, and any outcome not listed, gives status 0. For example,
        // MAGSTRIPE_COMPLETED gives 2, so the constructor replaces its extended data with 8 zero
        // bytes; only MCHIP_COMPLETED (status 1) keeps it.
        byte status = 0;
        if (transactionResult.getOutcome() != null) {
            switch (transactionResult.getOutcome()) {
                case CONTEXT_CONFLICT:
                case UNSUPPORTED_TRANSIT:
                    status = 4;
                    break;
                case MAGSTRIPE_COMPLETED:
                	status = 2;
                	break;
                case MCHIP_COMPLETED:
                	status = 1;
                	break;
                default:
                    status = 0;
                    break;
            }
        }

		return new CardDataRecord(
		cardNumber,
		transactionResult.getSequenceNumber(),
		transactionResult.getTransactionInfo(),
		status,
		transactionResult.getExtendedData(),
		flagOne,
		flagTwo,
		transactionResult.getDataBlock(),
		transactionResult.getTokenData(),
		transactionResult.getSignature(),
		flagThree);
	}

    public byte getStatus() {
        return status;
    }

    /**
     * @return the dataBlock
     */
    public HexBytes getDataBlock() {
        return dataBlock;
    }

    /**
     * @return the tokenData
     */
    public HexBytes getTokenData() {
        return tokenData;
    }

    /**
     * @return the signature
     */
    public HexBytes getSignature() {
        return signature;
    }

    /**
     * @return the cardNumber
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * @return the cardDataRecord
     */
    public HexBytes toBytes() {
        HexBytes cardDataRecord;

        // Trailing numbers give each field's byte offset. A null sequence number, extended data,
        // data block, token data or signature is written as zero bytes of its fixed width, so the
        // later offsets stay the same.
        cardDataRecord = HexBytes.fromHex(this.cardNumber); //0
        cardDataRecord.concat2(getSequenceNumber() == null ? HexBytes.wrap(new byte[4], 4) : getSequenceNumber()); //17
        cardDataRecord.concat2(this.getTransactionInfo()); //21
        cardDataRecord.append(this.status); //23

        cardDataRecord.concat2(getExtendedData() == null ? HexBytes.wrap(new byte[8], 8) : getExtendedData()); //24
        cardDataRecord.append(isFlagOne() ? (byte) 0x01 : (byte) 0x00);  //32
        cardDataRecord.append(isFlagTwo() ? (byte) 0x01 : (byte) 0x00); //33
        cardDataRecord.concat2(this.dataBlock == null ? HexBytes.wrap(new byte[3], 3) : this.dataBlock); //34
        cardDataRecord.concat2(this.tokenData == null ? HexBytes.wrap(new byte[6], 6) : this.tokenData); //34+3=37
        cardDataRecord.concat2(this.signature == null ? HexBytes.wrap(new byte[2], 2) : this.signature); //34+3+6
        // One 8-byte array is reused, and each putDouble rewrites it before it is appended,
        // big-endian to match the parsing constructor.
        byte[] bytes = new byte[8];
        ByteBuffer.wrap(bytes).putDouble(this.lowLimit);
        cardDataRecord.concat2(HexBytes.wrap(bytes)); //45 (Low Limit)
        ByteBuffer.wrap(bytes).putDouble(this.limit);
        cardDataRecord.concat2(HexBytes.wrap(bytes)); //53 (Limit)
        ByteBuffer.wrap(bytes).putDouble(this.highLimit);
        cardDataRecord.concat2(HexBytes.wrap(bytes)); //61 (High Limit)
        // The third flag ends the record at offset 69, so output is always in the 70-byte long
        // form, even for a record parsed from the 45-byte short form.
        cardDataRecord.append(isFlagThree() ? (byte) 0x01 : (byte) 0x00); //69
        
        return cardDataRecord;
    }

    /**
     * Always returns true, whatever the field values.
     */
    public boolean isValid() {
        return true;
    }

    public HexBytes getExtendedData() {
        return extendedData;
    }

    public HexBytes getTransactionInfo() {
        return transactionInfo;
    }

    public boolean isFlagOne() {
        return flagOne;
    }

    public boolean isFlagTwo() {
        return flagTwo;
    }

    /**
     * @return the flagThree
     */
    public boolean isFlagThree() {
        return flagThree;
    }


    public HexBytes getSequenceNumber() {
        return sequenceNumber;
    }

    public long getTimestamp() {
        return timestamp;
    }
    
	public double getLowLimit() {
		return lowLimit;
	}
	
	public double getLimit() {
		return limit;
	}
	
	public double getHighLimit() {
		return highLimit;
	}    
    
}
