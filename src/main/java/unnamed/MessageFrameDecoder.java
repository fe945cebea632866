/*
 * Splits inbound bytes into framed messages for the Netty pipeline.
 */
package unnamed;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

/**
 * Cuts the inbound bytes into frames (header as MessageEncoder writes it) and decodes each body
 * with MessageDecoder.
 */
final class MessageFrameDecoder extends FrameDecoder
{
	@Override
	protected final Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buffer) throws Exception
	{
		if (buffer.readableBytes() < MessageEncoder.HEADER_SIZE)
		{
			return null;
		}
		byte[] header = new byte[MessageEncoder.HEADER_SIZE];
		// getBytes leaves the reader index in place, so a partial frame stays in the buffer for
		// the next call.
		buffer.getBytes(buffer.readerIndex(), header);
		int size = MessageEncoder.bodyLength(header, 0);
		// For a body length of 10, sixteen bytes must be readable; until then null tells
		// FrameDecoder to wait for more data.
		if (buffer.readableBytes() < MessageEncoder.HEADER_SIZE + size)
		{
			return null;
		}
		buffer.skipBytes(MessageEncoder.HEADER_SIZE);
		byte[] body = new byte[size];
		buffer.readBytes(body);
		return MessageDecoder.decode(body, 0, size);
	}
}
