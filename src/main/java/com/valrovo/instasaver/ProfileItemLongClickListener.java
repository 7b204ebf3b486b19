/*
 * Long-press handler for ProfileActivity's grid that shows grid_item_menu anchored at the pressed
 * cell and passes the chosen item, with its position, to ProfileItemMenuListener.
 */
package com.valrovo.instasaver;

import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.PopupMenu;

class ProfileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ProfileActivity activity;

    ProfileItemLongClickListener(ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View itemView, int position, long id) {
        PopupMenu popup = new PopupMenu(activity, itemView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.grid_item_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new ProfileItemMenuListener(this, position));
        popup.show();
        // True consumes the long press so the grid's item click listener is not also triggered.
        return true;
    }

}
