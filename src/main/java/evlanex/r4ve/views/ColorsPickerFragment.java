/*
 * Builds a horizontal strip on dark grey with one equal-width swatch for each entry of COLORS, in
 * array order. A tap casts the hosting activity to onColorSelectedInterface and passes it that
 * swatch's colour. A host that does not implement the interface fails with a ClassCastException at
 * the tap, not when the fragment is attached.
 */
package evlanex.r4ve.views;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of colour swatches. A tap hands the colour to the activity, which implements
 * onColorSelectedInterface.
 */
public class ColorsPickerFragment extends Fragment {

    public static final int[] COLORS = {
            Color.WHITE, Color.BLACK, Color.RED, Color.parseColor("#FA42FC"), Color.parseColor("#FBADC5"),
            Color.YELLOW, Color.GREEN, Color.parseColor("#10F3DF"), Color.BLUE
    };

    public interface onColorSelectedInterface {
        void onColorSelected(int color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setBackgroundColor(Color.DKGRAY);
        // Each swatch is 40 dp tall, for example 80 px at density 2.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((onColorSelectedInterface) getActivity()).onColorSelected(color);
                }
            });
            // A width of 0 with weight 1 splits the row evenly, so each of the nine swatches gets
            // a ninth of the width, less its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1f);
            // These margins are raw pixels, so they do not scale with density.
            params.setMargins(4, 8, 4, 8);
            row.addView(swatch, params);
        }
        return row;
    }
}
