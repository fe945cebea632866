/*
 * Fills a 100-entry table with the values 0..99 in a fixed order and starts head and tail at -1.
 */
package unnamed;

/* Bang hoan vi co dinh cho cac gia tri 0..99
 */
public final class ShuffleTable {
    public int[] values;
    public int tail;
    public int head;

    public ShuffleTable() {
        values = new int[100];
        fillShuffled();
        head = -1;
        tail = -1;
    }

    private void fillShuffled() {
        for (int i = 0; i < 100; i++) {
            // The index is (154 - i) mod 100: 0 goes to slot 54, 54 to slot 0 and 55 to slot 99,
            // so each slot receives exactly one value.
            final int shuffledIndex = (100 - i - 1 + 55) > 99 ? (100 - i - 1 + 55 - 100) : (100 - i - 1 + 55);
            values[shuffledIndex] = i;
        }
    }
}
