/*
 * Keeps an in-memory sorted list of freezer items for a RecyclerView and applies additions,
 * deletions and changes passed in through the DataHandler methods, telling the view which rows
 * were inserted, removed or moved. Every sort reads the chosen order from the host's preferences
 * through Callback. Sorting also sets the inverted flag, which getColour reads so that row colours
 * sampled from the theme gradient follow the ascending order even when the list is reversed. The
 * host is also told about row clicks, about each addition and about the list becoming empty.
 */
package dan.smurphy.com.freezly.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.eventlisteners.ItemEventListener;
import dan.smurphy.com.freezly.utilities.Const;
import dan.smurphy.com.freezly.utilities.DateUtil;
import dan.smurphy.com.freezly.utilities.FTextView;
import dan.smurphy.com.freezly.utilities.Gradient;
import dan.smurphy.com.freezly.utilities.Sort;
import dan.smurphy.com.freezly.utilities.ThemeManager;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;

import java.util.ArrayList;
import java.util.Collections;

public class FreezerAdapter extends RecyclerView.Adapter<FreezerAdapter.FoodHolder> implements ItemEventListener.DataHandler {

    private ArrayList<FreezerItem> items;
    private Context context;
    private Callback callback;
    private DateUtil dateUtil;
    private Gradient colourGradient;
    /**
     * Set only by sort(): true for the two descending orders.
     */
    private boolean inverted=false;


    public FreezerAdapter(Context context, Callback callback) {
        this.items = new ArrayList<>();
        this.context = context;
        this.callback = callback;
        // context must be assigned before this, because the theme colours are looked up through
        // it.
        changeTheme(ThemeManager.DEFAULT_THEME);
        dateUtil = new DateUtil(context);
    }


    /*
     * DataHandler implementation
     */

    @Override
    public void handleAddition(FreezerItem item) {
        items.add(item);
        sort();
        // indexOf runs after sort, so it gives the item's sorted position rather than the end of
        // the list.
        notifyItemInserted(items.indexOf(item));
        callback.onDataLoaded();
    }

    @Override
    public void handleDeletion(FreezerItem item) {

        int removedCell = items.indexOf(item);
        items.remove(removedCell);
        notifyItemRemoved(removedCell);

        // onEmpty fires only when this deletion removed the last row.
        if(getItemCount()==0) callback.onEmpty();
    }

    @Override
    public void handleChange(FreezerItem item) {
        //inefficient
        int changedCellOld=0, changedCellNew;
        // Matches by push key, not by object equality. If several entries match, the index of the
        // last one is kept.
        for(int i=0; i<items.size(); i++) if(items.get(i).getPushKey().equals(item.getPushKey())) changedCellOld=i;
        items.remove(changedCellOld);
        items.add(item);
        sort();
        changedCellNew = items.indexOf(item);
        // The old row is refreshed first and then animated to the position the new item took after
        // sorting.
        notifyItemChanged(changedCellOld);
        notifyItemMoved(changedCellOld, changedCellNew);
    }


    /*
     * Additional methods
     */

    public void changeTheme(int theme) {
        colourGradient = new Gradient(ThemeManager.getThemeColourValues(theme, context));
        // Every row is rebound so that all backgrounds are resampled from the new gradient.
        notifyDataSetChanged();
    }

    public FreezerItem getItem(int position) {
        return items.get(position);
    }

    public void sortItems() {

        // Snapshot of the order before sorting; it is updated step by step below to mirror what
        // the view has been told.
        ArrayList<FreezerItem> itemsOld = new ArrayList<>(items);
        sort();

        //Shifts items along one place until they reach their sorted place. Handles shifts inefficiently.
        for(int i=items.size()-1; i>=0; i--) {
            // Walking from the end, each item's current place in the mirrored list is found and
            // moved to i. Example: old [B,A,C] sorted to [A,B,C]: at i=2, C is at 2; at i=1, B is
            // at 0, so move(0,1) and the mirror becomes [A,B,C]; at i=0, A is already at 0.
            int currentPos = itemsOld.indexOf(items.get(i));
            notifyItemMoved(currentPos, i);
            notifyItemChanged(i);
            // Without updating the mirror, later indexOf calls would report stale positions and
            // the moves would be wrong.
            itemsOld.add(i, itemsOld.remove(currentPos));
        }
    }

    public void clearItems() {
        items.clear();
        // Unlike handleDeletion, this does not call onEmpty.
        notifyDataSetChanged();
    }

    private void sort() {
        // 0: name A-Z, 1: name Z-A, 2: date ascending, 3: date descending
        switch(callback.getPreferences().getInt(Const.SORT_PREFERENCE, Const.SORT_ALPHABETICAL_ASCENDING)) {
            case Const.SORT_ALPHABETICAL_ASCENDING:
                Collections.sort(items, new Sort.ByName());
                inverted=false;
                break;
            case Const.SORT_ALPHABETICAL_DESCENDING:
                Collections.sort(items, new Sort.ByName());
                Collections.reverse(items);
                inverted=true;
                break;
            case Const.SORT_CHRONOLOGICAL_ASCENDING:
                Collections.sort(items, new Sort.ByDate());
                inverted=false;
                break;
            case Const.SORT_CHRONOLOGICAL_DESCENDING:
                Collections.sort(items, new Sort.ByDate());
                Collections.reverse(items);
                inverted=true;
        }
    }


    /*
     * FoodHolder implementation
     */

    class FoodHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.foodText) FTextView foodTitle;
        @BindView(R.id.foodItem) FTextView foodDesc;
        @BindView(R.id.foodDate) FTextView foodDate;
        @BindView(R.id.dateSymbol) ImageView dateSymbol;

        View itemView;

        FoodHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from the row view; they must be bound before
            // onBindViewHolder uses them.
            ButterKnife.bind(this, itemView);
            this.itemView = itemView;
        }
    }

    /*
     * RecyclerView implementation
     */

    @Override
    public FoodHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_view, parent, false);
        return new FoodHolder(view);
    }

    @Override
    public void onBindViewHolder(final FoodHolder holder, final int position) {
        holder.foodTitle.setText(items.get(position).getFoodItem());
        holder.foodDesc.setText(items.get(position).getFoodDesc());
        holder.foodDesc.setBold(true);
        holder.foodDate.setText(dateUtil.timeToString(items.get(position).getDateStart()));

        // The position is read when the click happens, not captured at bind time, because rows can
        // move without being rebound.
        holder.itemView.setOnClickListener(view -> callback.showEditItemDialog(items.get(holder.getAdapterPosition())));

        holder.itemView.setBackgroundColor(getColour(position));

        if(items.get(position).isDateActive()) {
            holder.foodDate.setVisibility(View.VISIBLE);
            holder.dateSymbol.setVisibility(View.VISIBLE);
        } else {
            holder.foodDate.setVisibility(View.INVISIBLE);
            holder.dateSymbol.setVisibility(View.INVISIBLE);
        }
    }

    private int getColour(int position) {
        int colourPosition;

        // With 5 rows in a reversed order, position 0 gets colour index 4, so each item keeps the
        // colour it would have in ascending order.
        if(inverted) colourPosition=getItemCount()-position-1;
        else colourPosition=position;


        // The gradient is given both the index and the row count.
        return colourGradient.sample(colourPosition,getItemCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /*
     * Supplies the adapter with preferences and UI actions of the hosting activity
     */
    interface Callback {
        SharedPreferences getPreferences();

        void showEditItemDialog(FreezerItem freezerItem);

        void onDataLoaded();

        void onEmpty();
    }
}
