/*
 * Runs shell commands in a child sh or su process by writing each command line to its standard
 * input, followed by exit. execute reads standard output and error on two background threads,
 * waits for the shell, and maps the outcome to 0 for success or -1 otherwise. On an exception the
 * code is -1 and both texts are null. Once a process has started, its streams are closed and the
 * process is destroyed on every path.
 */
package com.alsario

import android.os.Build
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

object ShellExecutor {
    fun runCommand(command: String, withRoot: Boolean): CommandResult {
        return execute(arrayOf(command), withRoot, wait = true)
    }

    @JvmOverloads
    fun execute(
        commands: Array<String?>?,
        withRoot: Boolean,
        wait: Boolean
    ): CommandResult {
        // A null or empty array starts no process and reports failure with no output.
        if (commands == null || commands.isEmpty()) {
            return CommandResult(RESULT_NG, null, null)
        }
        var result: Process? = null
        var os: DataOutputStream? = null
        var successResult: BufferedReader? = null
        var errorResult: BufferedReader? = null
        // Stays false if anything fails before the exit status is known
        var resultValue = false
        var successMsg: StringBuilder? = null
        var errorMsg: StringBuilder? = null
        try {
            result = Runtime.getRuntime().exec(if (withRoot) "su" else "sh")
            os = DataOutputStream(result.outputStream)
            commands.forEach { command ->
                if (command == null) {
                    // Null entries are skipped and send nothing to the shell.
                    return@forEach
                }
                os.write(command.toByteArray())
                os.writeBytes("\n")
                os.flush()
            }
            os.writeBytes("exit\n") // $ exit<LF>
            os.flush()
            // Both pipes are drained while the shell runs, so output larger than a pipe's buffer
            // can't stall it. readLine strips line breaks, so lines are joined with no separator.
            val out = StringBuilder()
            val err = StringBuilder()
            val outReader = BufferedReader(InputStreamReader(result.inputStream)).also { successResult = it }
            val errReader = BufferedReader(InputStreamReader(result.errorStream)).also { errorResult = it }
            val readers = listOf(
                thread { runCatching { outReader.forEachLine { out.append(it) } } },
                thread { runCatching { errReader.forEachLine { err.append(it) } } }
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 success means the shell ended within two seconds with exit status 0.
                resultValue = result.waitFor(2, TimeUnit.SECONDS)
                if (!resultValue) {
                    result.destroy()
                }
                // Short-circuiting means exitValue is read only after the process has ended, where
                // it cannot throw; for example, a shell exiting in time with status 1 yields
                // false.
                resultValue = resultValue && result.exitValue() == RESULT_OK
            } else {
                // Before API 26 there is no timed wait, so this blocks until the shell exits.
                val exitValue = result.waitFor()
                resultValue = exitValue == RESULT_OK
            }
            // Joining waits for both pipes to reach end of stream, so the builders are complete
            // before they are read here.
            readers.forEach { it.join() }
            // With wait false, both messages stay null.
            if (wait) {
                successMsg = out
                errorMsg = err
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                os?.close()
                successResult?.close()
                errorResult?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            result?.destroy()
        }
        // Any non-zero exit status, timeout or exception becomes -1, so the caller never sees the
        // shell's own status.
        val code = if (resultValue) RESULT_OK else RESULT_NG
        return CommandResult(code, successMsg?.toString(), errorMsg?.toString())
    }

    class CommandResult(@JvmField var resultCode: Int, @JvmField var output: String?, @JvmField var error: String?)

    private const val RESULT_OK = 0
    private const val RESULT_NG = -1
}
