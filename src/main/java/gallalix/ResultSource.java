package gallalix;

/**
 * The function whose result a result screen shows, reported as r_show_t.
 */
public enum ResultSource {

    TRASH("trash");

    private final String name;

    ResultSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
