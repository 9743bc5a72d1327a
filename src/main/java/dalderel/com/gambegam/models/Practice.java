package dalderel.com.gambegam.models;

/** A practice answer of a chapter: a row of the practices table. */
public final class Practice {
    public static final String COLUMN_NAME = "name";

    public int id;
    public int chapterId;
    public int pageNumber;
    public String name;
    public String content = "";
    public String newContent = "";
}
