package unnamed;

import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

/**
 * Writes a Message as one frame: a 6-byte header, then the message array (Message.toArray).
 * Header: byte 0 the frame marker 0x80 (high bit set, so a frame never starts like an HTTP
 * request line; the low bits are flags, none used: no compression, no encryption), byte 1
 * reserved 0, bytes 2-5 the body length, big-endian.
 */
public final class MessageEncoder extends OneToOneEncoder
{
	public static final int HEADER_SIZE = 6;
	public static final int MARKER = 0x80;
	public static final int MAX_BODY = 1 << 24;

	@Override
	protected final Object encode(ChannelHandlerContext ctx, Channel channel, Object msg)
	{
		if (!(msg instanceof Message))
		{
			return msg;
		}
		return ChannelBuffers.wrappedBuffer(toFrame(((Message) msg).toArray()));
	}

	/**
	 * ArrayValue.writeTo leaves the header bytes to this method.
	 */
	public static byte[] toFrame(ArrayValue body)
	{
		int size = body.getEncodedSize();
		byte[] frame = new byte[HEADER_SIZE + size];
		body.writeTo(frame);
		frame[0] = (byte) MARKER;
		frame[1] = 0;
		frame[2] = (byte) (size >>> 24);
		frame[3] = (byte) (size >>> 16);
		frame[4] = (byte) (size >>> 8);
		frame[5] = (byte) size;
		return frame;
	}

	/**
	 * The body length a header announces; a header without the marker, or a length out of
	 * range, is not a frame.
	 */
	public static int bodyLength(byte[] header, int offset) throws DecodeException
	{
		if ((header[offset] & 0xFF) != MARKER)
		{
			throw new DecodeException("Not a frame: " + (header[offset] & 0xFF));
		}
		int size = (header[offset + 2] & 0xFF) << 24 | (header[offset + 3] & 0xFF) << 16
				| (header[offset + 4] & 0xFF) << 8 | (header[offset + 5] & 0xFF);
		if (size < 0 || size > MAX_BODY)
		{
			throw new DecodeException("Invalid frame size: " + size);
		}
		return size;
	}
}
