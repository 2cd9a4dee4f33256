/*
 * A callback pair that marks when an operation starts and when it finishes.
 */
package common;

public interface ProgressListener {
    void onStarted();

    void onFinished();
}
