/*
 * Timer task that, when run, passes its target edit and action code to the action listener
 * registered for the owner edit.
 */
package unnamed;

import com.evtanix.ui.android.LabelEdit;

import java.util.TimerTask;

public class LabelEditTask extends TimerTask {
	final LabelEdit owner; 
	private LabelEdit target;
	private int action;
	public LabelEditTask(LabelEdit owner, LabelEdit target, int action) {
		super();		
		this.owner = owner;
		this.target = target;
		this.action = action;
	}

	@Override
	public void run() {		
		LabelEdit.getActionListener(owner).handleAction(target, action);
	}

}
