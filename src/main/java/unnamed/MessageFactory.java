package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Object factory
 */
public class MessageFactory 
{       
    /**
     * Create a data item object.
     * @param is     Input stream
     * @return Data item object
     */
    public static ResourceEntry create(ByteArrayInputStream is)
    {
        int type = 0;
        try
        {
            type = RecordBuffer.readUnsigned(is, 4);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        ResourceEntry entry;

        switch (type & 0x3800000)
        {
        case 25165824:
            entry = ((type & 0x10000) == 65536) ? new IndexTable(type, is) : new ResourceEntry(type, is);
            break;
        case 41943040:
            entry = new ExtendedEntry(type, is);
            break;
        case 0:
            entry = new StringTable(type, is);
            break;
        case 8388608:
            entry = new NameRecord(type, is);
            break;
        default:
            entry = new ResourceEntry(type, is);
            break;
        }

        return entry;
    }
}
