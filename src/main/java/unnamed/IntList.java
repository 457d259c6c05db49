package unnamed;

/**
 * lastIndex is the index of the last element, and -1 means empty. Capacity grows by growStep whenever a
 * push would not fit.
 */
public class IntList {
	private int growStep = 5;
	private int capacity = 17;
	private int[] arr = new int[capacity];
	private int lastIndex = -1;
	
	private void ensureCapacity(int len){
		if(lastIndex >= capacity || len >= (capacity - lastIndex)){
			int[] tmp = new int[capacity + growStep];
			TextUtils.copyInts(tmp, arr, lastIndex+1);
			arr = tmp;
			capacity += growStep;
		}
	}
	
	public void clear(){
		lastIndex = -1;
	}
	
	public void push(int val){
		ensureCapacity(1);
		lastIndex++;
		arr[lastIndex] = val;
	}
	
	public int arrayLength(){
		return arr.length;
	}
	
	/**
	 * An index past the last element returns -1, which cannot be told apart from a stored -1.
	 */
	public int get(int i){
		if(lastIndex < i)
			return -1;
		return arr[i];
	}
	
	public boolean contains(int value){
		for(int n = 0; n <= lastIndex;n++)
			if(arr[n] == value)
				return true;
		return false;
	}
}
