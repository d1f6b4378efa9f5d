package app.misc;

/**
 * kind selects how data is used: 1 a String shown by toString, and the default constructor case
 * an int[5] hash ring. Each method casts data for its own kind.
 */
public final class PingBuffer {
    public final int kind;
    public int index;
    public final Object data;

    public PingBuffer(int kind) {
        this.kind = kind;
        switch (kind) {
            default:
                index = 0;
                data = new int[5];
                break;
        }
    }

    public PingBuffer(int index, int kind, Object data) {
        this.kind = kind;
        this.data = data;
        this.index = index;
    }

    // Remembers the hashes of the last five values; returns false for a repeated value.
    public synchronized boolean recordIfNew(String value) {
        // Compares hashes only, so two different strings with the same hashCode count as a repeat.
        // The initial zeros also match any string whose hash is 0.
        int[] hashes = (int[]) data;
        for (int hash : hashes) {
            if (hash == value.hashCode()) {
                return false;
            }
        }
        ((int[]) data)[index++] = value.hashCode();
        // Wraps the write position so that the oldest of the five slots is overwritten next.
        index %= 5;
        return true;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return (String) data + "(" + index + ")";
            default:
                return super.toString();
        }
    }
}
