package unnamed;

/**
 * The app's R8-outlined string concatenations.
 */
public final class HashCombiner {
    private HashCombiner() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder combine(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }
}
