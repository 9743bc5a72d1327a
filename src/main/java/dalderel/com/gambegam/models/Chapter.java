package dalderel.com.gambegam.models;

/** A chapter of a book: a row of the chapters table. */
public final class Chapter {
    public int id;
    public String name;
    public String niceName;
}
