package app.common;

import app.lib.more.R;

/**
 * Raw resource id of the feedback resource.
 */
public final class ResourceIds {
    public static final int feedback = R.raw.feedback;
}
