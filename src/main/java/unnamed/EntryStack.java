package unnamed;

public class EntryStack
{
	/**
	 * Both fields are static, so every EntryStack shares one stack and each new instance resets
	 * the entries.
	 */
	public static int topIndex;
	public static StackEntry [] entries;

  public EntryStack()
  {
		entries = new StackEntry[10];
		for(int i=0;i<10;i++){
			entries[i]=new StackEntry();
		}
  }

	public int getSize()
	{
		return topIndex <= 0 ? 0 : topIndex;
	}

  public int getValueById(int id)
	{
    int value = -1;
		// Entries 0 through topIndex count as live.
		for(int i=0;i<=topIndex;i++){
		   if(entries[i].id == id){
			   value=entries[i].value;
				 break;
		   }
		}
    return value;
	}

  public void push(int thisId, int value, Node target)
  {
		if(thisId != 0){
		   for(int i = 0;i<topIndex;i++){
			   // Pushing an id already lower down cuts the stack back to it without storing the
			   // new value.
			   if(entries[i].id == thisId){
					 topIndex = i;
					 return;
				 }
		   }

			 // Once index 9 is reached, further pushes are dropped without notice.
			 if(topIndex < 9){
			   topIndex ++;

         entries[topIndex].id = thisId;
				 entries[topIndex].value = value;
				 entries[topIndex].target = target;
			 }
		}else{
		    // Id 0 resets the stack to a single base entry.
		    topIndex = 0;

				entries[topIndex].id = thisId;
				entries[topIndex].value = value;
				entries[topIndex].target = target;
						
		}
  }

  /**
   * Records a shown page: an id already at 0..topIndex cuts the stack back to it, keeping its
   * value. Other ids are not pushed: the page left is pushed (with its focus) by syncPageState.
   */
  public void pushPage(int id)
  {
		for(int i = 0;i<=topIndex;i++){
		   if(entries[i].id == id){
			   topIndex = i;
			   return;
		   }
		}
  }

  /**
   * Value (the remembered focus) of the top entry.
   */
  public int getTopValue()
  {
		return entries[Math.max(topIndex,0)].value;
  }

  public boolean contains(Node node) {
    if (node == null) {
      return false;
    }
    for (int i = 0; i <= topIndex; ++i) {
      StackEntry entry = entries[i];
      if (entry.target == node) {
        return true;
      }
    }
    return false;
  }

  // Drops the targets from the matching entry upward and moves the top below it.
  public boolean removeById(int id)
  {
		boolean found = false;
		int sz = topIndex;
		for(int i = 0;i<=sz;i++){
		   if(entries[i].id == id){
				 for(int j=i ;j<sz;j++){
				   if(entries[j].target != null)
					  entries[j].target = null;
				 }

         found = true;
         // Matching slot 0 leaves the base slot with id 0 and topIndex 0.
         if (i > 0) {
           topIndex = i - 1;
         } else {
           if (entries[0].id != 0) {
             entries[0].id = 0;
           }
           topIndex = 0;
         }
         break;
			}
		}

		return found;
	}
	
  public StackEntry[] getEntries()
  {
		return entries;
	}
	public StackEntry pop()//just pop last
	{
		StackEntry stackEntry = entries[topIndex];
		// The base entry never pops; it is returned again each time.
		if(topIndex > 0)topIndex--;
		
		return stackEntry;
	}

  public void removeFrom(int id) {
    for (int i = 0; i <= topIndex; ++i) {
      StackEntry entry = entries[i];
      if (entry.id != 0 && entry.id == id) {
        entry.target = null;
        // A match at slot 0 makes topIndex -1, and getSize reports 0.
        topIndex = i - 1;
        break;
      }
    }
  }

  public int clear()
  {
		for(int i=0;i<topIndex;i++){
			if(entries[i].target != null)
			  entries[i].target = null;
		}
		topIndex = 0;
    // The base entry's value is returned after clearing.
    return entries[topIndex].value;
	}

}
