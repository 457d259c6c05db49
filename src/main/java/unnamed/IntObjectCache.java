package unnamed;

/**
 * Holds the last `capacity` key/value pairs. put overwrites slots in turn, so the oldest entry is
 * replaced first.
 */
public class IntObjectCache {
	private int capacity = 2;
	private Object[] vals = new Object[capacity];
	private int[] keys = new int[capacity];
	private int nextSlot = 0;
	
	public IntObjectCache(){
		
	}
	
	/**
	 * The first slot whose key matches wins. The lookup is skipped while nextSlot is 0.
	 */
	public Object get(int key){
		if(nextSlot != 0){
			for(int n = 0; n < capacity; n++)
				if(keys[n] == key){
					return vals[n];
				}
		}
		return null;
	}
	
	public void put(int key,Object obj){
		vals[nextSlot] = obj;
		keys[nextSlot] = key;
		nextSlot++;
		if(nextSlot >= capacity){
			nextSlot = 0;
		}
	}
}
