/*
 * Long-press handler for the downloads grid in MainActivity.DownloadsFragment that pops
 * grid_item_menu anchored at the pressed cell and hands the chosen action, with its position, to
 * DownloadsItemMenuListener.
 */
package com.valrovo.instasaver;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.PopupMenu;

class DownloadsItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity.DownloadsFragment fragment;

    DownloadsItemLongClickListener(MainActivity.DownloadsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        PopupMenu popup = new PopupMenu(fragment.getActivity(), itemView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.grid_item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new DownloadsItemMenuListener(this, position));
        popup.show();
        // True consumes the long press so the grid does not also fire a normal item click.
        return true;
    }

}
