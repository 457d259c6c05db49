package unnamed;

/**
 * Plain key/value pair belonging to a ShortcutStore.
 */
public class ShortcutEntry{
	
	/**
	 * 主键
	 */
	public String key;
	
	/**
	 * 主键对应的value
	 */
	public String value;
	
	/**
	 * {@link ShortcutStore}对象
	 */
	final ShortcutStore store;
	
	/**
	 * 
	 * @param store {@link #store}对象
	 */
	public ShortcutEntry(ShortcutStore store, String key,String value ){
		this.store = store;
		this.key = key;
		this.value = value;
	}

}
