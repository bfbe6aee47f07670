/*
 * Static logging entry points whose bodies are all empty, so every call does nothing.
 */
package com.talmerix.cloudmall.log2;

/**
 * Logger类
 */
public class Logger
{
	public static void log(String log)
	{
	}

	public static void logWithTag(String tag, String log)
	{
	}

	public static void warn(String tag, String log)
	{
	}

	public static void error(String tag, String log)
	{
	}

}
