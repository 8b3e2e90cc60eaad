/*
 * A Runnable whose run method returns at once and does nothing.
 */
package app.bridge;

public final class NoOpTask implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
    }
}
