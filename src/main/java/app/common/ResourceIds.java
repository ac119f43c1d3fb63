package app.common;

/**
 * Raw resource id of the feedback resource.
 */
public final class ResourceIds {
    /**
     * A fixed literal does not follow changes in generated resource ids.
     */
    public static final int feedback = 2131492864;
}
