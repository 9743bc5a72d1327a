package A1;

/** Stand-in for Firebase's notification part of a message: its title and body. */
public final class g_2 {
    public final String b_3;
    public final String c;

    public g_2(H2.c_2 params) {
        this.b_3 = params.bundle.getString(H2.c_2.TITLE);
        this.c = params.bundle.getString(H2.c_2.BODY);
    }
}
