package dalderel.com.gambegam.models;

/** A video of a chapter, as the API lists it; an empty one stands for the list's loading row. */
public final class Video {
    public String title;
    public String url;
    public String teacher;
    public String duration;
    /** 1 when the video is free to watch. */
    public int free;
}
