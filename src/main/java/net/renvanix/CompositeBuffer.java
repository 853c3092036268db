/*
 * Presents a queue of ReadBuffers as one readable buffer, with readableBytes tracking the total
 * still available. Reads go through readInto, which applies a BufferOperation to each head buffer
 * in turn and drops a buffer once it is empty. While marked, finished buffers are moved into
 * pendingBuffers instead of being closed, so reset() can put them back at the front. A new mark()
 * closes whatever an earlier mark had kept, and close() closes every queued and pending buffer.
 */
package net.renvanix;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.InvalidMarkException;
import java.util.ArrayDeque;
import java.util.Iterator;

import errors.Failures;

public final class CompositeBuffer extends ReadBuffer {
  /**
   * Shared operation objects; the int chosen for each selects which read it performs when readInto
   * applies it.
   */
  public static final BufferOperation GET_BYTES_OP = new BufferOperation(6);
  public static final BufferOperation READ_BYTE_OP = new BufferOperation(4);
  public static final BufferOperation READ_BUFFER_OP = new BufferOperation(7);
  public static final BufferOperation SKIP_OP = new BufferOperation(5);
  public static final BufferOperation WRITE_TO_OP = new BufferOperation(8);
  public final ArrayDeque buffers;
  /**
   * Buffers fully read since the last mark(); mark() creates this lazily, so it stays null until
   * the first mark.
   */
  public ArrayDeque pendingBuffers;
  /**
   * Sum of available() across the queued buffers; every read, split, add and reset updates it.
   */
  public int readableBytes;
  public boolean marked;

  public CompositeBuffer() {
    new ArrayDeque(2);
    this.readableBytes = 0;
    this.buffers = new ArrayDeque();
  }

  public CompositeBuffer(int totalBufferNum) {
    new ArrayDeque(2);
    this.readableBytes = 0;
    this.buffers = new ArrayDeque(totalBufferNum);
  }

  /**
   * Needs a non-empty queue. When unmarked the head is closed; when marked it is kept for reset()
   * and the new head is marked at its current position so it can be rewound as well.
   */
  public void removeFirstBuffer() {
    boolean marked = this.marked;
    java.util.ArrayDeque buffers = this.buffers;
    if (!marked) {
      ((ReadBuffer) buffers.remove()).close();
      return;
    } else {
      // Keep consumed buffers while marked so reset() can restore them.
      this.pendingBuffers.add((ReadBuffer) buffers.remove());
      ReadBuffer next;
      next = (ReadBuffer) buffers.peek();
      if (next != null) {
        next.mark();
        return;
      } else {
        return;
      }
    }
  }

  @Override
  public ReadBuffer splitBuffer(int numBytes) {
    if (numBytes <= 0) {
      return ReadBuffers.EMPTY;
    }
    checkReadable(numBytes);
    int remaining = this.readableBytes;
    // Lowered up front by the full amount, because the pieces leave through poll or a split and
    // not through readInto.
    this.readableBytes = remaining - numBytes;
    ReadBuffer result = null;
    CompositeBuffer composite = null;
    do {
      java.util.ArrayDeque buffers = this.buffers;
      ReadBuffer head = (ReadBuffer) buffers.peek();
      int headBytes = head.available();
      ReadBuffer part;
      if (headBytes <= numBytes) {
        if (this.marked) {
          part = head.splitBuffer(headBytes);
          this.removeFirstBuffer();
        }
        else {
          part = (ReadBuffer) buffers.poll();
        }
        numBytes = numBytes - headBytes;
      }
      else {
        part = head.splitBuffer(numBytes);
        numBytes = 0;
      }
      if (result == null) {
        result = part;
      }
      else {
        if (composite == null) {
          if (numBytes != 0) {
            int max = 16;
            // Room for the two pieces already in hand plus at most one per buffer still queued,
            // capped at 16.
            int wanted = buffers.size() + 2;
            int capacity = java.lang.Math.min(wanted, max);
            composite = new CompositeBuffer(capacity);
          }
          else {
            composite = new CompositeBuffer(2);
          }
          composite.addBuffer(result);
          result = composite;
        }
        composite.addBuffer(part);
      }
    } while (numBytes > 0);
    return result;
  }

  @Override
  public void getBytes(int dstOffset, int length, byte[] dst) {
    execute(GET_BYTES_OP, length, dst, dstOffset);
  }

  @Override
  public void writeTo(OutputStream dst, int length) throws java.io.IOException {
    // Calls readInto directly instead of execute, so an IOException from the stream reaches the
    // caller.
    readInto(WRITE_TO_OP, length, dst, 0);
  }

  @Override
  public void readBytes(ByteBuffer out) {
    int remaining = out.remaining();
    execute(READ_BUFFER_OP, remaining, out, 0);
  }

  @Override
  public int readUnsignedByte() {
    return execute(READ_BYTE_OP, 1, null, 0);
  }

  @Override
  public int available() {
    return readableBytes;
  }

  @Override
  public void skipBytes(int len) {
    execute(SKIP_OP, len, null, 0);
  }

