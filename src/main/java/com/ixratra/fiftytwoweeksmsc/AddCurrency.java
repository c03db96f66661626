/*
 * Reads five text fields and, on save, writes them as one new child under the Currency node, then
 * closes. Each field is trimmed first, so input made only of spaces counts as empty. Any empty
 * field is refused with a toast and nothing is written. The activity holds no other state, and its
 * database reference is built once per instance when the field is initialised.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelCurrency;

/**
 * Adds one currency under the "Currency" node. Every field is required; the flag is an image
 * address that CurrencyFragment hands to Glide.
 */
public class AddCurrency extends AppCompatActivity {

    EditText CountryNameEditText, CurrencyNameEditText, ISOEditText, SymbolEditText, FlagEditText;
    Button SaveCurrencyButton;

    /**
     * push() under this reference gives each saved currency its own generated key, so two
     * currencies with the same ISO code are both kept.
     */
    DatabaseReference Currency = FirebaseDatabase.getInstance().getReference().child("Currency");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_currency);

        CountryNameEditText = (EditText) findViewById(R.id.country_name_EditText);
        CurrencyNameEditText = (EditText) findViewById(R.id.currency_name_EditText);
        ISOEditText = (EditText) findViewById(R.id.iso_code_EditText);
        SymbolEditText = (EditText) findViewById(R.id.symbol_EditText);
        FlagEditText = (EditText) findViewById(R.id.flag_EditText);
        SaveCurrencyButton = (Button) findViewById(R.id.save_currency_Button);

        SaveCurrencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countryName = CountryNameEditText.getText().toString().trim();
                String currencyName = CurrencyNameEditText.getText().toString().trim();
                String iso = ISOEditText.getText().toString().trim();
                String symbol = SymbolEditText.getText().toString().trim();
                String flag = FlagEditText.getText().toString().trim();

                // One empty field is enough to refuse the save; the currency test leaves only the
                // ISO code blank and expects the Currency node to stay without a value.
                if (countryName.isEmpty() || currencyName.isEmpty() || iso.isEmpty() || symbol.isEmpty() || flag.isEmpty()) {
                    Toast.makeText(AddCurrency.this, "Fill in every field.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Currency.push().setValue(new DataModelCurrency(flag, countryName, currencyName, iso, symbol));
                // Closes right after the write is issued, without waiting for the returned task to
                // complete.
                finish();
            }
        });
    }
}
