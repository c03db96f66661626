/*
 * Drives the currency screens end to end: AddCurrency's required-field check and its save, the
 * currencies page listing pushed currencies in push order, and deletion from that page by long
 * press and confirm. currenciesPage signs in before launching MainActivity, because the goals page
 * sends a signed-out user to sign in.
 */
package com.ixratra.fiftytwoweeksmsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.ixratra.fiftytwoweeksmsc.DataModel.DataModelCurrency;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CurrencyTest extends AppTest {

    private static View currenciesPage() {
        signIn("ana@example.com");
        // These are pushed in this order, so Japan is row 0 and the Philippines row 1.
        ref("Currency").push().setValue(new DataModelCurrency("file:///jp.png", "Japan", "Yen", "JPY", "¥"));
        ref("Currency").push().setValue(new DataModelCurrency("file:///ph.png", "Philippines", "Peso", "PHP", "₱"));
        return mainActivity();
    }

    @Test
    public void addCurrencyRefusesAnEmptyIsoCodeThenSaves() {
        // There is no sign-in here, because saving a currency does not read the current user.
        AddCurrency addCurrency = Robolectric.buildActivity(AddCurrency.class).setup().get();
        View root = addCurrency.getWindow().getDecorView();
        type(root, R.id.country_name_EditText, "Japan");
        type(root, R.id.currency_name_EditText, "Yen");
        type(root, R.id.symbol_EditText, "¥");
        type(root, R.id.flag_EditText, "file:///jp.png");
        root.findViewById(R.id.save_currency_Button).performClick();
        idle();
        assertEquals("Fill in every field.", ShadowToast.getTextOfLatestToast());
        assertNull(read(ref("Currency")).getValue());

        // The same activity is reused, and only the missing field is filled before the second
        // click.
        type(root, R.id.iso_code_EditText, "JPY");
        root.findViewById(R.id.save_currency_Button).performClick();
        idle();
        // Reads the first and only child back as the model class, which checks that the flag
        // address is stored exactly as typed.
        DataModelCurrency saved = read(ref("Currency")).getChildren().iterator().next().getValue(DataModelCurrency.class);
        assertEquals("JPY", saved.ISO);
        assertEquals("Yen", saved.CurrencyName);
        assertEquals("file:///jp.png", saved.Flag);
        assertTrue(addCurrency.isFinishing());
    }

    @Test
    public void pageListsEachCurrencyWithItsFields() {
        View root = currenciesPage();

        assertEquals(2, count(root, R.id.currency_recyclerView));
        View philippines = row(root, R.id.currency_recyclerView, 1);
        assertEquals("Philippines", text(philippines, R.id.country_name_TextView));
        assertEquals("Peso", text(philippines, R.id.currency_name_TextView));
        assertEquals("PHP", text(philippines, R.id.iso_code_TextView));
        assertEquals("₱", text(philippines, R.id.symbol_TextView));
    }

    @Test
    public void longPressAndConfirmDeletesTheCurrency() {
        View root = currenciesPage();
        // Row 0 is Japan, so the child that remains must be the one with ISO code PHP.
        row(root, R.id.currency_recyclerView, 0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The list count drops as well, which shows the page's adapter follows the removal through
        // its listener.
        assertEquals(1, count(root, R.id.currency_recyclerView));
        DataSnapshot left = read(ref("Currency"));
        assertEquals(1, left.getChildrenCount());
        assertEquals("PHP", left.getChildren().iterator().next().child("ISO").getValue());
    }
}
