/*
 * Handles incoming messages whose arguments arrive as a positional List, and chooses the operation
 * by kind. Kinds 0, 1, 3 and the default launch work in owner through kotlinx's launch, with a
 * ReplyHandler whose kind matches the expected result type. Kind 2 runs release on
 * the calling thread and replies at once. Arguments are cast before anything is launched, so a
 * wrong type throws here.
 */
package app.tasks2;

import android.content.ContentResolver;
import android.util.Log;

import app.core2.ReplyResult;

import app.tasks.PrefetchBlock;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class MessageHandler implements BasicMessageChannel.MessageHandler {
    public final int kind;

    public final ContentStore owner;

    public MessageHandler(ContentStore owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onMessage(Object message, BasicMessageChannel.Reply reply) {
        switch (this.kind) {
            case 0: {
                List args = (List) message;
                String uri = (String) args.get(0);
                // Numbers must arrive as Long; an Integer argument fails this cast.
                long offset = ((Long) args.get(1)).longValue();
                // Arguments are uri, offset, length; the ReplyHandler of kind 2 replies with no
                // value.
                BuildersKt.launch(this.owner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RangeTask(this.owner, offset, ((Long) args.get(2)).longValue(), new ReplyHandler((ReplyResult) reply, 2), uri, null));
                return;
            }
            case 1: {
                BuildersKt.launch(this.owner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LengthTask(this.owner, ((Long) ((List) message).get(0)).longValue(), new ReplyHandler((ReplyResult) reply, 1), null));
                return;
            }
            case 2: {
                long handle = ((Long) ((List) message).get(0)).longValue();
                List replyList;
                try {
                    this.owner.release(handle);
                    replyList = Collections.singletonList(null);
                } catch (Throwable exception) {
                    replyList = Arrays.asList(exception.getClass().getSimpleName(), exception.toString(), "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
                }
                ((ReplyResult) reply).reply(replyList);
                return;
            }
            case 3: {
                String uri = (String) ((List) message).get(0);
                ReplyHandler replyHandler = new ReplyHandler((ReplyResult) reply, 3);
                ContentResolver contentResolver = this.owner.resolver;
                // With no resolver the caller still gets a reply, an error, through the same
                // ReplyHandler, and nothing is launched.
                if (contentResolver == null) {
                    replyHandler.invoke(new vg.Outcome(new vg.Failure(new Exception("ContentResolver is null"))));
                    return;
                }
                BuildersKt.launch(this.owner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PrefetchBlock(uri, contentResolver, replyHandler, null, 13));
                return;
            }
            default: {
                // Replies a Boolean through ReplyHandler kind 0.
                BuildersKt.launch(this.owner, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SuspendTask(this.owner, (String) ((List) message).get(0), new ReplyHandler((ReplyResult) reply, 0), null, 0));
                return;
            }
        }
    }
}
