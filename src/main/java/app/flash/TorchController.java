/*
 * Contract for switching a torch on or off and freeing what the implementation holds.
 */
package app.flash;

public interface TorchController {
    void setTorchEnabled(boolean enabled);

    void release();
}
