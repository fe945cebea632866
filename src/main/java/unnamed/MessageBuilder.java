package unnamed;

/**
 * Builder that holds a text body.
 */
public final class MessageBuilder extends BaseBuilder {
	CharSequence text;
	
	/**
	 * Sets the text body.
	 * @param messageBody the text to set.
	 * @return this builder object for chaining calls.
	 */
	public final MessageBuilder setText(final CharSequence messageBody) {
		// The stored text is the truncated form, so it can differ from the argument.
		this.text = NotificationBuilder.truncate(messageBody);
		return this;
	}
}
