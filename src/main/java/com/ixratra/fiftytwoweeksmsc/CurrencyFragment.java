/*
 * Shows the children of the database's Currency node as a list of cards, and lets the user open
 * AddCurrency from the FAB or delete an entry with a long-press. onCreateView wires the views and
 * the layout manager. onStart then builds a FirebaseRecyclerAdapter bound to the Currency
 * reference and attaches it. onStop calls cleanup on whatever adapter is attached, so it relies on
 * onStart having run first. Each row binds its DataModelCurrency fields through VHCurrency and
 * keeps its own database key for deletion.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelCurrency;

public class CurrencyFragment extends Fragment {

    /**
     * Both references are built when the fragment object is created, before any lifecycle call.
     * Currency is the node the adapter listens to and the node that deletes remove children from.
     */
    DatabaseReference Database = FirebaseDatabase.getInstance().getReferenceFromUrl("https://app-database.example/");
    DatabaseReference Currency = Database.child("Currency");

    /**
     * Root reference of the default Firebase Storage bucket, assigned in onCreateView.
     */
    StorageReference StorageRef;

    RecyclerView currencyRecyclerView;

    FloatingActionButton FABAddCurrency;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View CurrencyView = inflater.inflate(R.layout.fragment_currency, container, false);

        currencyRecyclerView = (RecyclerView) CurrencyView.findViewById(R.id.currency_recyclerView);

        FABAddCurrency = (FloatingActionButton) CurrencyView.findViewById(R.id.fab_add_currency);

        // Tapping the FAB starts AddCurrency on top of the host activity without reading the
        // database first.
        FABAddCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AddCurrency.class));
            }
        });

        StorageRef = FirebaseStorage.getInstance().getReference();

        // Reverse layout combined with stack-from-end draws the adapter's last position at the top
        // and starts the list there, so the children the adapter orders last appear first.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        // setHasFixedSize tells the RecyclerView that item changes never change its own size, so
        // inserts and removals skip a relayout of the view itself.
        currencyRecyclerView.setHasFixedSize(true);
        currencyRecyclerView.setLayoutManager(layoutManager);



        return CurrencyView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A new adapter is built and attached on every onStart, replacing the one that the
        // previous onStop cleaned up.
        FirebaseRecyclerAdapter<DataModelCurrency, VHCurrency> firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<DataModelCurrency, VHCurrency>(
                DataModelCurrency.class,
                R.layout.currency,
                VHCurrency.class,
                Currency
        ) {
            // Called by the adapter for each bound position. getRef(position) is the database
            // child behind the row, and its key is captured in a final local at bind time so the
            // long-press dialog deletes that exact child.
            @Override
            protected void populateViewHolder(final VHCurrency viewHolder, DataModelCurrency model,  int position) {

                final String currencyKey = getRef(position).getKey();


                viewHolder.setCountryName(model.CountryName);
                viewHolder.setCurrencyName(model.CurrencyName);
                viewHolder.setISOName(model.ISO);
                viewHolder.setSymbol(model.Symbol);
                // Glide loads the Flag string into the flag ImageView asynchronously, tying the
                // request to the fragment's context.
                viewHolder.setImage(getContext(), model.Flag);

                // Returning true consumes the long-press, so no ordinary click is delivered after
                // the dialog opens.
                viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Delete?")
                                .setMessage("Are you sure you want to delete your currency?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                    public void onClick(DialogInterface dialog, int which) {
                                        // removeValue deletes this child under Currency, and the
                                        // adapter's listener then drops the row. The snackbar is
                                        // shown at once, without waiting for the write to
                                        // complete.
                                        final DatabaseReference CurrencyKey = Currency.child(currencyKey);
                                        CurrencyKey.removeValue();

                                        Snackbar snackbar = Snackbar.make(viewHolder.itemView, "Successfully deleted your currency ", Snackbar.LENGTH_LONG);
                                        snackbar.show();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                                    // No action; choosing no only closes the dialog.
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .setIcon(R.drawable.warning_icon)
                                .show();
                        return true;
                    }
                });
            }
        };

        // Attaching replaces any adapter already on the view, and onStop later reaches this one
        // through getAdapter.
        currencyRecyclerView.setAdapter(firebaseRecyclerAdapter);



    }

    @Override
    public void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) currencyRecyclerView.getAdapter()).cleanup();
    }

    /**
     * Holds one R.layout.currency card. It is public static with a single View constructor because
     * FirebaseRecyclerAdapter creates it by reflection from VHCurrency.class. Each setter looks up
     * its view by id on every bind rather than caching it.
     */
    public static class VHCurrency extends RecyclerView.ViewHolder {


        public VHCurrency(View itemView) {
            super(itemView);

        }

        public void setCountryName(String countryName) {
            TextView CountryName = (TextView) itemView.findViewById(R.id.country_name_TextView);
            CountryName.setText(countryName);
        }

        public void setCurrencyName(String currencyName) {
            TextView CurrencyName = (TextView) itemView.findViewById(R.id.currency_name_TextView);
            CurrencyName.setText(currencyName);

        }

        public void setISOName(String isoName) {
            TextView ISOName = (TextView) itemView.findViewById(R.id.iso_code_TextView);
            ISOName.setText(isoName);

        }

        public void setSymbol(String symbol) {
            TextView Symbol = (TextView) itemView.findViewById(R.id.symbol_TextView);
            Symbol.setText(symbol);

        }

        public void setImage(Context ctx, String image) {
            ImageView imageView = (ImageView) itemView.findViewById(R.id.flag_ImageView);
            Glide.with(ctx).load(image).into(imageView);
        }
    }
}
