/*
 * Feeds a list widget from two parallel arrays, with names[i] as the text and flagIds[i] as the
 * flag drawable. The count, the item and the id all follow names, and each id equals its position.
 */
package com.dravirex.strongarmsworkout.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravirex.strongarmsworkout.R;

/**
 * Rows of the language dialog: a flag and the language name, names[i] with flagIds[i].
 */
public class LanguageAdapter extends BaseAdapter {
    private Activity activity;
    private String[] names;
    private int[] flagIds;

    public LanguageAdapter(Activity activity, String[] names, int[] flagIds) {
        this.activity = activity;
        this.names = names;
        this.flagIds = flagIds;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a listener's id argument is the index into names.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled row is given; both views are set on every call so a
            // reused row shows the new language.
            convertView = activity.getLayoutInflater().inflate(R.layout.language_item, parent, false);
        }
        ImageView flag = (ImageView) convertView.findViewById(R.id.ivFlag);
        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        flag.setImageResource(flagIds[position]);
        name.setText(names[position]);
        return convertView;
    }
}
