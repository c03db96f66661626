/*
 * Inflates the how-to screen and applies one custom font, loaded from the app's assets, to its
 * four text views. The typeface is created again on every onCreateView call.
 */
package com.ixratra.fiftytwoweeksmsc;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class HowTo extends Fragment {

    TextView howtoTextView, goalTextView, piggybankTextView, templateTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View Howto = inflater.inflate(R.layout.fragment_how_to, container, false);

        // createFromAsset fails with an exception if this path does not match a font file bundled
        // in assets.
        Typeface nordicaTypeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/nordicaclassiflight.otf");

        howtoTextView = (TextView) Howto.findViewById(R.id.howtoTextView);
        howtoTextView.setTypeface(nordicaTypeFace);

        goalTextView = (TextView) Howto.findViewById(R.id.goal);
        goalTextView.setTypeface(nordicaTypeFace);

        piggybankTextView = (TextView) Howto.findViewById(R.id.piggybank);
        piggybankTextView.setTypeface(nordicaTypeFace);

        templateTextView = (TextView) Howto.findViewById(R.id.template);
        templateTextView.setTypeface(nordicaTypeFace);



        return Howto;
    }
}
