// Stand-in for androidx.work TaskExecutor (type only).
package executors

interface TaskExecutor
