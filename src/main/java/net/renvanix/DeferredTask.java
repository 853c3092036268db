/*
 * Delivers a deferred event to the listener of an owner's pending stream. Type 0 marks the stream
 * closed and reports its saved close status, progress and metadata; any other type signals ready
 * unless the stream has already been closed.
 */
package net.renvanix;

public final class DeferredTask implements java.lang.Runnable{
  public final int taskType;
  public final StreamOwner owner;

  public DeferredTask(StreamOwner owner, int taskType) {
    this.taskType = taskType;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (this.taskType) {
      case 0: {
        PendingStream stream = (PendingStream) this.owner.stream;
        // Set before the listener runs, so a ready task that runs later is skipped.
        boolean closed = true;
        stream.closed = closed;
        StreamListener listener = stream.listener;
        CloseInfo closeInfo = stream.closeInfo;
        rpc.CallStatus status = (rpc.CallStatus) closeInfo.status;
        CloseProgress progress = (CloseProgress) closeInfo.progress;
        rpc.CallMetadata metadata = (rpc.CallMetadata) closeInfo.metadata;
        listener.onClosed(status, progress, metadata);
        break;
      }
      default: {
        PendingStream stream = (PendingStream) this.owner.stream;
        if (!stream.closed) {
          stream.listener.onReady();
        }
        break;
      }
    }

  }
}
