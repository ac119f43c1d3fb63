/*
 * Receives the torch state each time a switch is reported.
 */
package app.flash;

public interface TorchListener {
    void onTorchChanged(boolean torchOn);
}
