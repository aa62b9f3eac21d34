/*
 * Turns a list of strings into rows, each with a title and a grid, and fills only the title with
 * the string at that row's position. setContacts replaces the whole result and then asks the
 * attached view to redraw.
 */
package com.caltarix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.caltarix.R;
import com.caltarix.lib.model.StringListResult2;

public class ContactAdapter extends BaseAdapter {
    private Context context;

    private StringListResult2 contacts;

    public ContactAdapter(Context context) {
        this.context = context;
    }

    public void setContacts(StringListResult2 contacts) {
        this.contacts = contacts;

        // Without this call the attached list keeps its old row count and contents.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null result means no rows; otherwise the row count is the size of the data list.
        return contacts == null ? 0 : contacts.getData().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactViewHolder mHolder;
        // Each inflated row keeps its holder in the view tag, so a recycled row skips the view
        // lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_contact, null);
            mHolder = new ContactViewHolder();

            mHolder.title = (TextView) view.findViewById(R.id.contact_title);
            mHolder.grid = (GridView) view.findViewById(R.id.contact_grid);

            view.setTag(mHolder);
        } else {
            mHolder = (ContactViewHolder) view.getTag();
        }

        if (contacts != null) {
            mHolder.title.setText(contacts.getData().get(i));
        }
        return view;
    }

    class ContactViewHolder {
        public TextView title;
        public GridView grid;
    }
}
