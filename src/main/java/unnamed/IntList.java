package unnamed;

/**
 * curI is the index of the last element, and -1 means empty. Capacity grows by growStep whenever a
 * push would not fit.
 */
public class IntList {
	private int growStep = 5;
	private int capacity = 17;
	private int[] arr = new int[capacity];
	private int curI = -1;
	
	private void ensureCapacity(int len){
		if(curI >= capacity || len >= (capacity - curI)){
			int[] tmp = new int[capacity + growStep];
			TextUtils.copyInts(tmp, arr, curI+1);
			arr = tmp;
			capacity += growStep;
		}
	}
	
	public void clear(){
		curI = -1;
	}
	
	public void push(int val){
		ensureCapacity(1);
		curI++;
		arr[curI] = val;
	}
	
	public int arrayLength(){
		return arr.length;
	}
	
	/**
	 * An index past the last element returns -1, which cannot be told apart from a stored -1.
	 */
	public int get(int i){
		if(curI < i)
			return -1;
		return arr[i];
	}
	
	public boolean contains(int a){
		for(int n = 0; n <= curI;n++)
			if(arr[n] == a)
				return true;
		return false;
	}
}
