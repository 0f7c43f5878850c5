package transaction;

import androidx.annotation.WorkerThread;

/**
 * Runs a critical section on a worker thread and returns its result.
 */
@WorkerThread
public interface TransactionRunner {
    <T> T runCriticalSection(CriticalSection<T> criticalSection);

    /**
     * The work whose result, of type T, runCriticalSection returns.
     */
    interface CriticalSection<T> {
        T execute();
    }
}
