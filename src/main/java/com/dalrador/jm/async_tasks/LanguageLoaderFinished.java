package com.dalrador.jm.async_tasks;

/**
 * Holds only a listener interface. LanguageLoaderTask declares its own interface with the same
 * name, and the two types are not interchangeable.
 */
public class
LanguageLoaderFinished
{

	/*
	*   This interface is used to wait for the loader return and execute actions after loading
	*/
	public interface
	OnLanguageLoaderTaskFinishedListener
	{
		public void
		onLanguageLoaderTaskFinished();
	}
}
