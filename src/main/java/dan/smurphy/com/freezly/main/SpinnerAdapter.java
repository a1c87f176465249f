/*
 * Adapts a DataProvider's groups for the toolbar spinner. Each call asks the provider afresh, so a
 * notifyDataSetChanged after the provider changes is enough to refresh the spinner.
 */
package dan.smurphy.com.freezly.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.valueobjects.GroupData;

/**
 * Lists the group names in the toolbar spinner. The groups themselves are held by the DataProvider.
 */
public class SpinnerAdapter extends BaseAdapter {

    private Context context;
    private DataProvider dataProvider;

    public SpinnerAdapter(Context context, DataProvider dataProvider) {
        this.context = context;
        this.dataProvider = dataProvider;
    }

    @Override
    public int getCount() {
        // Counts come live from the provider; nothing is copied here.
        return dataProvider.getItemCount();
    }

    @Override
    public GroupData getItem(int position) {
        return dataProvider.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they stay valid only until the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed spinner and its open list use different row layouts but the same binding.
        return getRow(position, convertView, parent, R.layout.spinner_group_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRow(position, convertView, parent, R.layout.spinner_group_dropdown_item);
    }

    private View getRow(int position, View convertView, ViewGroup parent, int layout) {
        // A recycled row is reused and only its text replaced. Each layout's root must be a
        // TextView for the cast below.
        if (convertView == null) convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        ((TextView) convertView).setText(getItem(position).getName());
        return convertView;
    }

    /*
     * Supplies the adapter with the groups to show
     */
    interface DataProvider {
        GroupData getItem(int position);

        int getItemCount();
    }
}
