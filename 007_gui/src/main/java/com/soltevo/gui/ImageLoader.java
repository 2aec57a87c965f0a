package com.soltevo.gui;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Loads images from the class path and waits until they are complete, so their sizes are known.
 */
public
class ImageLoader
{
	public static Image[] load (
							Component component,
							String directory,
							String[] names)
	{
		MediaTracker tracker = new MediaTracker(component);
		Image[] images = new Image[names.length];
		for (int i = 0; i < names.length; i++)
		{
			// Without a leading "/", the name is looked up relative to ImageLoader's package.
			images[i] = component.getToolkit().getImage(
							ImageLoader.class.getResource(directory + names[i]));
			tracker.addImage(images[i], i);
		}
		try
		{
			tracker.waitForAll();
		}
		catch (InterruptedException e) { }
		return images;
	}
}
