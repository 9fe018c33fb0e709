/*
 * Plain Serializable bundle of player progress, purchases and saves. With no declared
 * serialVersionUID, changing any field changes the computed id that stored bytes must match.
 */
package defy.gravity.carriage.helpers;

import java.io.Serializable;

public class CloudPreferences implements Serializable {

	// Standard
	public int[][] upgradesLevels;
	public long[][] personalRecords;
	public boolean[] packsOpen;
	public boolean[][] levelRoadsOpen;
	public int coins;
	public boolean isAdFree;
	public boolean isRatedUs;
	public boolean isLikedUs;
	public int buildVersion;
	public String[][] slotSaves;
	public boolean[] slotsOpen;
	public int saveId;
	public String[] lastCartSave;
	
}
