/*
 * Builds an about screen with a toolbar, a floating button that opens a bug-report email, and a
 * RecyclerView whose rows are grouped into four collapsible sections. The section data lives in
 * four lists gathered in tableItems, and their order lines up with sectionTitles and with the
 * section numbers RecyclerWithSectionsAdapter maps to view types. The adapter turns each section
 * index into a view type, creates the matching inner view holder and asks it to bind by the row's
 * index within its section. Taps call back into the activity's private helpers, which send email,
 * open social links with a web fallback, or start the privacy and library screens.
 */
package evlanex.r4ve

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.mikepenz.aboutlibraries.Libs
import com.mikepenz.aboutlibraries.LibsBuilder

import de.cketti.mailto.EmailIntentBuilder

/**
 * The view holders and adapters are inner classes because they read the activity's lists and call
 * its private helpers directly.
 */
class AboutActivity : AppCompatActivity() {

    /**
     * Set in onCreate, and SectionViewHolder reaches it with a safe call to toggle sections.
     */
    private var adapter: RecyclerWithSectionsAdapter? = null
    /**
     * Index i titles section i of tableItems, so both must keep the same order and length.
     */
    private val sectionTitles = arrayListOf("Reach Us", "Social Media", "Dream Team", "Other")
    /**
     * Each entry supplies the recipient, subject and body for sendEmail, and the first entry is
     * also what the floating button sends.
     */
    private val contactMethods: ArrayList<Cell> = arrayListOf(
            ContactMethod("🐞 Report a bug", "support@app.example",
                    "Bug report", "Hey R4VE team, I found a bug: "),
            ContactMethod("💡 Suggest a sticker pack", "support@app.example",
                    "Sticker pack suggestion", "I think you should add the following stickers:")
    )
    /**
     * openSocialRequest prefers each entry's deep link and app package when they are non-empty and
     * uses the web address otherwise.
     */
    private val socialLinks: ArrayList<Cell> = arrayListOf(
            SocialMediaLink("📷 Instagram", "https://www.instagram.com/sampleapp/",
                    "https://instagram.com/_u/sampleapp", "com.instagram.android"),
            SocialMediaLink("📘 Facebook", "https://www.facebook.com/sampleapp",
                    "fb://profile/1000000000000000", "com.facebook.katana"),
            SocialMediaLink("🐦 Twitter", "https://www.twitter.com/sampleapp",
                    "twitter://user?screen_name=sampleapp", "com.twitter.android"),
            SocialMediaLink("👥 VK", "https://www.vk.com/sampleapp",
                    "vkontakte://profile/-10000000", "com.vkontakte.android"),
            SocialMediaLink("📹 YouTube", "https://www.youtube.com/channel/UC0000000000000000000000"),
            SocialMediaLink("✨Tumblr","http://www.sampleapp.tumblr.com"),
            SocialMediaLink("☁️ SoundCloud","https://www.soundcloud.com/sampleapp")
    )

    /**
     * List order is the index DeveloperViewHolder binds and clicks by, and a member whose
     * contactLink is null opens nothing on tap.
     */
    private val developers: ArrayList<Cell> = arrayListOf(
            TeamMember("Alex Doe", "Founder", R.drawable.teammember_max_avatar,
                    SocialMediaLink("Instagram", "https://www.instagram.com/alex_doe/",
                    "https://instagram.com/_u/alex_doe", "com.instagram.android")),
            TeamMember("Sam Roe", "Co-Founder & Developer", R.drawable.teammember_dima_avatar,
                    SocialMediaLink("Instagram", "https://www.instagram.com/sam_roe/",
                            "https://instagram.com/_u/sam_roe", "com.instagram.android")),
            TeamMember("Chris Poe", "Head Of China", R.drawable.teammember_patrick_avatar,
                    SocialMediaLink("Weibo", "http://weibo.com/chrispoe")),
            TeamMember("Jamie Moe", "Editor", R.drawable.teammember_vlad_avatar)
    )

    /**
     * OthersViewHolder dispatches by row, so position 0 must stay the privacy policy and position
     * 1 the library list.
     */
    private val otherOptions: ArrayList<Cell> = arrayListOf(
            AdditionalInfo("Privacy Policy"),
            AdditionalInfo("Used Libraries")
    )

