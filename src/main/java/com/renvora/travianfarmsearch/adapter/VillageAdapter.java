/*
 * RecyclerView adapter that shows downloaded villages through VillageHolder, one inflated row per
 * item. The constructor first removes the entry whose coordinates match those stored in Prefs. The
 * remaining list is kept as given, and both the count and the bindings read from it.
 */
package com.renvora.travianfarmsearch.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvora.travianfarmsearch.entity.VillageListItem;
import com.renvora.travianfarmsearch.model.VillageHolder;
import com.renvora.travianfarmsearch.utils.Prefs;

import java.util.List;

public class VillageAdapter extends RecyclerView.Adapter<VillageHolder> {

    /**
     * This is the caller's own list, already shortened by the constructor, not a copy.
     */
    private final List<VillageListItem> villages;
    private final int itemResource;

    public VillageAdapter(int itemResource, List<VillageListItem> villages) {
        // drop the player's own village from the list
        for(int i=0; i<villages.size(); i++){
            VillageListItem v = villages.get(i);
            // Only the first village that matches both X and Y is removed. Breaking right after
            // the remove also avoids the index shift that would skip the next element.
            if(( v.getX() == Prefs.getX()) && (v.getY() == Prefs.getY()) ){
                villages.remove(i);
                break;
            }
        }

        this.villages = villages;
        this.itemResource = itemResource;
    }

    @Override
    public VillageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(itemResource, parent, false);
        return new VillageHolder(view);
    }

    @Override
    public void onBindViewHolder(VillageHolder holder, int position) {
        holder.bindVillage(villages.get(position));
    }

    @Override
    public int getItemCount() {
        return villages.size();
    }
}
