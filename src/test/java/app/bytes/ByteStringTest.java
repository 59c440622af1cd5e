/*
 * Checks that ByteString equality and hashing follow byte content, and that of rejects null.
 */
package app.bytes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ByteStringTest {
    @Test
    public void comparesAndHashesByContent() {
        byte[] bytes = {0, (byte) 0xff, 0x1a};
        ByteString a = ByteString.of(bytes);
        // Changing the source array after of() must not change a, so the equality below only holds
        // if of copies the bytes.
        bytes[0] = 9;
        // A length of 3 over a four-byte array must equal a, so the trailing byte is ignored.
        ByteString b = new ByteString(3, new byte[] {0, (byte) 0xff, 0x1a, 7});
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, ByteString.of(new byte[] {0, (byte) 0xff}));
        assertThrows(NullPointerException.class, () -> ByteString.of(null));
    }
}
