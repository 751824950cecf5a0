// Stand-in for Google Play services tasks (com.google.android.gms.tasks.TaskCompletionSource): makes a Task and
// finishes it once, with a result or an exception.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;

    private final Task<TResult> task = new Task<TResult>() {
        @Override
        public boolean isComplete() {
            synchronized (lock) {
                return complete;
            }
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) {
                return complete && exception == null;
            }
        }

        @Override
        public TResult getResult() {
            synchronized (lock) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                if (exception != null) {
                    throw new RuntimeExecutionException(exception);
                }
                return result;
            }
        }

        @Override
        public Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }

        @Override
        void awaitCompletion() throws InterruptedException {
            synchronized (lock) {
                while (!complete) {
                    lock.wait();
                }
            }
        }
    };

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        synchronized (lock) {
            if (complete) {
                // A plain IllegalStateException here; the real class throws
                // DuplicateTaskCompletionException, a subclass of it.
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            complete = true;
            lock.notifyAll();
        }
    }

    public void setException(Exception e) {
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            // A null exception is stored as given, so the task then counts as successful with a
            // null result; the real class rejects null.
            this.exception = e;
            complete = true;
            lock.notifyAll();
        }
    }

}
