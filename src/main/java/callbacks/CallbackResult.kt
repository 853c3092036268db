package callbacks

import androidx.emoji2.text.EmojiCompat

/** What a session's background load gives: EmojiCompat, ready with its font. */
class CallbackResult(@JvmField val emojiCompat: EmojiCompat)