  /**
   * When this composite is marked but empty, the incoming data becomes the head and is marked, so
   * a later reset() rewinds to its start.
   */
  public void addBuffer(ReadBuffer buffer) {
    int marked = 0;
    if (this.marked && buffers.isEmpty()) {
      marked = 1;
    }
    if (!(buffer instanceof CompositeBuffer)) {
      buffers.add(buffer);
      int current = this.readableBytes;
      int added = buffer.available();
      this.readableBytes = current + added;
    }
    else {
      // Another composite is drained buffer by buffer and then closed after its count is zeroed,
      // which keeps the data from being held by both composites.
      CompositeBuffer other = (CompositeBuffer) buffer;
      java.util.ArrayDeque otherBuffers = other.buffers;
      while (!otherBuffers.isEmpty()) {
        buffers.add((ReadBuffer) otherBuffers.remove());
      }
      int current = this.readableBytes;
      int added = other.readableBytes;
      this.readableBytes = current + added;
      other.readableBytes = 0;
      other.close();
    }
    if (marked != 0) {
      ((ReadBuffer) buffers.peek()).mark();
    }
  }

  /**
   * Applies the operation to successive head buffers, at most length bytes in all, and passes the
   * offset returned by each call into the next. Example: length 5 over heads of 2 and 8 bytes
   * applies it with 2 and then with 3 bytes, and removes the first head once it is empty.
   */
  public int readInto(ReadOperation operation, int length, Object dst, int dstOffset) throws java.io.IOException {
    checkReadable(length);
    java.util.ArrayDeque buffers = this.buffers;
    // An empty head left behind by an earlier split is dropped before reading starts.
    if (!buffers.isEmpty() && ((ReadBuffer) buffers.peek()).available() == 0) {
      this.removeFirstBuffer();
    }
    while (length > 0 && !buffers.isEmpty()) {
      ReadBuffer head = (ReadBuffer) buffers.peek();
      int count = java.lang.Math.min(length, head.available());
      dstOffset = operation.apply(head, count, dst, dstOffset);
      length = length - count;
      this.readableBytes = this.readableBytes - count;
      if (((ReadBuffer) buffers.peek()).available() == 0) {
        this.removeFirstBuffer();
      }
    }
    if (length <= 0) {
      return dstOffset;
    }
    Failures.fail("Failed executing read operation");
    return 0;
  }

  /**
   * For operations that do not throw IOException; a checked IOException is passed to
   * Failures.fail, and 0 is returned if that call returns.
   */
  public int execute(BufferOperation method, int length, Object dst, int dstOffset) {
    try {
      return this.readInto(method, length, dst, dstOffset);
    } catch (IOException e) {
      Failures.fail(e);
      return 0;
    }
  }

  @Override
  public void close() {
    while (true) {
      java.util.ArrayDeque buffers = this.buffers;
      if (buffers.isEmpty()) {
        break;
      }
      ((ReadBuffer) buffers.remove()).close();
    }
    ArrayDeque pb = this.pendingBuffers;
    if (pb != null) {
      while (!pb.isEmpty()) {
        ((ReadBuffer) pb.remove()).close();
      }
    }
  }

  /**
   * Starts a new mark: buffers kept for an earlier mark are closed because reset() can no longer
   * reach them, and the current head is marked at its position.
   */
  @Override
  public void mark() {
    java.util.ArrayDeque buffers = this.buffers;
    if (this.pendingBuffers == null) {
      ArrayDeque pending = new ArrayDeque(java.lang.Math.min(buffers.size(), 16));
      this.pendingBuffers = pending;
    }
    while (!this.pendingBuffers.isEmpty()) {
      ((ReadBuffer) this.pendingBuffers.remove()).close();
    }
    this.marked = true;
    ReadBuffer head = (ReadBuffer) buffers.peek();
    if (head != null) {
      head.mark();
    }
  }

  @Override
  public void reset() {
    int current;
    boolean marked = this.marked;
    java.util.ArrayDeque buffers = this.buffers;
    int before;
    if (!marked) {
    }
    else {
      ReadBuffer peeked = (ReadBuffer) buffers.peek();
      if (peeked != null) {
        before = peeked.available();
        peeked.reset();
        current = this.readableBytes;
        int after = peeked.available();
        this.readableBytes = current + after - before;
      }
      ReadBuffer restored = (ReadBuffer) this.pendingBuffers.pollLast();
      while (restored != null) {
        restored.reset();
        buffers.addFirst(restored);
        int total = this.readableBytes;
        int added = restored.available();
        this.readableBytes = total + added;
        restored = (ReadBuffer) this.pendingBuffers.pollLast();
      }
      return;
    }
    throw new InvalidMarkException();
  }

  @Override
  public boolean supportsByteBuffer() {
    Iterator iter = this.buffers.iterator();
    while (iter.hasNext()) {
      boolean next = ((ReadBuffer) iter.next()).supportsByteBuffer();
      if (!next) {
        return false;
      }
    }
    return true;
  }
}
