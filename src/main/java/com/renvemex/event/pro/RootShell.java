package com.renvemex.event.pro;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper class meant to simplify root calling.
 */
public class RootShell
{
    /**
     * Returns the key's position in insertion order, or -1 when it is absent or the map is empty.
     * Linear in the number of keys.
     */
    static int indexOfKey (LinkedHashMap linkedHashMap, Object key)
    {
        int result = -1;
        int index = 0;
        Iterator iter = linkedHashMap.keySet().iterator();

        while (iter.hasNext())
        {
            if (iter.next ().equals (key))
            {
                result = index;
                break;
            }
            index++;
        }

        return result;
    }

    /**
     * Checked in this order; the first path that exists wins.
     */
    static String[] suPaths = {
            "/data/bin/su",
            "/system/bin/su",
            "/system/xbin/su"
    };

    public static Process execWithEnvironment (String command, String[] customEnv) throws IOException
    {
        // Runtime.exec with an environment array replaces the whole environment, so the current
        // one is copied in first.
        Map<String, String> envToUpdate = System.getenv();

        // Sized for the inherited variables plus the custom ones, e.g. 30 inherited and 1 custom
        // gives 31 slots.
        String[] finalEnv = new String[envToUpdate.size() + ((customEnv == null) ? 0 : customEnv.length)];

        // Add existing environment variables first
        int idx = 0;

        for (Map.Entry<String, String> entry: envToUpdate.entrySet())
        {
            finalEnv[idx] = entry.getKey() + "=" + entry.getValue();
            idx++;
        }

        if (customEnv != null)
        {
            // Then append the custom ones
            for (String nextEnv: customEnv)
            {
            	finalEnv[idx] = nextEnv;
    	        idx++;
            }
        }

        // The string form splits the command on whitespace, so it has to be a bare binary path.
        return Runtime.getRuntime ().exec (command, finalEnv);
    }

    /**
     * Falls back to plain "su" so the shell's PATH lookup gets a chance.
     */
    static String findSuBinary()
    {
        for (final String suPath: suPaths)
        {
            if (new File (suPath).exists())
            {
                Log.d ("Autostarts", "su found at: " + suPath);
                return suPath;
            }
            else if (MainActivity.debug)
                Log.v ("Autostarts", "No su in: " + suPath);
        }

        Log.d ("Autostarts", "No su found in a well-known location, will just use \"su\".");
        // We didn't find it anywhere, so maybe it's in PATH
        return "su";
    }

    /**
     * Reads until end of stream, so it blocks until the process closes that stream. The bytes are
     * decoded as UTF-8.
     */
    static String readStream (InputStream is) throws IOException
    {
        char[] buf = new char[65536];
        StringBuilder sb = new StringBuilder();
        Reader in = new InputStreamReader (is, "UTF-8");

        for (int count; (count = in.read (buf, 0, buf.length)) >= 0;)
        {
            // read may return 0 without reaching the end; only a negative count ends the loop.
            if (count > 0)
                sb.append (buf, 0, count);
        }

        return sb.toString();
    }

    public static void sleepQuietly (long timeoutMillis)
    {
        try
        {
            // An interrupt ends the sleep early and is only printed. The thread's interrupt flag
            // is left cleared.
            Thread.sleep (timeoutMillis);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace ();
        }
    }

    public static boolean isRunning (Process process)
    {
        boolean result = true;

        try
        {
            // exitValue throws while the process is still alive, which is how a running process is
            // detected.
            process.exitValue ();
            result = false;
        }
        catch (IllegalThreadStateException e)
        {

        }

        return result;
    }

    /**
     * This may take a second or three to return!
     * run a command in a shell (hopefully as root)
     *
     * @param command: A command in shell format such as "df | grep \"foo bar\" > /baz/bap"
     * @param customEnvVars: Additional key=value pair strings to pass to the shell process.
     * @param timeoutMillis: If this value is non-null, it will use it as a timeout that kills the shell process.
     *               If null, we wait for the shell process to stop normally.
     * @return false if the command could not be run or exited with a non-zero code, else true
     */
    static boolean runAsRoot (String command, String[] customEnvVars, Integer timeoutMillis)
    {
        DataOutputStream os = null;
        Process process = null;

        try
        {
            Log.d ("Autostarts", String.format ("Running '%s' as root, timeout=%s", command, timeoutMillis));
            // The command goes to su's stdin rather than its arguments, so pipes, quoting and
            // redirection in it reach the root shell unchanged.
            process = execWithEnvironment (findSuBinary (), customEnvVars);
            os = new DataOutputStream (process.getOutputStream ());
            // The trailing exit makes the shell terminate after the command. Without it, su would
            // sit waiting for more input until the timeout.
            os.writeBytes (command + "\n");
            // The command's code is kept in rc, so the exit that follows returns it and not the echo's.
            os.writeBytes ("rc=$?; echo \"rc:\" $rc\n"); // Print the command's return code
            os.writeBytes ("exit $rc\n");
            os.flush ();

            if (timeoutMillis != null)
            {
                // Polled every 300 ms, so the wait can run up to one interval past the timeout.
                long timeout = System.currentTimeMillis () + timeoutMillis;

                while (true)
                {
                    // Wait for process to stop
                    Thread.sleep (300);

                    if (isRunning (process) == false)
                        break;

                    if (System.currentTimeMillis () > timeout)
                    {
                        Log.w ("Autostarts",
                            "Process doesn't seem to stop on it's own, assuming it's hanging");
                        // A timeout counts as success. The finally block then destroys the
                        // still-running shell.
                        return true;
                    }
                }
            }
            else
            {
                // Wait indefinetly for process to stop
                process.waitFor ();
            }

            Log.d ("Autostarts", "Process returned with " + process.exitValue ());
            Log.d ("Autostarts",
                "Process stdout was: " + readStream (process.getInputStream ()) +
                "; stderr: " + readStream (process.getErrorStream ()));

            if (process.exitValue () != 0)
            {
                return false;
            }
        }
        catch (FileNotFoundException e)
        {
            Log.e ("Autostarts", "Failed to run command", e);
            return false;
        }
        catch (IOException e)
        {
            Log.e ("Autostarts", "Failed to run command", e);
            return false;
        }
        catch (InterruptedException e)
        {
            Log.e ("Autostarts", "Failed to run command", e);
            return false;
        }
        finally // Close the streams
        {
            // A failure to close stdin is rethrown unchecked rather than reported as false.
            if (os != null)
            {
                try
                {
                    os.close ();
                }
                catch (IOException e)
                {
                    // Completely unexpected, blow up
                    throw new RuntimeException (e);
                }
            }

            // Kills the shell only if it is still running, e.g. after a timeout or an exception.
            if (process != null)
            {
                try
                {
                    process.exitValue ();
                }
                catch (IllegalThreadStateException e)
                {
                    process.destroy ();
                }
            }
        }

        return true;
    }
}
