package function;

/**
 * An object that runs tasks and returns values.
 */
public interface ValueRunner {
    /**
     * Run the given task and return the result.
     */
    <T> T run(ValueRunner.Task<T> task);

    /**
     * A task to run.
     */
    interface Task<T> {
        /**
         * Called once per run; the result is returned to the caller of run unchanged.
         */
        T get();
    }
}
