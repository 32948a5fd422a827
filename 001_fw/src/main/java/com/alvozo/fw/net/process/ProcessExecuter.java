/*
 * Runs an external program, waits for it to end and returns its exit code, or -1 if starting or
 * waiting failed; those exceptions are only printed. Every overload funnels into the five-argument
 * execute. Overloads taking a StringBuffer collect standard output there, and the others print it
 * to System.out.
 */
package com.alvozo.fw.net.process;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.util.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ProcessExecuter
{
	public static int execute(String command)
	{
		return execute(command, null, null, null, false);
	}

	public static int execute(String command, StringBuffer refOutString)
	{
		return execute(command, null, null, refOutString, true);
	}

	public static int execute(String command, String startingDirctory)
	{
		return execute(command, null, startingDirctory, null, false);
	}

	public static int execute(String command, String startingDirctory, StringBuffer refOutString)
	{
		return execute(command, null, startingDirctory, refOutString, true);
	}

	/**
	 * params must not be null here, because toArray is called on it before delegating.
	 */
	public static int execute(String command, ATO params, String startingDirctory)
	{
		return execute(command, params.toArray(), startingDirctory, null, false);
	}

	public static int execute(String command, String[] params, String startingDirctory)
	{
		return execute(command, params, startingDirctory, null, false);
	}

	public static int execute(String command, ATO params, String startingDirctory, StringBuffer refOutString)
	{
		return execute(command, params.toArray(), startingDirctory, refOutString, true);
	}

	public static int execute(String command, String[] params, String startingDirctory, StringBuffer refOutString)
	{
		return execute(command, params, startingDirctory, refOutString, true);
	}

	public static int execute(String command, String[] params, String startingDirctory, StringBuffer refOutString, boolean outStringVaild)
	{
		int retVal = -1;
		Process process = null;
		InputStream is = null;

		try
		{
			Runtime rt = Runtime.getRuntime();

			// With params, the command is the first array element and each param is a separate
			// argument, so spaces inside a param survive. Without params, Runtime.exec splits the
			// single string on whitespace. A null environment inherits this process's.
			if (params != null)
			{
				ATO cmdAto = new ATO();
				cmdAto.add(command);
				cmdAto.merge(new ATO(params));

				String[] cmd = cmdAto.toArray();

				if (startingDirctory != null)
				{
					// A directory that does not exist is ignored, and the program runs in the
					// current working directory.
					if (FileUtil.isExist(startingDirctory))
					{
						File dir = new File(startingDirctory);
						process = rt.exec(cmd, null, dir);
					}
					else
					{
						process = rt.exec(cmd, null);
					}
				}
				else
				{
					process = rt.exec(cmd, null);
				}
			}
			else
			{
				if (startingDirctory != null)
				{
					if (FileUtil.isExist(startingDirctory))
					{
						File dir = new File(startingDirctory);
					
						process = rt.exec(command, null, dir);
					}
					else
					{
						process = rt.exec(command);
					}
				}
				else
				{
					process = rt.exec(command);
				}
			}

			// stderr is drained (and dropped) on its own thread, so a child writing much to it does
			// not block on a full pipe.
			final InputStream es = process.getErrorStream();
			new Thread(() -> { try { es.transferTo(OutputStream.nullOutputStream()); } catch (IOException e) { } }).start();

			// 프로세스 출력을 버퍼에 담거나 콘솔로 출력
			is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String outLine = "";

			// Stdout is read to its end before waitFor, so the child cannot stall on a full output
			// pipe.
			while ((outLine = br.readLine()) != null)
			{
				if (outStringVaild)
				{
					refOutString.append(outLine + "\n");
				}
				else
				{
					System.out.println(outLine);
				}
			}

			retVal = process.waitFor();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (process != null)
			{
				// After a normal waitFor the process has already ended. When an exception came
				// first, this stops a child that may still be running.
				process.destroy();
			}

			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return retVal;
	}

}
