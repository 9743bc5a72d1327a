package G2;

/** Stand-in for Firebase's send exception. */
public final class f_2 extends Exception {
    public f_2(String message) {
        super(message);
    }
}