    /**
     * The array index is the section index: 0 contact, 1 social, 2 team, 3 other. The adapter
     * reads the section count and the per-section row counts from here.
     */
    private val tableItems = arrayOf(contactMethods, socialLinks, developers, otherOptions)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Below Android 6.0 (API 23) the collapsing toolbar image is hidden.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val collapsingImage = findViewById<ImageView>(R.id.about_collapsing_toolbar_image)
            collapsingImage.visibility = View.GONE
        }

        val fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.setOnClickListener {
            // first() throws on an empty list, and the cast expects the first entry to be a
            // ContactMethod. Here that entry is the bug report.
            sendEmail(contactMethods.first() as ContactMethod)
        }

        val recyclerView = findViewById<RecyclerView>(R.id.about_rv)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The adapter is kept in a field so that header holders can collapse and expand sections
        // through it.
        adapter = RecyclerWithSectionsAdapter()
        recyclerView.adapter = adapter
    }


    /**
     * Counts every flat row as one header per section plus all items: 4 + 2 + 7 + 4 + 2 = 19. It
     * is computed once on first read and is used by SectionalRecyclerAdapter.getItemCount.
     */
    private val numberOfItems: Int by lazy {
        sectionTitles.size + contactMethods.size + socialLinks.size + developers.size + otherOptions.size
    }

    /**
     * position is the row within the team section, which equals the member's index in developers.
     */
    private fun showAboutDeveloperView(position: Int){
        Log.d("AboutActivity", "User wants to see info about developer index " + position)
        val dev = developers[position] as TeamMember
        dev.contactLink?.let { openSocialRequest(it) }
    }

    /**
     * A blank url skips everything. Otherwise the deep link is used when present, and the intent
     * is pinned to appPackage when one is given so that only that app can take it. If no activity
     * resolves the intent, a plain ACTION_VIEW of the web url is started instead.
     */
    private fun openSocialRequest(sml: SocialMediaLink){

        if(sml.url != ""){
            val uri = when (sml.packageUrl != ""){
                true -> Uri.parse(sml.packageUrl)
                false -> Uri.parse(sml.url)
            }

            val intent = Intent(Intent.ACTION_VIEW, uri)
            if (sml.appPackage != "") {
                intent.`package` = sml.appPackage
            }


            if (isIntentAvailable(this, intent)) {
                startActivity(intent)
            } else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sml.url)))
            }
        }
    }

    /**
     * Builds a mailto intent from the entry's recipient, subject and body with EmailIntentBuilder
     * and starts it from this activity.
     */
    private fun sendEmail(emailInfo: ContactMethod) {

        EmailIntentBuilder.from(this)
                .to(emailInfo.recipient)
                .subject(emailInfo.subject)
                .body(emailInfo.body)
                .start()
    }

    private fun showPrivacyTerms() {
        val intent = Intent(this, PrivacyPolicyActivity::class.java)
        this.startActivity(intent)
    }

    private fun showUsedLibraries() {
        // Launches the aboutlibraries list screen in its dark activity style.
        LibsBuilder()
                .withActivityStyle(Libs.ActivityStyle.DARK).start(this)
    }

    /**
     * Base for all rows. Each holder registers itself as its row's click listener so the subclass
     * onClick runs on tap, and setDataOnBinding receives the index within the section, or the
     * section index for headers.
     */
    abstract class GenericViewHolder(itemView: View) : SectionedViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        abstract fun setDataOnBinding(position: Int)

    }

    inner class SectionViewHolder(itemView: View) : GenericViewHolder(itemView) {
        private val mView: View = itemView
        private var mDividerTextView: TextView? = null

        init {
            try {
                // If the view is missing or is not a TextView, the cast throws, and the catch
                // leaves the field null so binding skips the text.
                mDividerTextView = mView.findViewById<View>(R.id.about_section_tv) as TextView
                itemView.setOnClickListener(this)
            } catch (e: Exception) {
                Log.d(javaClass.name, "Could not find the text view there")
                mDividerTextView = null
            }

        }

        override fun onClick(v: View?) {
            // The sectioned adapter fills in relativePosition, and only the section matters for a
            // header tap.
            val row = relativePosition.relativePos()
            val section = relativePosition.section()
            Log.d("SectionViewHolder", "click: $row section=$section")

            // Collapses or expands the tapped section's rows, and does nothing while the adapter
            // field is null.
            adapter?.toggleSectionExpanded(section)
        }

        override fun setDataOnBinding(position: Int) {
            try {
                // Here position is the section index passed by onBindHeaderViewHolder, for example
                // 2 gives the team title.
                mDividerTextView?.setText(sectionTitles[position])
            } catch (e: Exception) {
                Log.d(javaClass.name, "Error!")
            }

        }
    }

    /**
     * Open so that SocialMediaViewHolder and OthersViewHolder can reuse its single text view and
     * override only binding and tap handling.
     */
    inner open class ContactViewHolder(itemView: View) : GenericViewHolder(itemView) {
        protected val mTextView: TextView?

        init {
            mTextView = itemView.findViewById<View>(R.id.about_item_tv) as TextView
        }

        override fun onClick(v: View?) {
            val row = relativePosition.relativePos()
            val section = relativePosition.section()
            Log.d("ContactViewHolder", "click: $row section=$section")

            // row indexes contactMethods directly because this holder is created only for section
            // 0.
            sendEmail(contactMethods[row] as ContactMethod)
        }

        override fun setDataOnBinding(position: Int) {
           mTextView?.setText(contactMethods[position].name)
        }
    }

    inner class SocialMediaViewHolder(itemView: View): ContactViewHolder(itemView) {
        override fun setDataOnBinding(position: Int) {
            mTextView?.setText(socialLinks[position].name)
        }

        override fun onClick(v: View?) {
            val row = relativePosition.relativePos()
            val section = relativePosition.section()
            Log.d("SocialMediaViewHolder", "click: $row section=$section")

            // row is the index in socialLinks, so row 2 opens the third entry.
            openSocialRequest(socialLinks[row] as SocialMediaLink)
        }

    }

    inner class DeveloperViewHolder(itemView: View): GenericViewHolder(itemView){
        private val avatar: ImageView = itemView.findViewById(R.id.about_developer_avatar)
        private val name: TextView = itemView.findViewById(R.id.about_developer_name)
        private val shortDescription: TextView = itemView.findViewById(R.id.about_developer_short_desc)
        private var index: Int = 0

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            val row = relativePosition.relativePos()
            val section = relativePosition.section()

            // A tap on a team row opens that member's contact link, if the member has one.
            showAboutDeveloperView(row)
        }

        override fun setDataOnBinding(position: Int) {
            val member = developers[position] as TeamMember

            name.setText(member.name)
            shortDescription.setText(member.shortDescription)
            // avatarID is used as a drawable resource id.
            avatar.setImageResource(member.avatarID)
        }

    }

    inner class OthersViewHolder(itemView: View): ContactViewHolder(itemView){

        override fun onClick(v: View?) {
            val row = relativePosition.relativePos()

            // Rows other than 0 and 1 do nothing on tap.
            when(row) {
                0 -> showPrivacyTerms()
                1 -> showUsedLibraries()
            }
        }

        override fun setDataOnBinding(position: Int) {
            mTextView?.setText(otherOptions[position].name)
        }
    }

    /**
     * Built on the sectioned adapter library, which lays out headers and rows across sections and
     * calls back with a section index and a position inside that section.
     */
    inner class RecyclerWithSectionsAdapter : SectionedRecyclerViewAdapter<GenericViewHolder>() {
        /**
         * These are row view types, and 1 to 4 also select layouts in layoutIdForCell.
         */
        private var SECTION_TITLE: Int = 0
        private val CONTACT_SECTION = 1
        private val SOCIAL_SECTION = 2
        private val DEVELOPERS_SECTION = 3
        private val TERMS_SECTION = 4

        override fun getItemCount(section: Int): Int {
            return tableItems[section].size
        }

        override fun onBindViewHolder(holder: GenericViewHolder?, section: Int, relativePosition: Int, absolutePosition: Int) {
            // Rows bind by relativePosition, their index inside the section, so each holder
            // indexes its own list with no offset.
            holder?.setDataOnBinding(relativePosition)
        }

        override fun getSectionCount(): Int {
            return tableItems.size
        }

        override fun onBindHeaderViewHolder(holder: GenericViewHolder?, section: Int, expanded: Boolean) {
            // bind data for the header
            if (holder is SectionViewHolder) {
                // Only header holders bind here, taking the section index as their title index.
                holder.setDataOnBinding(section)
            }
        }

        override fun onBindFooterViewHolder(holder: GenericViewHolder?, section: Int) {}

        /**
         * Any type without a row case, including the library's header type, falls to the header
         * layout.
         */
        fun layoutIdForCell(type: Int): Int {
            return when (type) {
                SOCIAL_SECTION -> R.layout.about_rv_item
                CONTACT_SECTION -> R.layout.about_rv_item
                DEVELOPERS_SECTION -> R.layout.about_rv_developer_row
                TERMS_SECTION -> R.layout.about_rv_item
                SECTION_TITLE -> R.layout.about_section_header
                else -> R.layout.about_section_header
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GenericViewHolder {
            // create ViewHolder based on the view type
            val layoutId = layoutIdForCell(viewType)
            val view = LayoutInflater.from(this@AboutActivity).inflate(layoutId, parent, false)
            return when(viewType){
                // Header rows are recognized by the library's VIEW_TYPE_HEADER constant before any
                // section type is checked.
                VIEW_TYPE_HEADER -> SectionViewHolder(view)
                SOCIAL_SECTION -> SocialMediaViewHolder(view)
                CONTACT_SECTION -> ContactViewHolder(view)
                DEVELOPERS_SECTION -> DeveloperViewHolder(view)
                else -> OthersViewHolder(view)
            }
        }

        /**
         * Shifts section indexes up by one to get view types: section 0 becomes CONTACT_SECTION
         * (1), section 2 becomes DEVELOPERS_SECTION (3), and section 3 or higher becomes
         * TERMS_SECTION (4), which onCreateViewHolder's else branch turns into an
         * OthersViewHolder.
         */
        override fun getItemViewType(section: Int, relativePosition: Int, absolutePosition: Int): Int {
            return when(section){
                0 -> CONTACT_SECTION
                1 -> SOCIAL_SECTION
                2 -> DEVELOPERS_SECTION
                else -> TERMS_SECTION
            }
        }
    }

    /**
     * Adapter over one flat list in which headers and rows share positions, with section
     * boundaries computed from the list sizes.
     */
    inner class SectionalRecyclerAdapter : RecyclerView.Adapter<GenericViewHolder>() {
        private var SECTION_TITLE: Int = 0
        private val CONTACT_SECTION = 1
        private val SOCIAL_SECTION = 2
        private val DEVELOPERS_SECTION = 3
        private val TERMS_SECTION = 4

        /**
         * The checks run in sequence over a header-layout default, and type 4 has no branch, so it
         * keeps the header layout.
         */
        fun layoutIdForCell(type: Int): Int {
            var layout = R.layout.about_section_header
            if (type == SECTION_TITLE) {
                layout = R.layout.about_section_header
            } else if (type == SOCIAL_SECTION) {
                layout = R.layout.about_rv_item
            } else if (type == CONTACT_SECTION) {
                layout = R.layout.about_rv_item
            } else if (type == DEVELOPERS_SECTION) {
                layout = R.layout.about_rv_developer_row
            }
            return layout
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GenericViewHolder {
            val layoutId = layoutIdForCell(viewType)
            val view = LayoutInflater.from(this@AboutActivity).inflate(layoutId, parent, false)
            var genericViewHolder: GenericViewHolder
            when(viewType){
                // Both SECTION_TITLE and any unmatched type produce a header holder.
                SECTION_TITLE -> genericViewHolder = SectionViewHolder(view)
                CONTACT_SECTION -> genericViewHolder = ContactViewHolder(view)
                SOCIAL_SECTION -> genericViewHolder = SocialMediaViewHolder(view)
                DEVELOPERS_SECTION -> genericViewHolder = DeveloperViewHolder(view)
                else -> genericViewHolder = SectionViewHolder(view)
            }
            return genericViewHolder
        }

        override fun onBindViewHolder(holder: GenericViewHolder?, position: Int) {
            holder?.setDataOnBinding(position)
        }

        /**
         * With 2 contacts, 7 social links and 4 members, position 0 is a header, 1–2 contact, 3
         * header, 4–10 social, 11 header, 12–15 team, and positions 16 to 18 fall to the header
         * type.
         */
        override fun getItemViewType(position: Int): Int {

            val numberOfContactMethods = contactMethods.size
            val numberOfSocialMediaLinks = socialLinks.size
            val numberOfTeamMembers = developers.size

            return when {
                position == 0 -> SECTION_TITLE
                position in 1..numberOfContactMethods -> CONTACT_SECTION
                position == numberOfContactMethods + 1 -> SECTION_TITLE
                position in (numberOfContactMethods + 2)..(numberOfContactMethods + 1 + numberOfSocialMediaLinks) -> SOCIAL_SECTION
                position == numberOfContactMethods + 1 + (numberOfSocialMediaLinks + 1) -> SECTION_TITLE
                position in (numberOfContactMethods + numberOfSocialMediaLinks + 3)..(numberOfContactMethods + numberOfSocialMediaLinks + 2 + numberOfTeamMembers) -> DEVELOPERS_SECTION
                else -> SECTION_TITLE
            }
        }

        override fun getItemCount(): Int {
            // Uses the lazily computed numberOfItems total, which is 19 with the current lists.
            return numberOfItems
        }

    }

    /**
     * Returns true when at least one activity matches the intent under MATCH_DEFAULT_ONLY, and
     * openSocialRequest uses the result to decide whether to fall back to the web url.
     */
    private fun isIntentAvailable(ctx: Context, intent: Intent): Boolean {
        val packageManager = ctx.packageManager
        val list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

}
