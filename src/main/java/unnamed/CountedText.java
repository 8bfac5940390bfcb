/*
 * Holds a text with a count; text starts empty and count at 0.
 */
package unnamed;

public final class CountedText {
    public String text;
    public int count;

    public CountedText() {
        this.text = "";

    }
}
