// Stand-in for a kotlinx.coroutines select-clause handle (type only).
package deferred

interface ResumeHandle
