/*
 * A record parsed from a RecordBuffer stream. It starts with a 4-byte flags word, followed by
 * type, attribute, name, label and a counted array of chars, and optionally by a counted byte
 * payload. The static read and readBase parse only the base fields, while the stream constructor
 * uses bit fields of flags to decide whether readWithData also reads the payload. getKind maps the
 * same bit fields to a small kind number.
 */
package unnamed;

import java.io.InputStream;

public class ResourceEntry { 
	 
	public int flags;
	public int attribute;
	public int type;
	public int id;
	public String name; 
	public String label; 
	public char chars[]; 
	public byte[] data;
	public ResourceEntry(){
		// A type of -1 marks an entry that has not yet been read.
		setValues(0, 0, -1, null, null, null);
	}
	public ResourceEntry(int flags){
		setValues(flags, 0, -1, null, null, null);
	}
	public ResourceEntry(int flags, String name, String label, char[] chars){
		setValues(flags, 0, -1, name, label, chars);
	}
	public  ResourceEntry(int flag, InputStream s){
	    boolean hasData = false;
		if(null == s){
		  return;		
		}
		
		this.flags = flag;
		hasData = (0x08000000 & flags) == 0x20000000;
		// Bits 0x3800000 select a group. In groups 0 and 0x0800000 one more bit decides whether a
		// payload follows, in 0x1800000 bit 0x10000 decides, and 0x2800000 always has one; for
		// example, flags 0x0C00000 fall in group 0x0800000 with bit 0x400000 set, so readWithData
		// runs.
		switch(0x3800000 & flags){
		case 0x0000000:
			if(0 != (0x200000 & flags)){
				hasData = true;
			}
			break;
		case 0x0800000:
			if(0 != (0x400000 & flags)){
				hasData = true;
			}
			break;
		case 0x1800000:
			if((0x10000) == (flags & 0x10000)){
				hasData = true;
			}
			break;
		case 0x2800000:
			hasData = true;
			break;
		default:
			break;
		}
		
		try{
		  if(hasData){
		    readWithData(s);
		  }else{
		    readBase(s);
		  }
		}catch(Exception e){	 
			e.printStackTrace();
	    }
	}
	private void setValues(int flags, int attribute, int type, String name, String label, char[] chars){
		this.flags = flags;
	    this.attribute = attribute;
	    this.type = type;
	    this.name = name;
	    this.label = label;
	    this.chars = chars;
	}
	/**
	 * Reads the flags word itself and then only the base fields, never a payload; a null stream
	 * gives null.
	 */
	public static ResourceEntry read(InputStream s){
		if(null == s){
		  return null;		
		}
		ResourceEntry entry = null;
		try{ 
		  int flags = RecordBuffer.readUnsigned(s, 4);		   
		  entry = new ResourceEntry(flags);
		  entry.readBase(s);
		}catch(Exception e){	 
			e.printStackTrace();
	    }
		return entry;
	}

    /**
     * With bit 0x8000000 set the kind is 7. Otherwise groups 0 to 0x2800000 map to kinds 1 to 6,
     * except that group 0x1000000 gives 8 instead of 3 when bit 0x200000 is set; for example,
     * flags 0x1200000 give 8. Any other group gives -1.
     */
    public int getKind()
    {
        int kind = -1;
        int maskValue = flags & 0x3800000;
        int i = flags & 0x8000000;
        if(i == 0)
        {
            switch(maskValue)
            {
            case 0x0000000:
                kind = 1;
                break;
            case 0x0800000:
                kind = 2;
                break;
            case 0x1000000:
                int j = flags & 0x200000;
                if(j != 0)
                    kind = 8;
                else
                    kind = 3;
                break;
            case 0x1800000:
                kind = 4;
                break;
            case 0x2000000:
                kind = 5;
                break;
            case 0x2800000:
                kind = 6;
                break;
            default:
                break;
            }
        } else
        if(i == 0x8000000)
            kind = 7;
        else
            kind = 0;
        return kind;
    }

    public int masked(int mask){
    	return flags & mask;
    }
	/**
	 * type and attribute are 2-byte unsigned values, followed by two strings and a 2-byte count of
	 * 2-byte chars; a count of 0 leaves chars unchanged.
	 */
	public boolean readBase(InputStream s){
		if(null == s){
		  return false;	
		}
		
		try{ 
			this.type = RecordBuffer.readUnsigned(s, 2);
			this.attribute = RecordBuffer.readUnsigned(s, 2);
			this.name = RecordBuffer.readString(s);
			this.label = RecordBuffer.readString(s);
			int count = RecordBuffer.readUnsigned(s, 2);
			
			if(count > 0){
				chars = new char[count];
		        for (int i = 0; i < count; i++){
		        	chars[i] = (char)RecordBuffer.readUnsigned(s, 2);
		        }
			}			
		}catch(Exception e){	 
			e.printStackTrace();
	    }
		return true;
	}
	
	public boolean readWithData(InputStream s){
		if(null == s){
		  return false;	
		}
		if(readBase(s)){
		    try{
		    	// The count is cast to short, so a count above 32767 turns negative and no payload
		    	// is read.
		    	short count = (short)RecordBuffer.readUnsigned(s, 2);
		    	if(count > 0){
		    		data = new byte[count];
		    		s.read(data, 0, count);
		    	}
		    	return true;
		    }catch(Exception e){	 
				e.printStackTrace();
		    }
		}
		return false;
		
	}
 
	public int getCharCount() { 
		return chars == null ? 0 : chars.length; 
	} 
}
