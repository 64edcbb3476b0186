/*
 * Row view holder for one village. bindVillage fills a text block with distance, player, village
 * name with coordinates, and population. It also wires the attack link to open the current
 * server's send-troops page for that village in an external viewer. The village shown is stored in
 * a field that is replaced on each bind.
 */
package com.renvora.travianfarmsearch.model;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvora.greendao.Server;
import com.renvora.travianfarmsearch.R;
import com.renvora.travianfarmsearch.entity.VillageListItem;
import com.renvora.travianfarmsearch.utils.MyApp;
import com.renvora.travianfarmsearch.utils.Prefs;

public class VillageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView villageInfoTextView;
    private final TextView attackTextView;
    private VillageListItem village;

    public VillageHolder(View itemView) {
        super(itemView);
        villageInfoTextView = itemView.findViewById(R.id.village_info);
        attackTextView = itemView.findViewById(R.id.attack_link);
        itemView.setOnClickListener(this);
    }

    public void bindVillage(VillageListItem village) {
        // The holder is reused across rows, so this field always points at the most recently bound
        // village.
        this.village = village;

        String text = "Distance: ";
        text += this.village.getTime();
        text += "\nPlayer: ";
        text += this.village.getPlayer().getName();
        text += "\nVillage: ";
        text += this.village.getName();
        text += " (";
        text += this.village.getX();
        text += "|";
        text += this.village.getY();
        text += ")";

        text += "\nPopulation: ";
        text += this.village.getPopulation();

        villageInfoTextView.setText(text);

        // The listener is replaced on every bind. The lambda captures the village argument, so a
        // click targets the row's current village.
        attackTextView.setOnClickListener(view -> {
            // The server is read from Prefs at click time, not at bind time, so the link follows
            // whichever server is selected when the user taps.
            Server s = Prefs.getServer();
            Uri uri;
            if(s.isKingdoms()){
                //https://s8-gb.kingdoms.com/#/page:map/x:193/y:-133/window:sendTroops
                String url = s.getUrl()+"/#/page:map/x:"+village.getX()+"/y:"+village.getY()+"/window:sendTroops";
                uri = Uri.parse(url);
            } else {
                // For example, x = 5 and y = -12 gives the server URL followed by
                // /build.php?tt=2&id=39&x=5&y=-12&c=4.
                String url = s.getUrl()+"/build.php?tt=2&id=39&x=" + village.getX() + "&y=" + village.getY() + "&c=4";
                uri = Uri.parse(url);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The activity is started from the application context, not from an Activity, and
            // Android requires NEW_TASK in that case.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApp.getContext().startActivity(intent);
        });
    }

    @Override
    public void onClick(View view) {
    }
}
