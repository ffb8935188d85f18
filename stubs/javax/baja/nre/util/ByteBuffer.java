// Stand-in for the host framework's ByteBuffer: only the members the driver calls.
package javax.baja.nre.util;

import java.io.InputStream;
import java.util.Arrays;

/**
 * A growable byte queue: bytes are written at the end and read from the front. Once every byte
 * has been read the buffer empties, so a buffer that is written and read in turns stays small.
 */
public class ByteBuffer
{
  public ByteBuffer()
  {
    bytes = new byte[256];
  }

  /** A buffer holding a copy of the first len bytes, ready to be read. */
  public ByteBuffer(byte[] bytes, int len)
  {
    this.bytes = Arrays.copyOf(bytes, len);
    this.count = len;
  }

  public void write(int b)
  {
    ensure(1);
    bytes[count++] = (byte)b;
  }

  public void write(byte[] b, int off, int len)
  {
    if (off < 0 || len < 0 || off + len > b.length)
      throw new IndexOutOfBoundsException();
    ensure(len);
    System.arraycopy(b, off, bytes, count, len);
    count += len;
  }

  /** Discards all content. */
  public void reset()
  {
    count = 0;
    pos = 0;
  }

  /** A copy of the bytes not yet read. */
  public byte[] toByteArray()
  {
    return Arrays.copyOfRange(bytes, pos, count);
  }

  /** Number of bytes not yet read. */
  public int available()
  {
    return count - pos;
  }

  /** Next byte (0-255), or -1 when every byte has been read. */
  public int read()
  {
    if (pos >= count)
      return -1;
    int b = bytes[pos++] & 0xFF;
    if (pos == count)
      reset();
    return b;
  }

  /** Reads up to len bytes; returns the number read, or -1 when empty (0 when len is 0). */
  public int read(byte[] b, int off, int len)
  {
    if (off < 0 || len < 0 || off + len > b.length)
      throw new IndexOutOfBoundsException();
    if (len == 0)
      return 0;
    if (pos >= count)
      return -1;
    int n = Math.min(len, count - pos);
    System.arraycopy(bytes, pos, b, off, n);
    pos += n;
    if (pos == count)
      reset();
    return n;
  }

  /** A stream that reads (and so consumes) this buffer's bytes. */
  public InputStream getInputStream()
  {
    return new InputStream()
    {
      public int read()
      {
        return ByteBuffer.this.read();
      }

      public int read(byte[] b, int off, int len)
      {
        return ByteBuffer.this.read(b, off, len);
      }

      public int available()
      {
        return ByteBuffer.this.available();
      }
    };
  }

  private void ensure(int more)
  {
    if (count + more > bytes.length)
      bytes = Arrays.copyOf(bytes, Math.max(count + more, Math.max(16, bytes.length * 2)));
  }

  private byte[] bytes;
  private int count;
  private int pos;
}
