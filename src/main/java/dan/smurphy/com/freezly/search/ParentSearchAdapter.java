/*
 * Search results grouped by group for a RecyclerView. Each bind asks a SearchDataProvider for the
 * block's items, name and theme at that position, then builds one row per item inside the block's
 * LinearLayout. Tapping a row hands its item to the Callback for editing. The provider decides the
 * block count and contents; this adapter keeps no results of its own.
 */
package dan.smurphy.com.freezly.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.utilities.DateUtil;
import dan.smurphy.com.freezly.utilities.ThemeManager;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;

import java.util.ArrayList;

/**
 * One block per group: the group's name in its theme colour above the items that matched the
 * search. Positions are the provider's, so a group without results still has a block, which
 * shows nothing.
 */
public class ParentSearchAdapter extends RecyclerView.Adapter<ParentSearchAdapter.GroupHolder> {

    private Context context;
    private SearchDataProvider provider;
    private Callback callback;
    private DateUtil dateUtil;

    public ParentSearchAdapter(Context context, SearchDataProvider provider, Callback callback) {
        this.context = context;
        this.provider = provider;
        this.callback = callback;
        // Formats each row's start date for display.
        dateUtil = new DateUtil(context);
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_group, parent, false);
        return new GroupHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int position) {
        // All four provider calls for a block use the same position.
        ArrayList<FreezerItem> items = provider.getData(position);

        // The name is the only part of an empty block with any size, so hiding it collapses the
        // block.
        holder.groupName.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        holder.groupName.setText(provider.getName(position));
        // The name takes the primary colour of that group's theme.
        holder.groupName.setTextColor(ContextCompat.getColor(context, ThemeManager.getPrimaryColour(provider.getTheme(position))));

        // The holder may be recycled from another block; without clearing it, that block's rows
        // would stay under this one.
        holder.items.removeAllViews();
        // Rows are inflated fresh on each bind; nothing inside a block is recycled.
        for (FreezerItem item : items)
            holder.items.addView(getItemView(item, holder.items));
    }

    @Override
    public int getItemCount() {
        return provider.getCount();
    }

    private View getItemView(FreezerItem item, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_result, parent, false);
        TextView date = view.findViewById(R.id.search_item_date);

        ((TextView) view.findViewById(R.id.search_item_name)).setText(item.getFoodItem());
        ((TextView) view.findViewById(R.id.search_item_desc)).setText(item.getFoodDesc());
        // The date text is set even when hidden; it only shows when the item's date is active.
        date.setText(dateUtil.timeToString(item.getDateStart()));
        date.setVisibility(item.isDateActive() ? View.VISIBLE : View.GONE);

        // The lambda captures this row's item, so the tap opens exactly that item.
        view.setOnClickListener(v -> callback.showEditItemDialog(item));
        return view;
    }

    class GroupHolder extends RecyclerView.ViewHolder {

        TextView groupName;
        LinearLayout items;

        GroupHolder(View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.search_group_name);
            items = itemView.findViewById(R.id.search_group_items);
        }
    }

    interface SearchDataProvider {
        /**
         * Items of the block at this position; an empty list collapses the block in
         * onBindViewHolder.
         */
        ArrayList<FreezerItem> getData(int position);

        int getTheme(int position);

        String getName(int position);

        /**
         * Number of blocks, one per position.
         */
        int getCount();
    }

    /*
     * Opens a tapped result in the hosting activity
     */
    interface Callback {
        void showEditItemDialog(FreezerItem freezerItem);
    }
}
