package app.core2;

import io.flutter.plugin.common.BasicMessageChannel;

/** The reply of a message-channel call, as the handlers cast it before they answer. */
public interface ReplyResult extends BasicMessageChannel.Reply {
}
