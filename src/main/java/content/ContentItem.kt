package content

/** An entry that a screen shows under its title. */
class ContentItem(val title: String)
