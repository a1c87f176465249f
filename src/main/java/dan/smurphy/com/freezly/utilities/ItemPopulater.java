/*
 * Produces a random sample FreezerItem by picking one food name, one description, and a random
 * month and day for its start date.
 */
package dan.smurphy.com.freezly.utilities;

import dan.smurphy.com.freezly.valueobjects.FreezerItem;

import java.util.Calendar;

public class ItemPopulater {
    private static String[] foods = {"Cheese", "Biscuits", "Pork", "Ice Cream", "Chicken Nuggets", "Bananas", "Cake", "Corn Bread", "Faggots", "Pickles"};
    private static String[] descriptions = {"Loads", "Hardly Any", "A tonne", "Half a thing of", "Basically none", "Half a cup", "Some of", "100g", "250ml", "Shed loads"};

    public static FreezerItem generateItem() {
        // floor(random * length) gives 0 to length-1 because Math.random is below 1; with ten
        // entries, 0.97 * 10 = 9.7 floors to 9, the last index.
        int food = (int)Math.floor(Math.random() * foods.length); // 0 - 9
        int desc = (int)Math.floor(Math.random() * descriptions.length); // 0 - 9
        int month = (int)Math.floor(Math.random() * 12); // 0 - 11
        int day = (int)Math.floor(Math.random() * 29); // 0 - 28

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, 2016);
        // Calendar months are zero-based, so 0 to 11 covers all twelve.
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);

        long dateLong = cal.getTimeInMillis();

        return new FreezerItem(foods[food], descriptions[desc], dateLong, true);
    }
}
