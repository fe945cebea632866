/*
 * Encodes one request whose body holds every value type the wire format carries and decodes it
 * again. The path is RequestFactory.create, then Message.toArray, then MessageEncoder.toFrame;
 * MessageDecoder.decode reads the body that starts HEADER_SIZE bytes into the frame, for the
 * length given by bodyLength.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WireFormatTest {
    @Test
    public void everyValueTypeComesBackUnchanged() throws Exception {
        ObjectValue row = ObjectValue.builder(2).put("id", 7L).put("tl", "Tin tức").build();
        ArrayValue rows = ArrayValue.builder(2).add(8, row).add(7, "x").build();
        // 1L << 40 is beyond the int range, so it must come back as a Long while -5 comes back as
        // an Integer.
        ObjectValue body = ObjectValue.builder(7).put("i", -5).put("l", 1L << 40).put("s", "chữ")
                .put("b", true).put("d", 2.5).put("o", row).put("a", rows).build();

        byte[] frame = MessageEncoder.toFrame(((Message) RequestFactory.create("ns.ls", body)).toArray());
        // The body length is read from the frame's header, which starts at offset 0.
        Message back = MessageDecoder.decode(frame, MessageEncoder.HEADER_SIZE, MessageEncoder.bodyLength(frame, 0));

        assertEquals(MessageType.EXTENSION, back.type);
        assertEquals("ns.ls", back.getText());
        ObjectValue got = back.getBody();
        assertEquals(Integer.valueOf(-5), got.get("i"));
        assertEquals(Long.valueOf(1L << 40), got.get("l"));
        assertEquals("chữ", got.getString("s"));
        assertTrue(got.getBoolean("b"));
        assertEquals(Double.valueOf(2.5), got.get("d"));
        assertEquals(Long.valueOf(7), got.getObject("o").get("id"));
        assertEquals("Tin tức", got.getArray("a").getObject(0).getString("tl"));
        // The array's second value is a plain string, not an object.
        assertEquals("x", got.getArray("a").getValues()[1]);
    }
}
