/*
 * Reads a 4-byte unsigned flag word from the stream, then picks which ResourceEntry subclass
 * parses the rest of the stream, based on bits 23 to 25 (mask 0x3800000).
 */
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
        int flags = 0;
        try
        {
            // If this read throws, flags stays 0 and the case-0 branch builds a StringTable from
            // the stream.
            flags = RecordBuffer.readUnsigned(is, 4);
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }

        ResourceEntry entry;

        switch (flags & 0x3800000)
        {
        case 0x1800000:
            // Example: flags 0x1810000 masks to 0x1800000 and has bit 0x10000 set, so it becomes
            // an IndexTable; 0x1800000 alone gives a plain ResourceEntry.
            entry = ((flags & 0x10000) == 0x10000) ? new IndexTable(flags, is) : new ResourceEntry(flags, is);
            break;
        case 0x2800000:
            entry = new ExtendedEntry(flags, is);
            break;
        case 0:
            entry = new StringTable(flags, is);
            break;
        case 0x800000:
            entry = new NameRecord(flags, is);
            break;
        default:
            entry = new ResourceEntry(flags, is);
            break;
        }

        return entry;
    }
}
