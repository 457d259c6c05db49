/*
 * A ResourceEntry subtype whose constructors defer to ResourceEntry; the flags-only form parses
 * nothing.
 */
package unnamed;

import java.io.InputStream;

public class ExtendedEntry extends ResourceEntry {	 
	public ExtendedEntry(int flags){
		super(flags);
		this.flags = flags;
	}
	public  ExtendedEntry(int flag, InputStream s){
		super(flag, s);
	}
}
