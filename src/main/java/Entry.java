/**
 * One answer line: the given word, a space and what the player typed after it.
 */
public class Entry {
    String text;
    int deleteTo; // typing can't delete below this index
}
