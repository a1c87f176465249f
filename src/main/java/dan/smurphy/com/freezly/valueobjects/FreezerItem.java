/*
 * Holds one food entry for Firebase: a name, a description, a start value and an active flag, plus
 * a push key that lives only in memory. Firebase needs the empty constructor to build items. The
 * key is assigned afterwards through setPushKey. Equality and hashing depend on both the name and
 * the key.
 */
package dan.smurphy.com.freezly.valueobjects;

import com.google.firebase.database.Exclude;

public class FreezerItem {

    private String foodItem;
    private String foodDesc;
    private long dateStart;
    private boolean dateActive;

    private String pushKey;

    public FreezerItem() {
        //required by firebase
    }

    public FreezerItem(String foodItem){
        this.foodItem = foodItem;
    }

    public FreezerItem(String foodItem, String foodDesc, long dateStart, boolean dateActive) {
        this.foodItem = foodItem;
        this.foodDesc = foodDesc;
        this.dateStart = dateStart;
        this.dateActive = dateActive;
    }

    public void setFoodDesc(String foodDesc) {
        this.foodDesc = foodDesc;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public String getFoodItem() {
        return foodItem;
    }

    public String getFoodDesc() {
        return foodDesc;
    }

    public long getDateStart() {
        return dateStart;
    }

    public boolean isDateActive() {
        return dateActive;
    }

    public void setDateActive(boolean dateActive) {
        this.dateActive = dateActive;
    }

    @Exclude
    public String getPushKey() {
        return pushKey;
    }

    @Override
    public String toString() {
        return foodItem + " " + pushKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FreezerItem that = (FreezerItem) o;

        // Both foodItem and pushKey must be non-null here; items are equal only when name and key
        // both match.
        if (!foodItem.equals(that.foodItem)) return false;
        return pushKey.equals(that.pushKey);

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals so that equal items hash alike.
        int result = foodItem.hashCode();
        result = 31 * result + pushKey.hashCode();
        return result;
    }


}
