/*
 * Builds its screen in code rather than from a layout: one padded text view holding the privacy
 * policy string, inside a scroll view so long text can scroll.
 */
package evlanex.r4ve;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the privacy policy text.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The padding is 16 dp in pixels, truncated by the cast; at density 1.5 it is 24, and at
        // density 2 it is 32.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView policy = new TextView(this);
        policy.setPadding(padding, padding, padding, padding);
        policy.setText(R.string.privacy_policy_text);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(policy);
        setContentView(scrollView);
    }
}
