/*
 * Takes the villages that the search form put in the intent and shows them in a RecyclerView. A
 * VillageAdapter builds each row from the village_row layout.
 */
package com.renvora.travianfarmsearch;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvora.travianfarmsearch.adapter.VillageAdapter;
import com.renvora.travianfarmsearch.entity.VillageListItem;

import java.util.List;

/**
 * Shows the villages that the search form found, one row each, with an attack link.
 */
public class ListVillagesActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_villages);

        // The cast is unchecked, so the extra must be a List of VillageListItem. If the extra is
        // missing, getSerializableExtra returns null and that null goes to the adapter.
        List<VillageListItem> villages = (List<VillageListItem>) getIntent().getSerializableExtra("villagesList");

        RecyclerView recyclerView = findViewById(R.id.villages_list);
        // A LinearLayoutManager lays the rows out in a single vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VillageAdapter(R.layout.village_row, villages));
    }
}
