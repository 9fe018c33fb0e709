/*
 * Carries a delete flag, false until set, that code holding this object can check later.
 */
package defy.gravity.carriage.helpers.box2d;

public class UserDataKeeper
{
    
    private boolean flagedForDelete = false;
    
    public boolean isFlagedForDelete()
    {
        return flagedForDelete;
    }
    
    public void setFlagedForDelete(boolean flagedForDelete)
    {
        this.flagedForDelete = flagedForDelete;
    }
}
