/*
 * A file chooser filter that shows directories and files whose name ends with one extension,
 * ignoring case.
 */
package netapp.sumo.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class SimpleFileFilter 
	extends FileFilter 
{
	private String _desc;
	private String _ext;
	
	public SimpleFileFilter(String extension, String description)
	{
		_desc = description;
		// The dot is added here, so the extension is passed without it: "CSV" becomes ".csv", and
		// "Data.Csv" matches.
		_ext = new StringBuffer().append(".").append(extension.toLowerCase()).toString();
	}
	
	public String getDescription()
	{
		return _desc;
	}

	public boolean accept(File f)
	{
		if(null == f) {
			return false;
		}
		if(f.isDirectory()) {
			 return true;
		}
		return f.getName().toLowerCase().endsWith(_ext);
	}
}
