/*
 * Abstract widget base that stores an x and y position, read and written through plain accessors,
 * and whose repaint only writes an error log entry.
 */
package unnamed;

import android.util.Log;

public abstract class BaseWidget {
	
	private int posX;
	private int posY;
	
	public void setBounds(int x, int y,int w, int h) {
	}
	
	public int getPosX() {
		return posX;
	}
	public int getPosY() {
		return posY;
	}

	public void setPosX(int posX)
	{
		this.posX = posX;
	}

	public void setPosY(int posY)
	{
		this.posY = posY;
	}
	
  public void repaint() {
    Log.e("Canvas.repaint", "this one should be never seen");
  }
	
}
