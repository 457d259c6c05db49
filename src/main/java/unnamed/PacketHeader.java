package unnamed;

/**
 * Class describing packet header
 */
public class PacketHeader 
{

    /** Packet code */
    int code = 0;

    /** Package major version */
    int major = 0;

    /** Package minor version */
    int minor = 0;

    /**
     * Parse data from a portion of byte array.
     * @param data Data
     * @param offset Offset
     * @param length Length
     */
    public void parseHeader(byte[] data, int offset, int length)
    {
        // Needs at least 4 bytes: 2 for code, then one each for major and minor; otherwise the
        // fields keep their previous values.
        if (length >= 4 && null != data && offset >= 0 )
        {
            code = RecordBuffer.decodeUnsigned(data, offset, 2);
            offset += 2;
            major = RecordBuffer.decodeUnsigned(data, offset, 1);
            offset += 1;
            minor = RecordBuffer.decodeUnsigned(data, offset, 1);
        }
    }
    
}
