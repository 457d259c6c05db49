package unnamed;

/**
 * Holds the last `capacity` key/value pairs. put overwrites slots in turn, so the oldest entry is
 * replaced first.
 */
public class IntObjectCache {
	private int capacity = 2;
	private Object[] vals = new Object[capacity];
	private int[] indices = new int[capacity];
	private int curI = 0;
	
	public IntObjectCache(){
		
	}
	
	/**
	 * The first slot whose key matches wins. The lookup is skipped while curI is 0.
	 */
	public Object get(int key){
		if(curI != 0){
			for(int n = 0; n < capacity; n++)
				if(indices[n] == key){
					return vals[n];
				}
		}
		return null;
	}
	
	public void put(int key,Object obj){
		vals[curI] = obj;
		indices[curI] = key;
		curI++;
		if(curI >= capacity){
			curI = 0;
		}
	}
}
