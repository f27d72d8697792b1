package evlanex.r4ve

/**
 * A row of the About screen's list.
 */
open class Cell(val name: String)

/** A way to write to the team: the mail's recipient, subject and body. */
class ContactMethod(name: String, val recipient: String, val subject: String, val body: String) : Cell(name)

/** A web page, with an app link and the app's package where the app can open it. */
class SocialMediaLink(name: String, val url: String, val packageUrl: String = "", val appPackage: String = "") : Cell(name)

class TeamMember(name: String, val shortDescription: String, val avatarID: Int, val contactLink: SocialMediaLink? = null) : Cell(name)

class AdditionalInfo(name: String) : Cell(name)
