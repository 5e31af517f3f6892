/*
 * Holds two byte arrays fixed at construction. The getters return the stored arrays themselves, so
 * their contents remain changeable.
 */
package app.util.pair;

final class BytePair {
    private final byte[] first;
    private final byte[] second;

    BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }
}
