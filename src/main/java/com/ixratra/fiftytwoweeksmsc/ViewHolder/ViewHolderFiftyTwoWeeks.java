/*
 * Fills one savings-plan row in a RecyclerView: each setter looks up its TextView in the row
 * layout and writes one value, turning ints into decimal text.
 */
package com.ixratra.fiftytwoweeksmsc.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.ixratra.fiftytwoweeksmsc.R;

public class ViewHolderFiftyTwoWeeks extends RecyclerView.ViewHolder {
    /**
     * Refers to the same View as the inherited itemView.
     */
    View mView;

    FirebaseAuth mAuth;

    public ViewHolderFiftyTwoWeeks(View itemView) {
        super(itemView);
        mView = itemView;
    }

    /**
     * Looks the TextView up on every call instead of caching it.
     */
    public void setgoalStringDM(String goalStringDM) {
        TextView GoalStringDM = itemView.findViewById(R.id.goal);
        GoalStringDM.setText(goalStringDM);
    }

    public void setdateStringDM(String dateStringDM) {
        TextView DateStringDM = itemView.findViewById(R.id.endDate);
        DateStringDM.setText(dateStringDM);
    }

    /**
     * The value is written to the view with id template, so 52 shows as "52" with no currency
     * symbol or digit grouping.
     */
    public void setamountIntDM(int amountIntDM) {
        TextView AmountIntDM = itemView.findViewById(R.id.template);
        AmountIntDM.setText(Integer.toString(amountIntDM));
    }

    public void setamountToSaveDM(int amountToSave) {
        TextView AmountToSaveDM = itemView.findViewById(R.id.totalAmountToSave_TV);
        AmountToSaveDM.setText(Integer.toString(amountToSave));
    }

}
