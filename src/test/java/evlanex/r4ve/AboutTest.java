/*
 * Robolectric tests of the About list that reach rows by adapter position, click them, and check
 * either a row's text or the intent the activity starts next, taken with nextStarted. The
 * positions follow the list as built: four section headers at 0, 3, 11 and 16, and 19 items in
 * all. One test registers a resolvable app activity with the shadow package manager, so the same
 * social row switches from the web page to the app.
 */
package evlanex.r4ve;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mikepenz.aboutlibraries.ui.LibsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static evlanex.r4ve.EditorTestSupport.idle;
import static evlanex.r4ve.EditorTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 18: the About screen's list, its links and screens. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private AboutActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        list = activity.findViewById(R.id.about_rv);
        idle();
    }

    /**
     * Scrolling first makes the row bound; findViewHolderForAdapterPosition returns null for a row
     * with no view holder, which would throw here.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position) {
        View row = row(position);
        // A row that is itself a TextView is read directly; any other row is read through its
        // about_developer_name child.
        TextView text = row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.about_developer_name);
        return text.getText().toString();
    }

    @Test
    public void theListHasFourSectionsAndFifteenRowsAndAHeaderTapFoldsItsSection() {
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals("Reach Us", text(0));
        assertEquals("🐞 Report a bug", text(1));
        assertEquals("Social Media", text(3));
        assertEquals("☁️ SoundCloud", text(10));
        assertEquals("Dream Team", text(11));
        assertEquals("Jamie Moe", text(15));
        assertEquals("Other", text(16));
        assertEquals("Used Libraries", text(18));

        // Tapping the first header folds its two rows: 19 − 2 = 17 items, and Social Media moves
        // from position 3 to position 1. A second tap restores all 19.
        row(0).performClick();
        idle();
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("Social Media", text(1));
        row(0).performClick();
        idle();
        assertEquals(19, list.getAdapter().getItemCount());
    }

    @Test
    public void aContactRowAndTheButtonWriteAMail() {
        row(2).performClick();
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Decoded, so the subject and body can be matched as plain text rather than as percent
        // escapes.
        String uri = Uri.decode(mail.getData().toString());
        assertTrue(uri, uri.startsWith("mailto:support@app.example"));
        assertTrue(uri, uri.contains("Sticker pack suggestion"));
        assertTrue(uri, uri.contains("I think you should add the following stickers:"));

        // The floating button also writes a mail, with the bug report subject.
        activity.findViewById(R.id.fab).performClick();
        String fabUri = Uri.decode(nextStarted(activity).getData().toString());
        assertTrue(fabUri, fabUri.contains("Bug report"));
    }

    @Test
    public void aSocialRowOpensTheAppWhenItIsThereAndTheWebOtherwise() {
        // While nothing can handle the app intent, the row opens the web address and sets no
        // package.
        row(4).performClick();
        Intent web = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.instagram.com/sampleapp/", web.getDataString());
        assertNull(web.getPackage());

        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/sampleapp")).setPackage("com.instagram.android");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.instagram.android";
        info.activityInfo.name = "Main";
        // Now the package manager resolves the app intent, so the same tap opens the app link in
        // the app's package.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(app, info);
        row(4).performClick();
        Intent opened = nextStarted(activity);
        assertEquals("https://instagram.com/_u/sampleapp", opened.getDataString());
        assertEquals("com.instagram.android", opened.getPackage());
    }

    @Test
    public void aTeamMemberOpensTheirLinkAndOneWithoutALinkDoesNothing() {
        row(14).performClick();
        assertEquals("http://weibo.com/chrispoe", nextStarted(activity).getDataString());
        // This member has no link; nextStarted gives null, so the tap started nothing.
        row(15).performClick();
        assertNull(nextStarted(activity));
    }

    @Test
    public void privacyPolicyAndUsedLibrariesOpenTheirScreens() {
        row(17).performClick();
        Intent policy = nextStarted(activity);
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        // Building the policy screen from the captured intent checks that its text is actually
        // shown.
        PrivacyPolicyActivity policyScreen = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertTrue(EditorTestSupport.findByText(policyScreen.getWindow().getDecorView(), activity.getString(R.string.privacy_policy_text)) != null);

        row(18).performClick();
        Intent libraries = nextStarted(activity);
        assertEquals(LibsActivity.class.getName(), libraries.getComponent().getClassName());
        // This only checks that the libraries screen can be set up from the intent without
        // throwing.
        Robolectric.buildActivity(LibsActivity.class, libraries).setup();
    }
}
