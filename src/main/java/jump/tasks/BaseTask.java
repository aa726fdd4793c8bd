/*
 * Declares a start and stop contract for tasks.
 */
package jump.tasks;

public interface BaseTask {
    void start();

    void stop();
}
