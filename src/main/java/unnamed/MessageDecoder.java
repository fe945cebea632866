/*
 * Decodes one message from a byte range. The parsed array's type selects the MessageType.
 * EXTENSION messages need at least two elements, take a command name and read parameters from
 * element 2, while other types read them from element 1. Absent parameters become
 * ObjectValue.EMPTY, and an empty array raises IOException.
 */
package unnamed;

import java.io.IOException;

public final class MessageDecoder {
    public static Message decode(byte[] data, int offset, int length) throws IOException {
        if (data == null) throw new NullPointerException("data");

        ArrayValue raw = ArrayValue.parseFrom(data, offset, length);
        int size = raw.size();
        if (size <= 0) throw new IOException("Invalid message: No parameters");

        MessageType messageID = MessageType.fromId(raw.getType());

        String extensionCmd = null;

        ObjectValue obj = ObjectValue.EMPTY;
        if (messageID == MessageType.EXTENSION) {
            if (size < 2) throw new IOException("Invalid message: Not enough parameters");

            extensionCmd = raw.getName();

            if (size > 2) obj = raw.getObject(2);
        } else if (size > 1) {
            obj = raw.getObject(1);
        }

        return new Message(messageID, extensionCmd, obj);
    }
}
