/*
 * Netty calls getPipeline for each channel the bootstrap opens, so every connection gets fresh
 * decoder, encoder and handler instances sharing one Connector.
 */
package unnamed;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

/**
 * Frames in, messages out: MessageFrameDecoder, MessageEncoder, then ConnectorHandler.
 */
final class ConnectorPipelineFactory implements ChannelPipelineFactory
{
	private final Connector connector;

	ConnectorPipelineFactory(Connector connector)
	{
		this.connector = connector;
	}

	@Override
	public final ChannelPipeline getPipeline()
	{
		ChannelPipeline pipeline = Channels.pipeline();
		pipeline.addLast("decoder", new MessageFrameDecoder());
		pipeline.addLast("encoder", new MessageEncoder());
		// Placed after the decoder, so messageReceived gets decoded Message objects, which it
		// casts.
		pipeline.addLast("handler", new ConnectorHandler(this.connector));
		return pipeline;
	}
}
