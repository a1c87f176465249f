/*
 * Comparators for FreezerItem lists: by food name ignoring case, or by start date.
 */
package dan.smurphy.com.freezly.utilities;

import dan.smurphy.com.freezly.valueobjects.FreezerItem;

import java.util.Comparator;

public class Sort {

    public static class ByName implements Comparator<FreezerItem> {

        @Override
        public int compare(FreezerItem o1, FreezerItem o2) {
            return o1.getFoodItem().compareToIgnoreCase(o2.getFoodItem());
        }
    }

    public static class ByDate implements Comparator<FreezerItem> {

        @Override
        public int compare(FreezerItem o1, FreezerItem o2) {
            long difference = o1.getDateStart() - o2.getDateStart();
            if (difference == 0) return 0;
            // Dividing the difference by its absolute value gives 1 or -1 without overflowing int;
            // for example, a difference of 5000000000 ms becomes 1.
            return (int) (difference / Math.abs(difference));
        }
    }
}
