/*
 * Lifecycle contract for background jobs: start begins the work, stop ends it.
 */
package jump.conversion.core.tasks;

public interface Task {
    void start();
    void stop();
}
