package dalderel.com.gambegam.models;

/** A book: a row of the books table. */
public final class Book {
    public int id;
    public String name;
    public String image;
}
