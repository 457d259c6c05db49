/*
 * Decodes one fixed-layout message: a 6-byte address, three 4-byte fields, three 2-byte fields,
 * then the body. parse fills the package-private fields in place and keeps a full copy of the
 * input in raw.
 */
package unnamed;

public class Packet {

	 /** Authentication MAC address */
    byte[] address = new byte[6];

    /** Instruction serial */
    int serial;

    /** Instruction Timestamp */
    int timestamp;

    /** Instruction session ID */
    int sessionId;
    
    /** Instruction flag */
    int flag;

    /** Instruction commands included */
    int count;

    /** Instruction data length */
    int length;

    /** Instruction specific data */
    byte[] body;

    /** Packet original data */
    byte[] raw;

    /**
     * Parse data.
     *
     * @param data Data
     */
    void parse(byte[] data)
    {
        // After the header, cursor reaches 24 (6+4+4+4+2+2+2), so the body is data.length - 24
        // bytes; a 30-byte array leaves a 6-byte body.
        int cursor = 0;

        // A null array leaves every field as it was.
        if (null != data)
        {
            for (int i = 0; i < address.length; i++)
            {
                address[i] = data[i];
            }

            cursor += address.length;
            
            serial = RecordBuffer.decodeUnsigned(data, cursor, 4);
            cursor += 4;

            timestamp = RecordBuffer.decodeUnsigned(data, cursor, 4);
            cursor += 4;
            
            sessionId = RecordBuffer.decodeUnsigned(data, cursor, 4);
            cursor += 4;

            flag = RecordBuffer.decodeUnsigned(data, cursor, 2);
            cursor += 2;

            count = RecordBuffer.decodeUnsigned(data, cursor, 2);
            cursor += 2;

            // The decoded length is stored only. The body size comes from the array length, not
            // from this field.
            length = RecordBuffer.decodeUnsigned(data, cursor, 2);
            cursor += 2;

            raw = new byte[data.length];

            System.arraycopy(data, 0, raw, 0, data.length);

            // An array shorter than 24 bytes makes this size negative, so parsing ends in an
            // exception no later than here.
            body = new byte[data.length - cursor];

            System.arraycopy(data, cursor, body, 0, data.length - cursor);
        }
    }
}
