package app.callbacks;

/** A fact about the install: its name and value. */
public final class InstallInfo {
    public final String name;
    public final String value;

    public InstallInfo(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
