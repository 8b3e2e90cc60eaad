package com.evrodex.social_media

/** The apps a page can share to; getPackageNameFromEnum maps each to its package. */
enum class SocialPlatform { INSTAGRAM, SNAPCHAT, FACEBOOK, WHATSAPP, X, LINKEDIN }

/** What is shared: the text alone, or the link with the text before it. */
enum class ShareType { TEXT, LINK }
