package com.soltevo.util;

import java.applet.Applet;
import java.util.Hashtable;

/**
 * Named data an applet keeps across a reload of its page in the same virtual machine. Each
 * applet class on each page has its own set, so applets never see each other's data.
 */
public
class AppletSettings
{
	public Applet getApplet ()
	{
		return applet;
	}
	
	public Object getData (String key)
	{
		return data.get(key);
	}
	
	public void setData (String key, Object value)
	{
		// Hashtable refuses a null key or value with a NullPointerException.
		data.put(key, value);
	}
	
	/**
	 * Static, so the sets last as long as this class stays loaded and are shared by every
	 * instance.
	 */
	private static Hashtable	allData = new Hashtable();
	
	private Applet				applet = null;
	private Hashtable			data = null;
	
	public AppletSettings (Applet applet)
	{
		this.applet = applet;
		// The same applet class on another page or code base gets a separate set.
		String key =
					applet.getClass().getName() + " " +
					applet.getCodeBase() + " " +
					applet.getDocumentBase();
		// The lock ensures two applets starting at once end up with one set, not two.
		synchronized (allData)
		{
			data = (Hashtable)allData.get(key);
			if (data == null)
			{
				data = new Hashtable();
				allData.put(key, data);
			}
		}
	}
}
